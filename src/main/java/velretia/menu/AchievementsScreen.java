/*
 * Shows the achievement list as a singleton menu panel with a progress label and bar, one
 * hoverable label per achievement in two columns, and one tooltip shared by all labels. The
 * constructor builds every widget once, sized to AchievementManager's count at that moment. onShow
 * refreshes the progress figures and the label colours from the manager each time the panel is
 * shown, and onButtonHovered moves and fills the tooltip. Label i and manager.achievements[i] are
 * paired by index throughout, so the manager's order and count must not change after the screen is
 * first built.
 */
package velretia.menu;

import com.jme.renderer.ColorRGBA;

import app.misc.Localization;
import velretia.AchievementManager;
import velretia.GameContext;
import velretia.GameTextures;
import gui.Alignment;
import gui.Button;

public final class AchievementsScreen extends MainMenu
{
  private Button progressLabel;
  private Button progressBar;
  private Button[] achievementLabels;

  private Button tooltipBackground;
  private Button tooltipText;

  private static AchievementsScreen instance = null;

  private static ColorRGBA highlightColor = new ColorRGBA(1.0F, 1.0F, 0.3F, 1.0F);
  private static ColorRGBA dimColor = new ColorRGBA(0.65F, 0.65F, 0.0F, 1.0F);

  /**
   * Last button passed to onButtonHovered, kept so that a repeat call for the same button does
   * nothing.
   */
  private Button hovered = null;

  /**
   * Creates the screen on the first call and returns that same object on every later call, so the
   * widgets are built only once.
   */
  public static AchievementsScreen getInstance()
  {
    if (instance == null)
    {
      instance = new AchievementsScreen();
    }return instance;
  }

  private AchievementsScreen()
  {
    Button base = new Button("MM_Base", 0.0F, 0.0F, 1280.0F, 720.0F, false);
    base.setNormalTexture(baseTexture);
    a(base);
    base.o();

    Button backButton = new Button("OPT_Back", -350.0F, -290.0F, 220.0F, 60.0F, true);
    backButton.setNormalTexture(buttonNormTexture);
    backButton.setHoverTexture(buttonHighTexture);
    backButton.setText(Localization.translate("MENU_BACK"), 0.0F, -24.0F, LevelSelectScreen2.TEXT_COLOR, 2.5F, Alignment.CENTER);
    backButton.setHoverColor(LevelSelectScreen2.HIGHLIGHT_COLOR);
    a(backButton);
    backButton.o();

    Button achievements = new Button("AC_Achievements", 0.0F, 315.0F, 40.0F, 380.0F, false);
    achievements.setText(Localization.translate("MENU_ACHIEVEMENTS"), 0.0F, -40.0F, LevelSelectScreen2.TEXT_COLOR, 3.2F, Alignment.CENTER);
    a(achievements);
    achievements.o();

    Button prog = new Button("AC_Progress", 0.0F, 240.0F, 380.0F, 20.0F, false);
    // onShow replaces this text with the real count each time the panel is shown.
    prog.setText("21 of 38 (68%)", 0.0F, 0.0F, LevelSelectScreen2.TEXT_COLOR, 1.2F, Alignment.CENTER);
    a(prog);
    prog.o();
    this.progressLabel = prog;

    Button progressBarBG = new Button("AC_ProgressBarBG", 0.0F, 220.0F, 380.0F, 32.0F, false);
    progressBarBG.setNormalTexture(GameTextures.whiteTexture);
    progressBarBG.applyBackgroundColor(new ColorRGBA(0.3F, 0.3F, 0.5F, 1.0F));
    a(progressBarBG);
    progressBarBG.o();

    Button progressBar = new Button("AC_ProgressBar", 0.0F, 220.0F, 360.0F, 24.0F, false);
    progressBar.setNormalTexture(GameTextures.whiteTexture);
    progressBar.applyBackgroundColor(new ColorRGBA(0.6F, 0.6F, 0.8F, 1.0F));
    a(progressBar);
    progressBar.o();
    this.progressBar = progressBar;

    AchievementManager manager = AchievementManager.getInstance();
    // The array length is fixed here, so achievements added to the manager later get no label.
    this.achievementLabels = new Button[manager.getAchievementCount()];
    float offsetY = 0.0F;
    int x = -150;
    for (int i = 0; i < this.achievementLabels.length; i++)
    {
      // y starts at 150 and drops 25 per label, so the fifteenth label (i = 14) sits at -200. Only
      // i == 14 resets the offset, so any labels past the thirtieth keep stacking down the right
      // column.
      Button ach = new Button("ACH_Label" + i, x, 150.0F - offsetY, 300.0F, 25.0F, true);
      ach.setHoverColor(LevelSelectScreen2.TEXT_COLOR);
      ach.setText(manager.achievements[i].name, 0.0F, -13.0F, LevelSelectScreen2.TEXT_COLOR, 1.2F, Alignment.CENTER);
      a(ach);
      ach.o();
      this.achievementLabels[i] = ach;
      ach.a(0.0F, true);
      offsetY += 25.0F;

      // the first 15 labels fill the left column, the rest go to the right one
      if (i == 14)
      {
        x = 150;
        offsetY = 0.0F;
      }
    }

    // One tooltip pair serves every label. onButtonHovered repositions and refills it, and the
    // hideTooltip call at the end of the constructor starts it disabled.
    this.tooltipBackground = new Button("SL_TooltipBG", 0.0F, -25.0F, 380.0F, 35.0F, false);
    this.tooltipBackground.setNormalTexture(GameTextures.tooltipTexture);
    a(this.tooltipBackground);
    this.tooltipBackground.o();

    this.tooltipText = new Button("SL_TooltipLine0", 0.0F, 0.0F, 30.0F, 300.0F, false);
    this.tooltipText.setText("Tooltip Line 0", 0.0F, 0.0F, LevelSelectScreen2.DETAIL_COLOR, 1.1F, Alignment.CENTER);
    a(this.tooltipText);
    this.tooltipText.o();
    hideTooltip();
  }

