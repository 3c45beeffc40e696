/*
 * Builds the panel shown while the game loads and fills shared static resources as it goes. These
 * are the logo, base and overlay textures in MainMenu, the font texture state in GameTextures, and
 * the narrow-screen offset in GameOptions, so the constructor must run before code that reads
 * them. After construction only the loading-state label changes, through setLoadingText.
 */
package velretia.menu;

import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;

import app.misc.Localization;
import velretia.ExtraLevelList;
import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameTextures;
import gui.Alignment;
import gui.Button;
import gui.Panel;

public final class LoadingScreen extends Panel
{
  /**
   * The only label kept after construction; the headline and the three hint lines never change
   * once built.
   */
  private Button loadingText;

  public LoadingScreen()
  {
    MainMenu.hudTexture = ExtraLevelList.loadTexture("/data/hud/logo_glow.png", 0, 1, false);
    MainMenu.mainMenuBaseTexture = ExtraLevelList.loadTexture("/data/hud/mainmenu_base.png", 0, 1, false);
    MainMenu.overlayTexture = ExtraLevelList.loadTexture("/data/hud/mainmenu_bgoverlay.png", 0, 1, true);

    TextureState gameFont;

    String tex = "/data/dejavumono.png";
    gameFont = DisplaySystem.a_6().a_9().a_12();
    gameFont.c(true);
    gameFont.a(TextureManager.a(GameContext.class.getResource(tex), 2, 1));
    // PopupScreen's constructor reads GameTextures.fontTexture, so this has to run before
    // PopupScreen.getInstance() is first called.
    GameTextures.fontTexture = gameFont;

    // narrower than 4:3 shifts the logo glow
    if ((double) DisplaySystem.a_6().a_7() / DisplaySystem.a_6().b() < 1.33D)
    {
      // A display ratio of 1.25 takes this branch, but exactly 4:3 (1.333...) does not, since the
      // cutoff is 1.33. The value is only ever set to 10 here and never reset.
      GameOptions.narrowScreenOffset = 10;
    }
    a(GameTextures.fontTexture);
    a(ExtraLevelList.createBlendAlphaState());
    o();

    Button overlay = new Button("LS_BackgroundOverlay", 0.0F, 0.0F, 1280.0F, 720.0F, false);
    overlay.setNormalTexture(MainMenu.overlayTexture);
    a(overlay);
    overlay.o();

    Button base = new Button("LS_Base", 0.0F, 0.0F, 1280.0F, 720.0F, false);
    base.setNormalTexture(MainMenu.mainMenuBaseTexture);
    a(base);
    base.o();

    // x is -237 plus narrowScreenOffset, so -227 when the branch above ran.
    Button logoGlow = new Button("LS_LogoGlow", -237 + GameOptions.narrowScreenOffset, 122.0F, 406.6F, 285.0F, false);
    logoGlow.setNormalTexture(MainMenu.hudTexture);
    a(logoGlow);
    logoGlow.o();

    Button state = new Button("LS_LoadingState", 0.0F, -150.0F, 400.0F, 50.0F, false);
    state.setText(Localization.translate("LOADING_STATE_1"), 0.0F, 0.0F, MainMenu.coolTint, 2.0F, Alignment.CENTER);
    a(state);
    state.o();
    this.loadingText = state;

    // The headline is centred at x 220, while the three hint lines are left-aligned at x 50 and
    // spaced 30 apart, from y 90 down to y 30.
    Button info = new Button("LS_HintHeadline", 220.0F, 120.0F, 400.0F, 50.0F, false);
    info.setText(Localization.translate("LOADING_HINTS_1"), 0.0F, 0.0F, MainMenu.coolTint, 1.5F, Alignment.CENTER);
    a(info);
    info.o();

    Button info1 = new Button("LS_Hints1", 50.0F, 90.0F, 400.0F, 30.0F, false);
    info1.setText(Localization.translate("LOADING_HINTS_2"), 0.0F, 0.0F, MainMenu.coolTint, 1.0F, Alignment.LEFT);
    a(info1);
    info1.o();

    Button info2 = new Button("LS_Hints2", 50.0F, 60.0F, 400.0F, 30.0F, false);
    info2.setText(Localization.translate("LOADING_HINTS_3"), 0.0F, 0.0F, MainMenu.coolTint, 1.0F, Alignment.LEFT);
    a(info2);
    info2.o();

    Button info3 = new Button("LS_Hints3", 50.0F, 30.0F, 400.0F, 30.0F, false);
    info3.setText(Localization.translate("LOADING_HINTS_4"), 0.0F, 0.0F, MainMenu.coolTint, 1.0F, Alignment.LEFT);
    a(info3);
    info3.o();
  }

  /**
   * Changes only the loading-state label's text; the layout stays as built.
   */
  public final void setLoadingText(String text)
  {
    // The tint is reapplied on every call.
    this.loadingText.setTextWithColor(text, MainMenu.coolTint);
  }
}
