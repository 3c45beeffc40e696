/*
 * Builds and runs a level-select menu that pages through the current difficulty profile's levels
 * five at a time. For each level it shows a preview, a lock and a completion star, and for the
 * selected level it shows the title and best-run records. The constructor creates every widget
 * once; later methods only enable, disable, retext, retint or move them. A slot click goes through
 * selectLevel and then handlePress, which uses the per-frame cooldown from update to turn a quick
 * second press on the same slot into startLevel. The arrows shift levelOffset by five, and onShow
 * resets paging to the first page. Hovering the record lines or the difficulty switch shows one of
 * two tooltip groups; lastFocused, lastHovered and lastDifficulty remember what was last handled.
 */
package velretia.menu;

import app.misc.Localization;
import app.misc.TimeFormat;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.state.TextureState;

import velretia.GameContext;
import velretia.GameController;
import velretia.GameOptions;
import velretia.GameSession;
import velretia.GameTextures;
import velretia.ExtraLevelList;
import velretia.LevelInfo;
import gui.Alignment;
import gui.Button;

/**
 * This screen displays the list of available levels
 * 
 */
public class LevelSelectScreen2 extends MainMenu {
    /** Range of the levels */
    private Button levelRange;
    /** Level information */
    private Button levelInfo;
    /** Best run lines */
    private Button[] bestRunLines = new Button[4];
    /** Best run marks */
    private Button[] bestRunMarks = new Button[4];
    
    /** Number of the first level shown on the page */
    private int levelOffset = 1;
    /** The current level being selected */
    private int selectedLevel = -1;
    /** The current slot being selected */
    private int selectedSlot = -2;
    /** The level slot buttons */
    private Button[] levelSlots = new Button[5];
    /** Level slot lock */
    private Button[] levelLocks = new Button[5];
    /** Level screenshot image */
    private Button[] levelShots = new Button[5];
    /** Completion indicators */
    private Button[] levelStars = new Button[5];
    
    /** The left arrow. */
    private Button arrowLeft;
    /** The right arrow. */
    private Button arrowRight;

    /** The start button. */
    private Button playButton;
    /** The tooltip background. */
    private Button tooltipBg;
    /** Tooltip line 0. */
    private Button tooltipLine0;
    /** Tooltip line 1. */
    private Button tooltipLine1;
    /** Tooltip line 2. */
    private Button tooltipLine2;
    /** Tooltip line 3. */
    private Button tooltipLine3;

    /** The challenge tooltip background. */
    private Button challengeTooltipBg;
    /** The challenge tooltip line. */
    private Button challengeTooltipLine;

    public static final ColorRGBA TEXT_COLOR = new ColorRGBA(0.725490196078431f, 0.803921568627451f, 0.878431372549020f, 1.0f);
    public static final ColorRGBA HIGHLIGHT_COLOR = new ColorRGBA(0.82745098039f, 0.91372549019f, 1.0f, 1.0f);
    public static final ColorRGBA DETAIL_COLOR = new ColorRGBA(0.7058823529411765f, 0.843137254901961f, 0.843137254901961f, 1.0f);

    /** The difficultySwitch. */
    private Button difficultySwitch;

    /** The completion star color. */
    private static ColorRGBA STAR_COLOR = new ColorRGBA(1f, 1f, 0f, 0.8f);
    /** The tint of a locked level's screenshot. */
    private static ColorRGBA LOCKED_COLOR = new ColorRGBA(1f, 0.3f, 0.3f, 1f);
    
    /** The last hovered button. */
    private Button lastHovered = null;
    /** The last difficulty. */
    private int lastDifficulty = -100;
    /** The last focused. */
    private Button lastFocused = null;

