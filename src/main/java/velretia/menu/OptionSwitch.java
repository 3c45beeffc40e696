/*
 * Builds one row of an options menu: a title showing the label followed by the selected option,
 * plus a left and a right arrow button, all added to the given OptionsMenu. The row's y is 200 -
 * offset * 50, so offset 2 places it at 100.
 */
package velretia.menu;

import gui.Alignment;
import gui.Button;

final class OptionSwitch
{
  private Button title;
  private Button leftArrow;
  private Button rightArrow;
  private String label;
  public String[] options;
  /**
   * Index into options. Whoever changes it must keep it in range and call updateTitle, because the
   * title does not refresh by itself.
   */
  public int index = 0;

  public OptionSwitch(OptionsMenu menu, String label, String[] options, int offset)
  {
    this.label = label;
    this.options = options;

    this.title = new Button("Switch" + offset, 0.0F, 200 - offset * 50, 40.0F, 630.0F, false);
    updateTitle();
    menu.a(this.title);
    this.title.o();

    this.leftArrow = new Button("Switch" + offset + "_AL", -280.0F, 200 - offset * 50, 40.0F, 40.0F, true);
    this.leftArrow.setNormalTexture(OptionsMenu.arrowNormTexture);
    this.leftArrow.setHoverTexture(OptionsMenu.arrowHighTexture);
    menu.a(this.leftArrow);
    this.leftArrow.o();

    this.rightArrow = new Button("Switch" + offset + "_AR", 280.0F, 200 - offset * 50, 40.0F, 40.0F, true);
    this.rightArrow.mirror();
    this.rightArrow.setNormalTexture(OptionsMenu.arrowNormTexture);
    this.rightArrow.setHoverTexture(OptionsMenu.arrowHighTexture);
    menu.a(this.rightArrow);
    this.rightArrow.o();
  }

  public final void updateTitle()
  {
    this.title.setText(new StringBuilder(String.valueOf(this.label)).append(this.options[this.index]).toString(), 0.0F, -18.0F, LevelSelectScreen2.TEXT_COLOR, 1.8F, Alignment.CENTER);
  }
}
