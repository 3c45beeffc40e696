/*
 * Shows short messages in a modal popup panel and queues further messages while one is open. show
 * either displays the text at once through applyPopup or appends a MenuItem to pendingPopups. Each
 * mouse press while the popup is the current panel shows the next queued message; after the last
 * one it either opens the level end menu or restores the previous panel. The private constructor
 * builds the static widgets once and registers the instance as a mouse listener.
 */
package velretia.menu;

import com.jme.input.MouseInput;
import com.jme.input.MouseInputListener;
import com.jme.renderer.ColorRGBA;
import com.jme.system.PropertiesIO;

import app.misc.Localization;
import velretia.ExtraLevelList;
import velretia.GameContext;
import velretia.GameSession;
import velretia.GameSounds;
import velretia.GameTextures;
import gui.Alignment;
import gui.Button;
import gui.Panel;

import java.util.LinkedList;
import java.util.StringTokenizer;

public final class PopupScreen extends Panel
  implements MouseInputListener
{
  private LinkedList pendingPopups = new LinkedList();
  /**
   * Holds the dismissScreen flag of the popup now displayed. Each applyPopup overwrites it, so
   * only the last popup in a queued chain decides whether the level end menu follows.
   */
  private static boolean dismissPending = false;
  private static Button background;
  private static Button[] lines = new Button[3];
  private static Button rightStar;
  private static Button leftStar;
  private static PopupScreen instance;

  public static PopupScreen getInstance()
  {
    if (instance == null)
    {
      instance = new PopupScreen();
    }return instance;
  }

  private PopupScreen()
  {
    this.sceneVisible = true;
    a(GameTextures.fontTexture);
    a(ExtraLevelList.createBlendAlphaState());
    o();
    MouseInput.a_4().a(this);

    background = new Button("POPUP_BG", 0.0F, 30.0F, 720.0F, 199.0F, false);
    background.setNormalTexture(ExtraLevelList.loadTexture("/data/hud/popup_bg.png", 0, 1, false));
    a(background);
    background.o();

    for (int i = 0; i < lines.length; i++)
    {
      Button b = new Button("POPUP_Line" + i, 0.0F, 55 - i * 40, 640.0F, 40.0F, false);
      b.setText("", 0.0F, 0.0F, MainMenu.coolTint, 1.8F, Alignment.CENTER);
      a(b);
      b.o();
      lines[i] = b;
    }

    Button hint = new Button("POPUP_Hint", 0.0F, -60.0F, 640.0F, 40.0F, false);
    hint.setText(Localization.translate("LEVEL_END_POPUP_8"), 0.0F, 0.0F, MainMenu.coolTint, 1.0F, Alignment.CENTER);
    a(hint);
    hint.o();

    rightStar = new Button("POPUP_START", 300.0F, 30.0F, 64.0F, 64.0F, false);
    rightStar.setNormalTexture(GameTextures.starTexture);
    rightStar.applyBackgroundColor(ColorRGBA.h);
    a(rightStar);
    rightStar.o();

    leftStar = new Button("POPUP_START", -300.0F, 30.0F, 64.0F, 64.0F, false);
    leftStar.setNormalTexture(GameTextures.starTexture);
    leftStar.applyBackgroundColor(ColorRGBA.h);
    a(leftStar);
    leftStar.o();
  }

  public final void show(String text, boolean showStars, boolean highlight, boolean dismissScreen)
  {
    // show right away when nothing is queued and the popup is not already open, otherwise queue it
    if (this.pendingPopups.isEmpty() && !GameContext.selectionNode.isPanelShown(instance))
    {
      applyPopup(text, showStars, highlight, dismissScreen);
      return;
    }
    // The queue keeps arrival order: entries are added with addLast here and taken with poll in
    // the mouse handler.
    getInstance().pendingPopups.addLast(new MenuItem(this, text, showStars, highlight, dismissScreen));
  }

  private static void applyPopup(String text, boolean showStars, boolean highlight, boolean dismissScreen)
  {
    // Makes sure the static widgets exist before they are used below.
    getInstance();
    dismissPending = dismissScreen;

    rightStar.setEnabled(showStars);
    leftStar.setEnabled(showStars);

    if (highlight) {
      if (PropertiesIO.d_4())
        GameSounds.bing2Sound.a();
    }
    else if (PropertiesIO.d_4()) {
      GameSounds.bing4Sound.a();
    }
    // All lines are disabled first, so lines left over from a longer earlier message do not stay
    // enabled.
    for (int i = 0; i < lines.length; i++)
    {
      lines[i].setEnabled(false);
    }

    // Every character of the separator counts as a delimiter and empty tokens are skipped, so
    // blank lines vanish. The text may hold at most three pieces, one per entry in lines.
    StringTokenizer tok = new StringTokenizer(text, System.getProperty("line.separator"));
    int i = 0;
    while (tok.hasMoreTokens())
    {
      lines[i].updateText(tok.nextToken());
      lines[i].setEnabled(true);
      i++;
    }

    GameContext.selectionNode.setPanel(instance);
  }

  @Override
  public final void onShow()
  {
    super.onShow();

    GameContext.overlay.helpPanel.showMessage(null);

    // Sets the shared pause flag each time the popup opens.
    GameSession.paused = true;

    // start small, update() grows it back to full size
    h_4().a(0.1F, 0.1F, 0.1F);
    a(0.0F, true);
  }

  public final void a(int buttonCode, boolean pressed, int mouseX, int mouseY)
  {
    // Presses are ignored unless this popup is the current panel, so clicks in other menus never
    // drain the queue.
    if (!GameContext.selectionNode.isPanelShown(instance)) {
      return;
    }
    if (pressed)
    {
      // Any press while the popup is current advances it: queued popups first, then the level end
      // screen if one was requested, else back to the previous state. Releases are ignored.
      if (!this.pendingPopups.isEmpty())
      {
        MenuItem item = (MenuItem)this.pendingPopups.poll();
        applyPopup(item.label, item.showStars, item.highlight, item.dismissScreen);
      }
      else if (dismissPending)
      {
        dismissPending = false;
        GameContext.selectionNode.setPanel(MainMenu.levelEndMenu);
      }
      else
        GameContext.selectionNode.restoreState();
    }
  }

  /**
   * Left empty; only the press callback above drives the popup.
   */
  public final void a(int buttonCode, int state, int mouseX, int mouseY)
  {
  }

  public final void a(int wheelState) {
  }

  @Override
  public final void update(float secondsPerFrame) {
    super.update(secondsPerFrame);
    // Runs only while the first component is below 1.0. An overshoot is set back to 1.0 on all
    // three axes, which ends the growth.
    if (h_4().a_6 < 1.0F)
    {
      h_4().b(1.3F);
      if (h_4().a_6 > 1.0F) {
        h_4().a(1.0F, 1.0F, 1.0F);
      }a(secondsPerFrame, true);
    }
  }
}