    /**
     * Instantiates a new level select screen2.
     */
    public LevelSelectScreen2() {
        // Screen background
        Button bg = new Button("MM_Base", 0, 0, 1280, 720, false);
        bg.setNormalTexture(baseTexture);
        a(bg);
        bg.o();

        // Common background
        bg = new Button("MM_Overlay", 0, -150,
                720, 340, false);
        // The overlay panel is added right after the base and before any slot, arrow or text
        // widget, so it is created earlier than every interactive part of the screen.
        bg.setNormalTexture(ExtraLevelList.loadTexture("/data/hud/select_level_bg.png", 0, 1, false));
        a(bg);
        bg.o();

        // Back flow button.
        Button button = new Button("SL_Back", -350, -290, 220, 60, true);
        button.setNormalTexture(buttonNormTexture);
        button.setHoverTexture(buttonHighTexture);
        button.setText(Localization.translate("MENU_BACK"), 0, -24,
                TEXT_COLOR, 2.5f, Alignment.CENTER);
        button.setHoverColor(HIGHLIGHT_COLOR);
        a(button);
        button.o();

        // Play flow button.
        button = new Button("SL_Play", 350, -290, 220, 60, true);
        // The Play button mirrors the Back button: same size and y, with x negated (350 against
        // -350). It is kept in playButton so that selectLevel can change its selected state.
        button.mirror();
        button.setNormalTexture(buttonNormTexture);
        button.setHoverTexture(buttonHighTexture);
        button.setText(Localization.translate("LEVEL_PLAY"), 0, -24,
                TEXT_COLOR, 2.5f, Alignment.CENTER);
        button.setHoverColor(HIGHLIGHT_COLOR);
        a(button);
        button.o();
        this.playButton = button;
        
        // left arrow
        button = new Button("SL_ArrowLeft", -440 + 1.1f * GameOptions.narrowScreenOffset, 140, 40, 140, true);
        button.setNormalTexture(arrowNormTexture);
        button.setHoverTexture(arrowHighTexture);
        a(button);
        button.o();
        this.arrowLeft = button;

        // right arrow
        button = new Button("SL_ArrowRight", 440 - 1.1f * GameOptions.narrowScreenOffset, 140, 40, 140, true);
        button.mirror();
        button.setNormalTexture(arrowNormTexture);
        button.setHoverTexture(arrowHighTexture);
        a(button);
        button.o();
        this.arrowRight = button;
        
        // The switch's two textures are loaded here rather than taken from the base class. The
        // label set below is replaced with the current difficulty name in onShow.
        TextureState tsOff = ExtraLevelList.loadTexture("/data/hud/switch_norm.png", 0, 1, false);
        TextureState tsOn = ExtraLevelList.loadTexture("/data/hud/switch_high.png", 0, 1, false);

        button = new Button("SL_DifficultySwitch", 0, -300, 240, 40, true);
        button.mirror();
        button.setNormalTexture(tsOff);
        button.setHoverTexture(tsOn);
        button.setText(GameContext.getDifficultyName(), 0, -19,
                TEXT_COLOR, 2.2f, Alignment.CENTER);
        button.setHoverColor(HIGHLIGHT_COLOR);
        a(button);
        button.o();
        this.difficultySwitch = button;

        // Each of the five slots is built from four widgets that share the centre x = -320 + i *
        // 160, giving -320, -160, 0, 160 and 320 for i = 0 to 4. The screenshot is created first
        // and the clickable frame second, with the lock and star created after them on the same
        // centre.
        for (int i = 0; i < 5; i++) {
            // slot screenshots below slot buttons
            button = new Button("SL_LevelSlotScreenshot" + i, -320 + i * 160, 140, 100, 100, false);
            a(button);
            levelShots[i] = button;
            
            // slot buttons
            button = new Button("SL_LevelSlot" + i, -320 + i * 160, 140, 140, 140, true);
            button.setNormalTexture(levelFrameNormTexture);
            button.setHoverTexture(levelFrameHighTexture);
            a(button);
            button.o();
            levelSlots[i] = button;

            // lock for slot buttons
            button = new Button("SL_LevelSlotLock" + i, -320 + i * 160, 140, 48, 65, false);
            button.setNormalTexture(lockTexture);
            a(button);
            button.o();
            levelLocks[i] = button;

            // completion star for slot buttons
            button = new Button("SL_LevelSlotStar" + i, -320 + i * 160, 140, 64, 64, false);
            button.setNormalTexture(GameTextures.starTexture);
            a(button);
            button.o();
            levelStars[i] = button;
            levelStars[i].applyBackgroundColor(STAR_COLOR);
        }
        
        button = new Button("SL_SelectLevel", 0, 315, 40, 380, false);
        button.setText(Localization.translate("MENU_SELECT_LEVEL"), 0, -40,
                TEXT_COLOR, 3.2f, Alignment.CENTER);
        a(button);
        button.o();
        
        // The initial "1-5" text is replaced by updateLevelSlots, which writes the real range for
        // the current page.
        levelRange = new Button("SL_LevelRange", 0, 265, 40, 380, false);
        levelRange.setText(Localization.translate("LEVEL_LEVEL") + " 1-5", 0, -40,
                DETAIL_COLOR, 1.8f, Alignment.CENTER);
        a(levelRange);
        levelRange.o();
        
        button = new Button("SL_Difficulty", 0, -230, 40, 240, false);
        button.setText(Localization.translate("LEVEL_DIFFICULTY"), 0, -40,
                TEXT_COLOR, 2.4f, Alignment.CENTER);
        a(button);
        button.o();
        
        levelInfo = new Button("SL_LevelInfoLine0", 0, 20, 40, 630, false);
        levelInfo.setText("", 0, -40,
                DETAIL_COLOR, 1.8f, Alignment.CENTER);
        a(levelInfo);
        levelInfo.o();
        
        // There are four record rows, one per statistic (time, deaths, damage, hook shots), in the
        // same index order selectLevel uses. The rows are 30 units apart at y = -50, -80, -110 and
        // -140.
        for (int i = 0; i < 4; i++) {
            // The rows are created clickable so that hovering them reaches onButtonHovered, which
            // shows the matching challenge limit.
            button = new Button("SL_BestRunLine" + i, 0, -50 + i * -30, 630, 40, true);
            button.setText("", 0, -10,
                    DETAIL_COLOR, 1.5f, Alignment.CENTER);
            a(button);
            button.o();
            bestRunLines[i] = button;
            
            // completion mark for the best run line
            this.bestRunMarks[i] = new Button("SL_CS" + i, 180, -46 + i * -30, 30, 30, false);
            this.bestRunMarks[i].setNormalTexture(GameTextures.starTexture);
            this.bestRunMarks[i].applyBackgroundColor(ColorRGBA.b);
            a(this.bestRunMarks[i]);
            this.bestRunMarks[i].o();
        }
        
        // base tooltip
        this.tooltipBg = new Button("SL_TooltipBG", 0, -25, 320, 130, false);
        this.tooltipBg.setNormalTexture(GameTextures.tooltipTexture);
        a(this.tooltipBg);
        this.tooltipBg.o();
        this.tooltipLine0 = new Button("SL_TooltipLine0", 0, 0, 30, 300, false);
        this.tooltipLine0.setText("Tooltip Line 0",
                0, 0, DETAIL_COLOR, 1.2f, Alignment.CENTER);
        a(this.tooltipLine0);
        this.tooltipLine0.o();
        this.tooltipLine1 = new Button("SL_TooltipLine1", 0, -30, 30, 300, false);
        this.tooltipLine1.setText("Tooltip Line 1",
                0, 0, DETAIL_COLOR, 1.2f, Alignment.CENTER);
        a(this.tooltipLine1);
        this.tooltipLine1.o();
        this.tooltipLine2 = new Button("SL_TooltipLine2", 0, -60, 30, 300, false);
        this.tooltipLine2.setText("Tooltip Line 2",
                0, 0, DETAIL_COLOR, 1.2f, Alignment.CENTER);
        a(this.tooltipLine2);
        this.tooltipLine2.o();
        this.tooltipLine3 = new Button("SL_TooltipLine3", 0, -60, 30, 300, false);
        this.tooltipLine3.setText("Tooltip Line 3",
                0, 0, DETAIL_COLOR, 1.2f, Alignment.CENTER);
        a(this.tooltipLine3);
        this.tooltipLine3.o();
        // The tooltip is hidden right after it is built, so nothing shows until the difficulty
        // switch is hovered.
        hideTooltips();

        // challenge tooltip
        this.challengeTooltipBg = new Button("SL_cTooltipBG", 0, -25, 230, 35, false);
        this.challengeTooltipBg.setNormalTexture(GameTextures.tooltipTexture);
        a(this.challengeTooltipBg);
        this.challengeTooltipBg.o();
        this.challengeTooltipLine = new Button("SL_cTooltipLine0", 0, 0, 30, 150, false);
        this.challengeTooltipLine.setText("cTooltip Line 0",
                0, 0, DETAIL_COLOR, 1.2f, Alignment.CENTER);
        a(this.challengeTooltipLine);
        this.challengeTooltipLine.o();
        // The challenge tooltip likewise starts hidden until a record row is hovered.
        hideChallengeTooltip();
    }
    