  @Override
  public final void onButtonClicked(Button button)
  {
    // Only the button built with the name OPT_Back reacts. Every other click, including clicks on
    // achievement labels, is ignored.
    String name = button.a_4();
    if (name.equals("OPT_Back"))
      GameContext.selectionNode.setPanel(MainMenu.startMenu);
  }

  @Override
  public final void onShow()
  {
    super.onShow();
    resetSpark();

    AchievementManager manager = AchievementManager.getInstance();
    int unlocked = manager.getUnlockedCount();
    // Float division: with 21 of 38 unlocked, prog is about 0.5526.
    float prog = (float)unlocked / manager.getAchievementCount();
    // With prog 0.5526 the stored value is 0.5546. The next line then gives -180 + 360 * 0.5546 /
    // 2 = -80.17, the midpoint of a span that starts at -180, the left end of the 360-wide bar,
    // and covers 0.5546 of its length.
    this.progressBar.h_4().a_6 = (prog + 0.002F);
    this.progressBar.i_3().a_6 = (-180.0F + 360.0F * this.progressBar.h_4().a_6 / 2.0F);
    this.progressBar.a(0.0F, true);
    // The percentage is truncated, not rounded, so 0.5526 shows as 55.
    this.progressLabel.updateText(new StringBuilder(String.valueOf(unlocked)).append(Localization.translate("ACHIEVEMENTS_OF")).append(manager.getAchievementCount()).append(" (").append((int)(prog * 100.0F)).append(" %)").toString());

    for (int i = 0; i < this.achievementLabels.length; i++)
    {
      // Unlocked labels get the dim text colour and the bright hover colour. The else branch
      // resets locked ones, so the colours stay right when an achievement unlocks between
      // showings.
      if (manager.achievements[i].unlocked)
      {
        this.achievementLabels[i].setTextColor(dimColor);
        this.achievementLabels[i].setHoverColor(highlightColor);
      }
      else
      {
        this.achievementLabels[i].setTextColor(ColorRGBA.d);
        this.achievementLabels[i].setHoverColor(ColorRGBA.e);
      }
    }
  }

  @Override
  public final void onButtonHovered(Button button)
  {
    // A repeat call for the same button returns here, so the tooltip is rebuilt only when the
    // hovered button changes.
    if (this.hovered == button) {
      return;
    }
    if (button != null)
    {
      this.hovered = button;
      // A linear search maps the button back to its achievement index. The back button and other
      // widgets fall through to hideTooltip.
      for (int i = 0; i < this.achievementLabels.length; i++)
      {
        if (this.achievementLabels[i] == button)
        {
          String tooltip = AchievementManager.getInstance().achievements[i].description;
          // The background goes 30 below the label's i_3() position and the text 10 further down.
          // For example, a label at (-150, 100) puts the background at (-150, 70) and the text at
          // (-150, 60).
          float x = button.i_3().a_6;
          float y = button.i_3().b_5 - 30.0F;

          this.tooltipBackground.setEnabled(true);
          this.tooltipText.setEnabled(true);

          this.tooltipText.setText(tooltip, 0.0F, 0.0F, LevelSelectScreen2.DETAIL_COLOR, 1.0F, Alignment.CENTER);

          this.tooltipBackground.a(x, y, 0.0F);
          this.tooltipText.a(x, y - 10.0F, 0.0F);
          this.tooltipBackground.a(0.0F, true);
          this.tooltipText.a(0.0F, true);
          return;
        }
      }
    }
    // Reached for null and for any button that is not a label. hovered is still updated, so
    // hovering the same button again takes the early exit.
    hideTooltip();
    this.hovered = button;
  }

  private void hideTooltip() {
    this.tooltipBackground.setEnabled(false);
    this.tooltipText.setEnabled(false);
  }
}
