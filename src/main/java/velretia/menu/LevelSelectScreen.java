/*
 * Builds and runs a paged level-selection menu over the levels of
 * GameContext.getFallbackProfile(). Five slots show one page, and the arrows move that page by
 * five levels. Clicking a slot selects it and fills in its best-run records with colored stars.
 * levelOffset (the level number in slot 0) and selectedSlot are shared by selectSlot,
 * updateNavArrows and updateSlotDisplay, so paging must change the offset before any of them runs.
 * A level starts from the Play button, or from a second press on the same slot while
 * clickCooldown, ticked down in update, is still above zero. Hover handling shows a limit tooltip
 * for each record row and a four-line text over the difficulty switch.
 */
package velretia.menu;

import app.misc.Localization;
import app.misc.TimeFormat;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.state.TextureState;
import velretia.ExtraLevelList;
import velretia.GameContext;
import velretia.GameController;
import velretia.GameOptions;
import velretia.GameSession;
import velretia.GameTextures;
import velretia.LevelInfo;
import gui.Alignment;
import gui.Button;

public final class LevelSelectScreen extends MainMenu {
  private Button        rangeLabel;
  private Button        infoLine0;
  private Button[]      bestRunLines       = new Button[4];
  private Button[]      bestRunStars       = new Button[4];
  /**
   * Level number shown in the first slot. Levels count from 1 and pages step by 5, so onShow and
   * the arrows keep it at 1, 6, 11 and so on.
   */
  private int           levelOffset        = 1;
  /**
   * Level number chosen by the last selectSlot with a slot of 0 or more; -1 until then.
   * startSelectedLevel and the record-row tooltips look it up.
   */
  private int           selectedLevel      = -1;
  /**
   * Starts below -1 so the first selectSlot call has no previous frame to restore. selectSlot(-1)
   * clears the selection but leaves selectedLevel as it was.
   */
  private int           selectedSlot       = -2;
  /**
   * Indexed by slot 0 to 4; slot i of the current page holds level levelOffset + i. The screenshot
   * and star arrays use the same index.
   */
  private Button[]      slotButtons        = new Button[5];
  private Button[]      slotScreenshots    = new Button[5];
  private Button[]      slotStars          = new Button[5];
  private Button        arrowLeft;
  private Button        arrowRight;
  private Button        playButton;
  private Button        tooltipBg;
  private Button        tooltipLine0;
  private Button        tooltipLine1;
  private Button        tooltipLine2;
  private Button        tooltipLine3;
  private Button        challengeTooltipBg;
  private Button        challengeTooltipLine;

  private static ColorRGBA normalColor = new ColorRGBA(0.7254902f, 0.8039216f, 0.8784314f, 1.0f);
  private static ColorRGBA selectedColor = new ColorRGBA(0.827451f, 0.9137255f, 1.0f, 1.0f);
  private static ColorRGBA textColor = new ColorRGBA(0.7058824f, 0.84313726f, 0.84313726f, 1.0f);
  private static ColorRGBA activeSetColor = new ColorRGBA(1.0f, 0.3f, 0.3f, 1.0f);
  private Button        difficultySwitch;

  private static ColorRGBA starColor = new ColorRGBA(1.0f, 1.0f, 0.0f, 0.8f);

  /**
   * Two separate hover memories: hoveredButton gates the challenge tooltip, and lastHovered,
   * together with lastDifficulty, gates the difficulty tooltip.
   */
  private Button        lastHovered        = null;
  private Button        hoveredButton      = null;
  /**
   * Starts at -100 so that the first hover check sees a change unless difficultyLevel is itself
   * -100.
   */
  private int           lastDifficulty     = -100;
  /**
   * Previous clicked button; handlePress compares against it before onButtonClicked overwrites it.
   */
  private Button        lastClicked;
  /**
   * Counted down by delta in update; a slot press while it is above zero may start the selected
   * level.
   */
  private float         clickCooldown;