    /**
     * Show the challenge tooltip.
     *
     * @param text the text
     * @param x the x
     * @param y the y
     */
    private void showChallengeTooltip(String text, float x, float y) {
        // Both widgets are enabled before the text and position are set, and the text is rewritten
        // on each call, so a single pair of widgets serves all four record rows.
        this.challengeTooltipBg.setEnabled(true);
        this.challengeTooltipLine.setEnabled(true);
        this.challengeTooltipLine.setText(text, 0, 0, DETAIL_COLOR, 1.2f, Alignment.CENTER);
        this.challengeTooltipBg.a(x, y, 0);
        this.challengeTooltipLine.a(x, y - 12, 0);
        this.challengeTooltipBg.a(0, true);
        this.challengeTooltipLine.a(0, true);
    }
    
    /**
     * Hide the challenge tooltip.
     */
    private void hideChallengeTooltip() {
        this.challengeTooltipBg.setEnabled(false);
        this.challengeTooltipLine.setEnabled(false);
    }
    
    /**
     * Disable the tooltips.
     */
    private void hideTooltips() {
        // Hides the background and all four lines together, so the difficulty tooltip is always
        // shown or hidden as one unit.
        tooltipBg.setEnabled(false);
        tooltipLine0.setEnabled(false);
        tooltipLine1.setEnabled(false);
        tooltipLine2.setEnabled(false);
        tooltipLine3.setEnabled(false);
    }
    