  public LevelSelectScreen() {
    // The full 1280x720 base is added first, then the panel artwork centered at y -150.
    Button baseButton = new Button("MM_Base", 0, 0, 1280, 720, false);
    baseButton.setNormalTexture(baseTexture);
    a(baseButton);
    baseButton.o();

    Button overlay = new Button("MM_Overlay", 0, -150, 720, 340, false);
    overlay.setNormalTexture(ExtraLevelList.loadTexture("/data/hud/select_level_bg.png", 0, 1, false));
    a(overlay);
    overlay.o();

    Button backBtn = new Button("SL_Back", -350, -290, 220, 60, true);
    backBtn.setNormalTexture(buttonNormTexture);
    backBtn.setHoverTexture(buttonHighTexture);
    backBtn.setText(Localization.translate("MENU_BACK"), 0, -24, normalColor, 2.5f, Alignment.CENTER);
    backBtn.setHoverColor(selectedColor);
    a(backBtn);
    backBtn.o();

    Button playBtn = new Button("SL_Play", 350, -290, 220, 60, true);
    playBtn.mirror();
    playBtn.setNormalTexture(buttonNormTexture);
    playBtn.setHoverTexture(buttonHighTexture);
    playBtn.setText(Localization.translate("LEVEL_PLAY"), 0, -24, normalColor, 2.5f, Alignment.CENTER);
    playBtn.setHoverColor(selectedColor);
    a(playBtn);
    playBtn.o();
    playButton = playBtn;

    // Both arrows move inward by 1.1 units for each unit of GameOptions.narrowScreenOffset, so they stay
    // symmetric around x = 0.
    Button arrowL = new Button("SL_ArrowLeft", -440 + GameOptions.narrowScreenOffset * 1.1f, 140, 40, 140, true);
    arrowL.setNormalTexture(arrowNormTexture);
    arrowL.setHoverTexture(arrowHighTexture);
    a(arrowL);
    arrowL.o();
    arrowLeft = arrowL;

    Button arrowR = new Button("SL_ArrowRight", 440 - GameOptions.narrowScreenOffset * 1.1f, 140, 40, 140, true);
    arrowR.mirror();
    arrowR.setNormalTexture(arrowNormTexture);
    arrowR.setHoverTexture(arrowHighTexture);
    a(arrowR);
    arrowR.o();
    arrowRight = arrowR;

    TextureState normTex = ExtraLevelList.loadTexture("/data/hud/switch_norm.png", 0, 1, false);
    TextureState highTex = ExtraLevelList.loadTexture("/data/hud/switch_high.png", 0, 1, false);
    Button diffSwitch = new Button("SL_DifficultySwitch", 0, -300, 240, 40, true);
    diffSwitch.mirror();
    diffSwitch.setNormalTexture(normTex);
    diffSwitch.setHoverTexture(highTex);
    diffSwitch.setText(GameContext.getDifficultyName(), 0, -19, normalColor, 2.2f, Alignment.CENTER);
    diffSwitch.setHoverColor(selectedColor);
    a(diffSwitch);
    diffSwitch.o();
    difficultySwitch = diffSwitch;

    // Slot i is centered at x = -320 + 160 i, giving -320, -160, 0, 160 and 320. Each slot stacks
    // a 100x100 preview, a 140x140 frame and a 64x64 star on the same center. The frame is the
    // button that onButtonClicked matches.
    for (int i = 0; i < 5; i++) {
      Button screenBtn = new Button("SL_LevelSlotScreenshot" + i, -320 + i * 160, 140, 100, 100, false);
      a(screenBtn);
      slotScreenshots[i] = screenBtn;

      Button slotBtn = new Button("SL_LevelSlot" + i, -320 + i * 160, 140, 140, 140, true);
      slotBtn.setNormalTexture(levelFrameNormTexture);
      slotBtn.setHoverTexture(levelFrameHighTexture);
      a(slotBtn);
      slotBtn.o();
      slotButtons[i] = slotBtn;

      Button starBtn = new Button("SL_LevelSlotStar" + i, -320 + i * 160, 140, 64, 64, false);
      starBtn.setNormalTexture(GameTextures.starTexture);
      a(starBtn);
      starBtn.o();
      slotStars[i] = starBtn;
      slotStars[i].applyBackgroundColor(starColor);
    }

    Button labelBtn = new Button("SL_SelectLevel", 0, 315, 40, 380, false);
    labelBtn.setText(Localization.translate("MENU_EXTRA_LEVELS"), 0, -40, normalColor, 3.2f, Alignment.CENTER);
    a(labelBtn);
    labelBtn.o();

    // Starts with the first page's range; updateSlotDisplay rewrites it on every redraw.
    rangeLabel = new Button("SL_LevelRange", 0, 265, 40, 380, false);
    rangeLabel.setText(Localization.translate("LEVEL_LEVEL") + " 1-5", 0, -40, textColor, 1.8f, Alignment.CENTER);
    a(rangeLabel);
    rangeLabel.o();

    Button diffLabel = new Button("SL_Difficulty", 0, -230, 40, 240, false);
    diffLabel.setText(Localization.translate("LEVEL_DIFFICULTY"), 0, -40, normalColor, 2.4f, Alignment.CENTER);
    a(diffLabel);
    diffLabel.o();

    infoLine0 = new Button("SL_LevelInfoLine0", 0, 20, 40, 630, false);
    infoLine0.setText("", 0, -40, textColor, 1.8f, Alignment.CENTER);
    a(infoLine0);
    infoLine0.o();

    // Four record rows at y -50, -80, -110 and -140, which selectSlot fills for time, deaths,
    // damage and hook shots. Each row's star sits at x 180, 4 units above its row.
    for (int i = 0; i < 4; i++) {
      Button lineBtn = new Button("SL_BestRunLine" + i, 0, -50 + i * -30, 630, 40, true);
      lineBtn.setText("", 0, -10, textColor, 1.5f, Alignment.CENTER);
      a(lineBtn);
      lineBtn.o();
      bestRunLines[i] = lineBtn;

      bestRunStars[i] = new Button("SL_CS" + i, 180, -46 + i * -30, 30, 30, false);
      bestRunStars[i].setNormalTexture(GameTextures.starTexture);
      bestRunStars[i].applyBackgroundColor(ColorRGBA.b);
      a(bestRunStars[i]);
      bestRunStars[i].o();
    }

    tooltipBg = new Button("SL_TooltipBG", 0, -25, 320, 130, false);
    tooltipBg.setNormalTexture(GameTextures.tooltipTexture);
    a(tooltipBg);
    tooltipBg.o();

    tooltipLine0 = new Button("SL_TooltipLine0", 0, 0, 30, 300, false);
    tooltipLine0.setText("Tooltip Line 0", 0, 0, textColor, 1.2f, Alignment.CENTER);
    a(tooltipLine0);
    tooltipLine0.o();

    tooltipLine1 = new Button("SL_TooltipLine1", 0, -30, 30, 300, false);
    tooltipLine1.setText("Tooltip Line 1", 0, 0, textColor, 1.2f, Alignment.CENTER);
    a(tooltipLine1);
    tooltipLine1.o();

    tooltipLine2 = new Button("SL_TooltipLine2", 0, -60, 30, 300, false);
    tooltipLine2.setText("Tooltip Line 2", 0, 0, textColor, 1.2f, Alignment.CENTER);
    a(tooltipLine2);
    tooltipLine2.o();

    tooltipLine3 = new Button("SL_TooltipLine3", 0, -60, 30, 300, false);
    tooltipLine3.setText("Tooltip Line 3", 0, 0, textColor, 1.2f, Alignment.CENTER);
    a(tooltipLine3);
    tooltipLine3.o();

    // The difficulty tooltip stays hidden until the switch is hovered at difficulty 1.
    hideTooltipLines();

    challengeTooltipBg = new Button("SL_cTooltipBG", 0, -25, 230, 35, false);
    challengeTooltipBg.setNormalTexture(GameTextures.tooltipTexture);
    a(challengeTooltipBg);
    challengeTooltipBg.o();

    challengeTooltipLine = new Button("SL_cTooltipLine0", 0, 0, 30, 150, false);
    challengeTooltipLine.setText("cTooltip Line 0", 0, 0, LevelSelectScreen2.DETAIL_COLOR, 1.2f, Alignment.CENTER);
    a(challengeTooltipLine);
    challengeTooltipLine.o();

    hideChallengeTooltip();
  }