    /**
     * Move the selection to the given slot.
     * @param slot the slot number to select, starting from zero
     */
    private void selectLevel(int slot) {
        // The previous slot gets its normal frame textures back before selectedSlot is
        // overwritten. The check skips the initial value -2 and the "no selection" value -1, which
        // would otherwise index outside the array.
        if (selectedSlot >= 0) {
            levelSlots[selectedSlot].setNormalTexture(levelFrameNormTexture);
            levelSlots[selectedSlot].setHoverTexture(levelFrameHighTexture);
        }
        // The Play button starts each selection in the selected state. It is set back to false
        // only on the path where an unlocked level with info is shown.
        playButton.setSelected(true);
        
        // All four record rows and marks are hidden first, so a level with fewer records never
        // shows rows left over from the previously selected level.
        for (int i = 0; i < 4; i++) {
            bestRunLines[i].setEnabled(false);
            this.bestRunMarks[i].setEnabled(false);
        }
        // A slot of -1, as passed by startLevel, stops here: the old frame is reset and the
        // records are hidden, but selectedLevel keeps its last value.
        selectedSlot = slot;
        
        if (selectedSlot >= 0) {
            // The level number is page-relative. For example, slot 2 with levelOffset 6 gives
            // level 8, matching the level updateLevelSlots put in that slot.
            selectedLevel = selectedSlot + levelOffset;
            
            levelSlots[selectedSlot].setNormalTexture(levelFrameSelectTexture);
            levelSlots[selectedSlot].setHoverTexture(levelFrameSelectTexture);
            
            // If the profile returns no info for this number, the frame still shows as selected
            // but no title or record is written.
            LevelInfo info = GameContext.getDifficultyProfile().getLevel(selectedLevel);
            if (info != null) {
                // A locked level shows only its number and the access-denied row in ColorRGBA.f.
                // Its title, records and marks stay hidden, and the Play button stays in the
                // selected state set above.
                if (GameContext.getDifficultyProfile().isLevelLocked(selectedLevel)) {
                    levelInfo.setText(Localization.translate("LEVEL_LEVEL") + " " + selectedLevel, 0, -40,
                            DETAIL_COLOR, 1.8f, Alignment.CENTER);
                    levelInfo.setEnabled(true);
                    bestRunLines[0].setTextWithColor(Localization.translate("LEVEL_ACCESS_DENIED"), ColorRGBA.f);
                    bestRunLines[0].setEnabled(true);
                } else {
                    levelInfo.setText(Localization.translate("LEVEL_LEVEL") + " " + selectedLevel
                        + ": " + info.title, 0, -40,
                        DETAIL_COLOR, 1.8f, Alignment.CENTER);
                    levelInfo.setEnabled(true);
                    
                    // A value of -1 in any best-* field means no record, so that row and its mark
                    // stay hidden. Each row's colour and each mark's colour come from
                    // LevelEndScreen helpers that take the level's limit and the best value.
                    if (info.bestTime != -1) {
                        bestRunLines[0].setTextWithColor(Localization.translate("LEVEL_RECORDS_1")
                                + TimeFormat.decimal.format(info.bestTime) + " s", 
                                LevelEndScreen.highlightIfAtLeast(info.timeLimit, GameContext.gameStats.levelStats.time, info.bestTime, true));
                        bestRunLines[0].setEnabled(true);
                        bestRunMarks[0].applyBackgroundColor(LevelEndScreen.colorForProgress(info.timeLimit, info.bestTime, info.bestTime, true));
                        bestRunMarks[0].setEnabled(true);
                    }
                    if (info.bestDeaths != -1) {
                        bestRunLines[1].setTextWithColor(Localization.translate("LEVEL_RECORDS_2")
                                + info.bestDeaths, 
                                LevelEndScreen.highlightIfAtLeast(info.deathLimit, GameContext.gameStats.levelStats.deaths, info.bestDeaths, true));
                        bestRunLines[1].setEnabled(true);
                        bestRunMarks[1].applyBackgroundColor(LevelEndScreen.colorForProgress(info.deathLimit, info.bestDeaths, info.bestDeaths, true));
                        bestRunMarks[1].setEnabled(true);
                    }
                    if (info.bestDamage != -1) {
                        bestRunLines[2].setTextWithColor(Localization.translate("LEVEL_RECORDS_3")
                                + info.bestDamage, 
                                LevelEndScreen.highlightIfAtLeast(info.damageLimit, (int) GameContext.gameStats.levelStats.damage, info.bestDamage, true));
                        bestRunLines[2].setEnabled(true);
                        bestRunMarks[2].applyBackgroundColor(LevelEndScreen.colorForProgress(info.damageLimit, info.bestDamage, info.bestDamage, true));
                        bestRunMarks[2].setEnabled(true);
                    }
                    // The hook-shot row has no limit field on LevelInfo, so 0.0f is passed where
                    // the other rows pass their limits. The hover handler likewise shows 0 for
                    // this row.
                    if (info.bestHookShots != -1) {
                        bestRunLines[3].setTextWithColor(Localization.translate("LEVEL_RECORDS_4")
                                + info.bestHookShots, 
                                LevelEndScreen.highlightIfAtLeast(0.0f, GameContext.gameStats.levelStats.hookShots, info.bestHookShots, true));
                        bestRunLines[3].setEnabled(true);
                        bestRunMarks[3].applyBackgroundColor(LevelEndScreen.colorForProgress(0.0f, info.bestHookShots, info.bestHookShots, true));
                        bestRunMarks[3].setEnabled(true);
                    }
                    // Reached only for an unlocked level whose info exists.
                    playButton.setSelected(false);
                }
            }
        }
    }
    