  /**
   * Shows a one-line tooltip with its background at (x, y) and its text 12 units lower. The hover
   * code passes a point 30 units below the hovered record row.
   */
  private void showChallengeTooltip(String text, float x, float y) {
    challengeTooltipBg.setEnabled(true);
    challengeTooltipLine.setEnabled(true);
    challengeTooltipLine.setText(text, 0, 0, LevelSelectScreen2.DETAIL_COLOR, 1.2f, Alignment.CENTER);
    challengeTooltipBg.a(x, y, 0);
    challengeTooltipLine.a(x, y - 12, 0);
    challengeTooltipBg.a(0, true);
    challengeTooltipLine.a(0, true);
  }

  private void hideChallengeTooltip() {
    challengeTooltipBg.setEnabled(false);
    challengeTooltipLine.setEnabled(false);
  }

  private void hideTooltipLines() {
    tooltipBg.setEnabled(false);
    tooltipLine0.setEnabled(false);
    tooltipLine1.setEnabled(false);
    tooltipLine2.setEnabled(false);
    tooltipLine3.setEnabled(false);
  }

  /**
   * Moves the highlight to a slot and rebuilds the level title and record rows for it. A negative
   * slot only clears the old highlight and the rows.
   */
  private void selectSlot(int slot) {
    if (selectedSlot >= 0) {
      slotButtons[selectedSlot].setNormalTexture(levelFrameNormTexture);
      slotButtons[selectedSlot].setHoverTexture(levelFrameHighTexture);
    }

    // Play is set selected here and set back only when the level is found below, so a slot whose
    // level lookup returns null leaves it selected.
    playButton.setSelected(true);
    // All four record rows and stars are hidden first; each is shown again below only if the level
    // holds a record for it.
    for (int i = 0; i < 4; i++) {
      bestRunLines[i].setEnabled(false);
      bestRunStars[i].setEnabled(false);
    }

    selectedSlot = slot;
    if (selectedSlot >= 0) {
      // Example: offset 6 and slot 2 give level 8.
      selectedLevel = selectedSlot + levelOffset;
      slotButtons[selectedSlot].setNormalTexture(levelFrameSelectTexture);
      slotButtons[selectedSlot].setHoverTexture(levelFrameSelectTexture);

      LevelInfo info;
      if ((info = GameContext.getFallbackProfile().getLevel(selectedLevel)) != null) {
        infoLine0.setText(Localization.translate("LEVEL_LEVEL") + ": " + info.title, 0, -40, textColor, 1.8f, Alignment.CENTER);
        infoLine0.setEnabled(true);

        // A best value of -1 means no record, so that row and its star stay hidden.
        if (info.bestTime != -1.0f) {
          bestRunLines[0].setTextWithColor(Localization.translate("LEVEL_RECORDS_1") + TimeFormat.decimal.format(info.bestTime) + " s",
              LevelEndScreen.highlightIfAtLeast(info.timeLimit, GameContext.gameStats.levelStats.time, info.bestTime, true));
          bestRunLines[0].setEnabled(true);
          // The star color comes from the limit and the best value, with the best passed in both
          // value positions.
          bestRunStars[0].applyBackgroundColor(LevelEndScreen.colorForProgress(info.timeLimit, info.bestTime, info.bestTime, true));
          bestRunStars[0].setEnabled(true);
        }

        if (info.bestDeaths != -1) {
          bestRunLines[1].setTextWithColor(Localization.translate("LEVEL_RECORDS_2") + info.bestDeaths,
              LevelEndScreen.highlightIfAtLeast(info.deathLimit, GameContext.gameStats.levelStats.deaths, info.bestDeaths, true));
          bestRunLines[1].setEnabled(true);
          bestRunStars[1].applyBackgroundColor(LevelEndScreen.colorForProgress(info.deathLimit, info.bestDeaths, info.bestDeaths, true));
          bestRunStars[1].setEnabled(true);
        }

        if (info.bestDamage != -1) {
          bestRunLines[2].setTextWithColor(Localization.translate("LEVEL_RECORDS_3") + info.bestDamage,
              LevelEndScreen.highlightIfAtLeast(info.damageLimit, (int) GameContext.gameStats.levelStats.damage, info.bestDamage, true));
          bestRunLines[2].setEnabled(true);
          bestRunStars[2].applyBackgroundColor(LevelEndScreen.colorForProgress(info.damageLimit, info.bestDamage, info.bestDamage, true));
          bestRunStars[2].setEnabled(true);
        }

        if (info.bestHookShots != -1) {
          // There is no hook-shot limit field, so 0 is passed as the limit both here and for the
          // star.
          bestRunLines[3].setTextWithColor(Localization.translate("LEVEL_RECORDS_4") + info.bestHookShots,
              LevelEndScreen.highlightIfAtLeast(0.0f, GameContext.gameStats.levelStats.hookShots, info.bestHookShots, true));
          bestRunLines[3].setEnabled(true);
          bestRunStars[3].applyBackgroundColor(LevelEndScreen.colorForProgress(0.0f, info.bestHookShots, info.bestHookShots, true));
          bestRunStars[3].setEnabled(true);
        }

        playButton.setSelected(false);
      }
    }
  }