    /**
     * Update the arrows based on the current offset.
     */
    private void updateArrows() {
        // The first page starts at level 1, so the left arrow is hidden once levelOffset is 1 or
        // lower.
        if (levelOffset <= 1) {
            arrowLeft.setEnabled(false);
        } else {
            arrowLeft.setEnabled(true);
        }
        // The right arrow is hidden when the current page already reaches the last level. With 12
        // levels, offset 6 covers up to 10, so the arrow shows; offset 11 covers up to 15, so it
        // hides.
        if (GameContext.getDifficultyProfile().getLevelCount() <= levelOffset + 4) {
            arrowRight.setEnabled(false);
        } else {
            arrowRight.setEnabled(true);
        }
    }
    
    /**
     * Updates the level slots position and texts based on the current levelOffset.
     */
    private void updateLevelSlots() {
        // Slot i shows level levelOffset + i. The whole page is recomputed on each call, because
        // levelOffset and the active difficulty profile can both change between calls.
        for (int i = 0; i < 5; i++) {
            // Stars are cleared first and re-enabled only for unlocked, complete levels, so a star
            // never carries over from the previous page.
            levelStars[i].setEnabled(false);
            
            // Slots past the last level are hidden entirely. For example, with 12 levels and
            // offset 11, slots 2 to 4 (levels 13 to 15) are disabled.
            if (GameContext.getDifficultyProfile().getLevelCount() < levelOffset + i) {
                    levelSlots[i].setEnabled(false);
                    levelLocks[i].setEnabled(false);
                    levelShots[i].setEnabled(false);
            } else {
                    levelSlots[i].setEnabled(true);
                    
                    // Each screenshot's texture is swapped for the preview of the level now
                    // assigned to that slot.
                    levelShots[i].setNormalTexture(GameContext.getDifficultyProfile().getLevel(levelOffset + i).preview);
                    levelShots[i].o();
                    levelShots[i].setEnabled(true);
                    
                    // A locked level shows the lock and tints its preview with LOCKED_COLOR. An
                    // unlocked one resets the tint to ColorRGBA.b, since the same widget may have
                    // been tinted on an earlier page.
                    if (GameContext.getDifficultyProfile().isLevelLocked(levelOffset + i)) {
                        levelLocks[i].setEnabled(true);
                        levelShots[i].setBackgroundColor(LOCKED_COLOR);
                    } else {
                        levelLocks[i].setEnabled(false);
                        levelShots[i].setBackgroundColor(ColorRGBA.b);
                        LevelInfo info = GameContext.getDifficultyProfile().getLevel(levelOffset + i);
                        if (info != null) {
                            if (info.isComplete()) {
                                levelStars[i].setEnabled(true);
                            }
                        }
                    }
            }
        }
        // When exactly two levels remain from the offset (count equals offset + 1), slots 0 and 1
        // move to x = -80 and 80 so the pair sits near the centre. Slots 2 to 4 are already hidden
        // by the loop above.
        if (GameContext.getDifficultyProfile().getLevelCount() == levelOffset + 1) {
            levelRange.setText(Localization.translate("LEVEL_LEVEL") + " " + levelOffset + " - " + (levelOffset + 1), 0, -40,
                    DETAIL_COLOR, 1.8f, Alignment.CENTER);
            levelSlots[0].setBounds(-80, 140, 140, 140);
            levelShots[0].setBounds(-80, 140, 100, 100);
            levelLocks[0].setBounds(-80, 140, 48, 65);
            levelStars[0].setBounds(-80, 140, 64, 64);
            levelSlots[1].setBounds(80, 140, 140, 140);
            levelShots[1].setBounds(80, 140, 100, 100);
            levelLocks[1].setBounds(80, 140, 48, 65);
            levelStars[1].setBounds(80, 140, 64, 64);
            
        } else {
            // Otherwise slots 0 and 1 return to their constructor positions, -320 and -160,
            // undoing the two-slot layout from a previous page. The range label reads offset to
            // offset + 4.
            levelRange.setText(Localization.translate("LEVEL_LEVEL") + " " + levelOffset + " - " + (levelOffset + 4), 0, -40,
                    DETAIL_COLOR, 1.8f, Alignment.CENTER);
            levelSlots[0].setBounds(-320, 140, 140, 140);
            levelShots[0].setBounds(-320, 140, 100, 100);
            levelLocks[0].setBounds(-320, 140, 48, 65);
            levelStars[0].setBounds(-320, 140, 64, 64);
            levelSlots[1].setBounds(-160, 140, 140, 140);
            levelShots[1].setBounds(-160, 140, 100, 100);
            levelLocks[1].setBounds(-160, 140, 48, 65);
            levelStars[1].setBounds(-160, 140, 64, 64);
        }
    }
    