  /**
   * Left is hidden on the first page. Right is hidden once the page's last slot, levelOffset + 4,
   * reaches the level count. With 12 levels, offset 6 gives 12 <= 10, false, so it is shown;
   * offset 11 gives 12 <= 15, true, so it is hidden.
   */
  private void updateNavArrows() {
    if (levelOffset <= 1) {
      arrowLeft.setEnabled(false);
    } else {
      arrowLeft.setEnabled(true);
    }

    if (GameContext.getFallbackProfile().levelCount() <= levelOffset + 4) {
      arrowRight.setEnabled(false);
    } else {
      arrowRight.setEnabled(true);
    }
  }

  /**
   * Redraws the five slots for the current levelOffset, then places slots 0 and 1 and sets the
   * range label.
   */
  private void updateSlotDisplay() {
    for (int i = 0; i < 5; i++) {
      // Stars are cleared first and shown again only for levels whose isComplete() holds.
      slotStars[i].setEnabled(false);
      // A slot is hidden when its level number exceeds the count. With 7 levels and offset 6,
      // slots 0 and 1 (levels 6 and 7) show and slots 2 to 4 hide.
      if (GameContext.getFallbackProfile().levelCount() < levelOffset + i) {
        slotButtons[i].setEnabled(false);
        slotScreenshots[i].setEnabled(false);
      } else {
        slotButtons[i].setEnabled(true);
        slotScreenshots[i].setNormalTexture(GameContext.getFallbackProfile().getLevel(levelOffset + i).preview);
        slotScreenshots[i].o();
        slotScreenshots[i].setEnabled(true);
        slotScreenshots[i].setBackgroundColor(ColorRGBA.b);

        LevelInfo info = GameContext.getFallbackProfile().getLevel(levelOffset + i);
        if (info != null && info.isComplete()) {
          slotStars[i].setEnabled(true);
        }
      }
    }

    // With only two levels left on the page, the first two slots are centered.
    if (GameContext.getFallbackProfile().levelCount() == levelOffset + 1) {
      // Example: 7 levels and offset 6 make the count equal 7, so the label reads 6 - 7 and the
      // two slots move to x -80 and 80.
      rangeLabel.setText(Localization.translate("LEVEL_LEVEL") + " " + levelOffset + " - " + (levelOffset + 1), 0, -40, textColor, 1.8f, Alignment.CENTER);
      slotButtons[0].setBounds(-80, 140, 140, 140);
      slotScreenshots[0].setBounds(-80, 140, 100, 100);
      slotStars[0].setBounds(-80, 140, 64, 64);
      slotButtons[1].setBounds(80, 140, 140, 140);
      slotScreenshots[1].setBounds(80, 140, 100, 100);
      slotStars[1].setBounds(80, 140, 64, 64);
    } else {
      // Puts slots 0 and 1 back at their constructor positions, so moving to another page undoes
      // the centering. This label always names levelOffset through levelOffset + 4.
      rangeLabel.setText(Localization.translate("LEVEL_LEVEL") + " " + levelOffset + " - " + (levelOffset + 4), 0, -40, textColor, 1.8f, Alignment.CENTER);
      slotButtons[0].setBounds(-320, 140, 140, 140);
      slotScreenshots[0].setBounds(-320, 140, 100, 100);
      slotStars[0].setBounds(-320, 140, 64, 64);
      slotButtons[1].setBounds(-160, 140, 140, 140);
      slotScreenshots[1].setBounds(-160, 140, 100, 100);
      slotStars[1].setBounds(-160, 140, 64, 64);
    }
  }

  /**
   * Called with the currently hovered button, possibly null. It rebuilds the two tooltips only
   * when their hover memories show a change.
   */
  @Override
  public final void onButtonHovered(Button button) {
    // The challenge tooltip is rebuilt only when the hovered button changes. Hovering anything
    // other than a record row hides it.
    if (hoveredButton != button) {
      if (button == bestRunLines[0]) {
        LevelInfo info;
        if ((info = GameContext.getFallbackProfile().getLevel(selectedLevel)) != null) {
          showChallengeTooltip(Localization.translate("LEVEL_END_6") + ": " + info.timeLimit + " s", button.i_3().a_6, button.i_3().b_5 - 30);
        }
      } else if (button == bestRunLines[1]) {
        LevelInfo info;
        if ((info = GameContext.getFallbackProfile().getLevel(selectedLevel)) != null) {
          showChallengeTooltip(Localization.translate("LEVEL_END_6") + ": " + info.deathLimit, button.i_3().a_6, button.i_3().b_5 - 30);
        }
      } else if (button == bestRunLines[2]) {
        LevelInfo info;
        if ((info = GameContext.getFallbackProfile().getLevel(selectedLevel)) != null) {
          showChallengeTooltip(Localization.translate("LEVEL_END_6") + ": " + info.damageLimit, button.i_3().a_6, button.i_3().b_5 - 30);
        }
      } else if (button == bestRunLines[3]) {
        LevelInfo info;
        if ((info = GameContext.getFallbackProfile().getLevel(selectedLevel)) != null) {
          // Shows 0 as the hook-shot limit, matching the 0 that selectSlot uses.
          showChallengeTooltip(Localization.translate("LEVEL_END_6") + ": " + 0, button.i_3().a_6, button.i_3().b_5 - 30);
        }
      } else {
        hideChallengeTooltip();
      }
      hoveredButton = button;
    }

    // Also rechecked when the difficulty changed while hovering, so the tooltip follows the
    // switch.
    if (lastHovered != button || GameContext.difficultyLevel != lastDifficulty) {
      if (button != null && button.a_4().equals("SL_DifficultySwitch")) {
        // Only difficulty 1 sets text here. At other values while the switch is hovered, this
        // branch neither shows nor hides the tooltip.
        if (GameContext.difficultyLevel == 1) {
          String line0 = Localization.translate("LEVEL_DIFFICULTY_NORMAL_1");
          String line1 = Localization.translate("LEVEL_DIFFICULTY_NORMAL_2");
          String line2 = Localization.translate("LEVEL_DIFFICULTY_NORMAL_3");
          String line3 = Localization.translate("LEVEL_DIFFICULTY_NORMAL_4");
          showTooltipLines(line0, line1, line2, line3, -130, 0);
        }
      } else {
        hideTooltipLines();
      }
      lastHovered = button;
      lastDifficulty = GameContext.difficultyLevel;
    }
  }