    @Override
    public final void onButtonHovered(Button button) {
        // lastFocused keeps the challenge tooltip from being rebuilt on every hover callback while
        // the same button stays under the cursor.
        if (lastFocused != button) {
            if (button == bestRunLines[0]) {
                LevelInfo info = GameContext.getDifficultyProfile().getLevel(selectedLevel);
                if (info != null) {
                    // The challenge tooltip appears 30 units below the hovered line, and its text is
                    // placed 12 units below the background.
                    showChallengeTooltip(Localization.translate("LEVEL_END_6") + ": " + info.timeLimit + " s", button.i_3().a_6, button.i_3().b_5 - 30);
                }
            } else
            if (button == bestRunLines[1]) {
                LevelInfo info = GameContext.getDifficultyProfile().getLevel(selectedLevel);
                if (info != null) {
                    showChallengeTooltip(Localization.translate("LEVEL_END_6") + ": " + info.deathLimit, button.i_3().a_6, button.i_3().b_5 - 30);
                }
            } else
            if (button == bestRunLines[2]) {
                LevelInfo info = GameContext.getDifficultyProfile().getLevel(selectedLevel);
                if (info != null) {
                    showChallengeTooltip(Localization.translate("LEVEL_END_6") + ": " + info.damageLimit, button.i_3().a_6, button.i_3().b_5 - 30);
                }
            } else
            if (button == bestRunLines[3]) {
                LevelInfo info = GameContext.getDifficultyProfile().getLevel(selectedLevel);
                if (info != null) {
                    showChallengeTooltip(Localization.translate("LEVEL_END_6") + ": " + 0, button.i_3().a_6, button.i_3().b_5 - 30);
                }
            } else {
                hideChallengeTooltip();
            }
            lastFocused = button;
         
        }
        // This second block runs again when the hovered button changes or the difficulty changes
        // while the same button stays hovered. lastDifficulty starts at -100, so the first hover
        // always runs it, even with a null button.
        if (lastHovered != button || GameContext.difficultyLevel != lastDifficulty) {
            if (button != null) {
                String name = button.a_4();
                if (name.equals("SL_DifficultySwitch")) {
                    // The tooltip is filled only for difficulty level 1. For any other value this
                    // branch changes nothing, and the tooltip keeps its current state.
                    if (GameContext.difficultyLevel == 1) {
                        String line0Text = Localization.translate("LEVEL_DIFFICULTY_NORMAL_1");
                        String line1Text = Localization.translate("LEVEL_DIFFICULTY_NORMAL_2");
                        String line2Text = Localization.translate("LEVEL_DIFFICULTY_NORMAL_3");
                        String line3Text = Localization.translate("LEVEL_DIFFICULTY_NORMAL_4");
                        // The four lines are 30 units apart, running from -120 down to -210, and
                        // the background is placed at -155, all centred at x = 0.
                        float bgY = -155f;
                        float line0Y = -120f;
                        float line1Y = -150f;
                        float line2Y = -180f;
                        float line3Y = -210f;
                        float tooltipX = 0f;

                        this.tooltipBg.setEnabled(true);
                        this.tooltipLine0.setEnabled(true);
                        this.tooltipLine1.setEnabled(true);
                        this.tooltipLine2.setEnabled(true);
                        this.tooltipLine3.setEnabled(true);

                        this.tooltipLine0.setText(line0Text,
                                0, 0, DETAIL_COLOR, 1.2f, Alignment.CENTER);
                        this.tooltipLine1.setText(line1Text,
                                0, 0, DETAIL_COLOR, 1.2f, Alignment.CENTER);
                        this.tooltipLine2.setText(line2Text,
                                0, 0, DETAIL_COLOR, 1.2f, Alignment.CENTER);
                        this.tooltipLine3.setText(line3Text,
                                0, 0, DETAIL_COLOR, 1.2f, Alignment.CENTER);
                        
                        this.tooltipBg.a(tooltipX, bgY, 0);
                        this.tooltipLine0.a(tooltipX, line0Y, 0);
                        this.tooltipLine1.a(tooltipX, line1Y, 0);
                        this.tooltipLine2.a(tooltipX, line2Y, 0);
                        this.tooltipLine3.a(tooltipX, line3Y, 0);

                        this.tooltipBg.a(0, true);
                        this.tooltipLine0.a(0, true);
                        this.tooltipLine1.a(0, true);
                        this.tooltipLine2.a(0, true);
                        this.tooltipLine3.a(0, true);

                    }
                } else {
                    // Any other button, or none, hides the difficulty tooltip. Both cases still
                    // record lastHovered and lastDifficulty below.
                    hideTooltips();
                }
            } else {
                hideTooltips();
            }
            
            // Storing both values here means repeated hover calls for the same button and
            // difficulty skip the whole block.
            lastHovered = button;
            lastDifficulty = GameContext.difficultyLevel;
        }
    }
    