  /**
   * Lines sit 30 units apart starting at baseY + 10, with the background at baseY - 25. With baseY
   * -130, the background is at -155 and the lines at -120, -150, -180 and -210.
   */
  private void showTooltipLines(String line0, String line1, String line2, String line3, float baseY, float x) {
    tooltipBg.setEnabled(true);
    tooltipLine0.setEnabled(true);
    tooltipLine1.setEnabled(true);
    tooltipLine2.setEnabled(true);
    tooltipLine3.setEnabled(true);

    tooltipLine0.setText(line0, 0, 0, textColor, 1.2f, Alignment.CENTER);
    tooltipLine1.setText(line1, 0, 0, textColor, 1.2f, Alignment.CENTER);
    tooltipLine2.setText(line2, 0, 0, textColor, 1.2f, Alignment.CENTER);
    tooltipLine3.setText(line3, 0, 0, textColor, 1.2f, Alignment.CENTER);

    tooltipBg.a(x, baseY - 25, 0);
    tooltipLine0.a(x, baseY + 10, 0);
    tooltipLine1.a(x, baseY - 20, 0);
    tooltipLine2.a(x, baseY - 50, 0);
    tooltipLine3.a(x, baseY - 80, 0);

    tooltipBg.a(0, true);
    tooltipLine0.a(0, true);
    tooltipLine1.a(0, true);
    tooltipLine2.a(0, true);
    tooltipLine3.a(0, true);
  }