    @Override
    public final void update(float delta) {
        super.update(delta);
        
        // The cooldown keeps falling below zero between presses. handlePress only tests whether it
        // is positive, so the size of the negative value does not matter.
        clickCooldown -= delta;
    }
    
    /** The last pressed. */
    private Button lastPressed;
    
    /** Time left in which a second press on the same button starts the level. */
    private float clickCooldown;
    
    /**
     * Starts the level when the same button is pressed again within the cooldown.
     * @param button the pressed button
     */
    private void handlePress(Button button) {
        // A press counts as a double press only while clickCooldown is still positive. The first
        // press of a pair only arms the 0.25 s window, so with updates of 0.1 s a second press up
        // to two frames later still starts the level. A second press within the window on another
        // button neither starts a level nor rearms the window.
        if (clickCooldown > 0) {
            // lastPressed still holds the previous press here, because onButtonClicked updates it
            // only after calling handlePress.
            if (button == lastPressed) {
                startLevel();
            }
        } else {
            // A press outside the window arms it for 0.25 s, counted down by update.
            clickCooldown = 0.25f;
        }
    }
    
    /**
     * Start the selected level.
     */
    private void startLevel() {
        // The selection is checked again here, because the Play button also calls this directly.
        // Nothing happens if the profile has no info for selectedLevel or the level is locked.
        LevelInfo info = GameContext.getDifficultyProfile().getLevel(selectedLevel);
        if (info != null) {
            if (!GameContext.getDifficultyProfile().isLevelLocked(selectedLevel)) {
                // The level is requested first; the selection is then cleared and the panel
                // removed, so the menu does not keep a highlighted slot for the next visit.
                GameController.getInstance().requestLevel(info.levelName, true);
                
                // Passing -1 restores the selected slot's normal frame and hides the record rows,
                // without choosing another slot.
                selectLevel(-1);

                GameContext.selectionNode.clearPanel();
                GameSession.paused = false;
            }
        }
    }
    