  @Override
  public final void update(float delta) {
    super.update(delta);
    // There is no floor, so the value goes negative while idle; handlePress only tests whether it
    // is above zero.
    clickCooldown -= delta;
  }

  /**
   * Does nothing when selectedLevel has no LevelInfo. Otherwise it requests the level under the
   * "extra/" path, clears the highlight and the panel, and unpauses the session.
   */
  private void startSelectedLevel() {
    LevelInfo info;
    if ((info = GameContext.getFallbackProfile().getLevel(selectedLevel)) != null) {
      GameController.getInstance().requestLevel("extra/" + info.levelName, true);
      selectSlot(-1);
      GameContext.selectionNode.clearPanel();
      GameSession.paused = false;
    }
  }

  // A second press on the same button while the cooldown runs starts the level.
  private void handlePress(Button button) {
    // Example: the first press sets the cooldown to 0.25. If update has taken off 0.1 when the
    // same button is pressed again, 0.15 > 0 and the level starts. After 0.3 the value is -0.05,
    // so that press only restarts the cooldown.
    if (clickCooldown > 0.0f) {
      // lastClicked still holds the previous click here, because onButtonClicked assigns it after
      // this call. A different button pressed during the cooldown neither starts a level nor
      // restarts the timer.
      if (button == lastClicked) {
        startSelectedLevel();
      }
    } else {
      clickCooldown = 0.25f;
    }
  }

  /**
   * Slot frames and arrows are matched by identity, while Back and Play are matched by button
   * name.
   */
  @Override
  public final void onButtonClicked(Button button) {
    String name = button.a_4();
    // selectSlot runs before handlePress, so selectedLevel already names this slot's level if a
    // double press starts it.
    if (button == slotButtons[0]) {
      selectSlot(0);
      handlePress(button);
    } else if (button == slotButtons[1]) {
      selectSlot(1);
      handlePress(button);
    } else if (button == slotButtons[2]) {
      selectSlot(2);
      handlePress(button);
    } else if (button == slotButtons[3]) {
      selectSlot(3);
      handlePress(button);
    } else if (button == slotButtons[4]) {
      selectSlot(4);
      handlePress(button);
    } else if (name.equals("SL_Back")) {
      GameContext.selectionNode.setPanel(startMenu);
    } else if (name.equals("SL_Play")) {
      startSelectedLevel();
    } else if (button == arrowLeft) {
      // Paging updates the arrows, then selects slot 0 so selectedLevel points at the first level
      // of the new page, then redraws the slots.
      levelOffset -= 5;
      updateNavArrows();
      selectSlot(0);
      updateSlotDisplay();
    } else if (button == arrowRight) {
      levelOffset += 5;
      updateNavArrows();
      selectSlot(0);
      updateSlotDisplay();
    }
    // Stored for every button, so any other click between two slot presses breaks the double
    // press.
    lastClicked = button;
  }

  /**
   * Each showing returns to the first page, refreshes the difficulty text, and redraws the arrows
   * and slots before selecting slot 0.
   */
  @Override
  public final void onShow() {
    super.onShow();
    difficultySwitch.setText(GameContext.getDifficultyName(), 0, -19, normalColor, 2.2f, Alignment.CENTER);
    levelOffset = 1;
    updateNavArrows();
    updateSlotDisplay();
    selectSlot(0);
    resetSpark();
    // Cleared so the first click after showing cannot count as the second of a pair, even if
    // clickCooldown is still above zero.
    lastClicked = null;
  }
}