    @Override
    public final void onButtonClicked(Button button) {
        // Slots and arrows are matched by widget reference, while Back and Play are matched by the
        // name string given at construction.
        String name = button.a_4();
        
        // A slot click first updates the selection and records, then checks for a double press.
        // Clicking an already-selected slot twice quickly therefore starts that level.
        if (button == levelSlots[0]) {
            selectLevel(0);
            handlePress(button);
        } else
        if (button == levelSlots[1]) {
            selectLevel(1);
            handlePress(button);
        } else
        if (button == levelSlots[2]) {
            selectLevel(2);
            handlePress(button);
        } else
        if (button == levelSlots[3]) {
            selectLevel(3);
            handlePress(button);
        } else
        if (button == levelSlots[4]) {
            selectLevel(4);
            handlePress(button);
        } else
        if (name.equals("SL_Back")) {
            GameContext.selectionNode.setPanel(startMenu);
        } else
        if (name.equals("SL_Play")) {
            startLevel();
        } else
        if (button == arrowLeft) {
            // The arrows are only enabled when the page can move, so levelOffset stays on a
            // multiple of five plus one (1, 6, 11 …). Slot 0 is selected before the slots are
            // refreshed, so the records show the first level of the new page.
            this.levelOffset -= 5;
            this.updateArrows();
            this.selectLevel(0);
            this.updateLevelSlots();
        } else
        if (button == arrowRight) {
            // Same order as the left arrow. Selecting slot 0 of the new page also resets the frame
            // of whatever slot was selected before.
            this.levelOffset += 5;
            this.updateArrows();
            this.selectLevel(0);
            this.updateLevelSlots();
        }
        
        // Every click, including Back, Play and the arrows, updates lastPressed. A slot press
        // after any other button therefore cannot complete a double press.
        lastPressed = button;
    }

    @Override
    public final void onShow() {
        super.onShow();
        
        // Each showing starts on the first page with slot 0 selected. The arrows and slots are
        // rebuilt before selectLevel so they match the profile that is current at that moment.
        levelOffset = 1;
        updateArrows();
        updateLevelSlots();
        selectLevel(0);
        
        difficultySwitch.setText(
                GameContext.getDifficultyName(), 0, -19,
                TEXT_COLOR, 2.2f, Alignment.CENTER);
        
        resetSpark();
        // Clearing lastPressed prevents a slot press from a previous visit from pairing with the
        // first press of this one.
        lastPressed = null;
    }
}
