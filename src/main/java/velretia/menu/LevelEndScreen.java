/*
 * Shows a level-end results panel: a background, a four-column table (stat labels, this run's
 * values, stored best values, limits with medal icons), a headline, marker bars under beaten best
 * values, and restart and next buttons. The constructor builds the table through addCell, which
 * keeps each data cell in a per-column array indexed by stat. onShow fills those cells from the
 * current level info and run stats, using the static comparison helpers to choose colors and
 * beaten flags, then saves both profiles. update then blinks '!' markers around beaten current
 * values, and onButtonClicked loads the next or same level and unpauses the session.
 */
package velretia.menu;

import com.jme.renderer.ColorRGBA;
import com.jme.scene.state.TextureState;
import com.jme.system.PropertiesIO;

import app.misc.Localization;
import app.misc.TimeFormat;
import gui.Alignment;
import gui.Button;
import gui.Panel;
import velretia.ExtraLevelList;
import velretia.GameContext;
import velretia.GameController;
import velretia.GameSession;
import velretia.GameSounds;
import velretia.GameTextures;
import velretia.LevelInfo;

public class LevelEndScreen extends Panel {
	private Button      headline;

	/**
	 * Each array holds one Button per stat, index 0 to 3 for table rows 1 to 4; onShow fills them
	 * in the order time, deaths, damage, hook shots.
	 */
	private Button[]    currentValues = new Button[4];
	private Button[]    bestValues    = new Button[4];
	private Button[]    limitValues   = new Button[4];
	private Button[]    medalIcons    = new Button[4];
	private Button[]    beatenBars    = new Button[4];
	/**
	 * onShow sets indices 0 to 3 in the same stat order as the value arrays, and update reads the
	 * flags to decide which current values blink.
	 */
	private boolean[]   beaten        = new boolean[5];

	private Button      nextButton;

	public  String      nextLevel     = "";

	/**
	 * Static, so every instance of this panel shares one blink countdown.
	 */
	private static float blinkTimer;

	/**
	 * Places one 160x45 text cell: column picks x, color and target array, row picks y. Example:
	 * column 2, row 3 gives x 80 and y 110 - 135 = -25, stored in bestValues[2].
	 */
	private void addCell(int column, int row, String label, float fontSize, Alignment alignment) {
	    Button[] grid = null;
	    int x = 0;
	    ColorRGBA  color = LevelSelectScreen2.TEXT_COLOR;
	    switch(column) {
	        // Column 0 has no grid, so label cells are added to the panel but not kept.
	        case 0: x = -320;       break;
	        case 1: grid = currentValues;   x =  -80; break;
	        case 2: grid = bestValues;      x =   80; break;
	        // The column 3 header sits 15 to the right of its data cells, and the whole column
	        // uses ColorRGBA.h instead of the text color.
	        case 3: grid = limitValues;
	            if(row == 0) {
	                x = 240;
	            } else {
	                x = 225;
	            }
	            color = ColorRGBA.h;
	            break;
	    };
	    // Rows step 45 down from 110, so row 0 is at 110 and row 4 at -70.
	    final int y = 110 - row * 45;
	    Button b = new Button("LE_TC_" + row + "_" + column, x, y, 160, 45, false);
	    b.setText(label, 0, -28, color, fontSize, alignment);
	    a(b);
	    b.o();

	    if(column == 3 && row > 0) {
	            // Only data rows of column 3 get a medal icon, at x 300 and 14 below the row's y,
	            // stored at index row - 1 like the grids.
	            Button medal = medalIcons[row - 1] = new Button("LE_CS_" + row + "_" + column, 300, y - 14, 30, 30, false);
	            medal.setNormalTexture(GameTextures.starTexture);
	            medal.applyBackgroundColor(ColorRGBA.b);
	            a(medal);
	            medal.o();
	    }

	    if(grid != null) {
                // Row 0 is the header and is not stored, so each data row goes to index row - 1; row 1
                // fills index 0.
                if(row > 0) {
                        grid[row - 1] = b;
                }
	    }
	}

	/**
	 * The arrays that onShow and update index are only filled by the addCell calls below for rows
	 * 1 to 4 of columns 1 to 3, so those calls must stay.
	 */
	public LevelEndScreen() {
		super();
		sceneVisible   = true;
    	a(GameTextures.fontTexture);
    	a(ExtraLevelList.createBlendAlphaState());
    	o();

    	Button b;
    	b = new Button("LE_BG", 0, 0, 704, 451, false);
    	b.setNormalTexture(ExtraLevelList.loadTexture("/data/hud/le_bg.png", 0, 1, false));
    	a(b);
    	b.o();

    	// first column (labels)
    	addCell(0, 1, Localization.translate("LEVEL_END_0"), 1.7f, Alignment.LEFT);
    	addCell(0, 2, Localization.translate("LEVEL_END_1"), 1.7f, Alignment.LEFT);
    	addCell(0, 3, Localization.translate("LEVEL_END_2"), 1.7f, Alignment.LEFT);
    	addCell(0, 4, Localization.translate("LEVEL_END_3"), 1.7f, Alignment.LEFT);

    	// second column (current values)
    	addCell(1, 0, Localization.translate("LEVEL_END_4"), 1.445f, Alignment.CENTER);
    	addCell(1, 1, "00:01:24", 1.4f, Alignment.CENTER);
    	addCell(1, 2, "43", 1.4f, Alignment.CENTER);
    	addCell(1, 3, "532", 1.4f, Alignment.CENTER);
    	addCell(1, 4, "4", 1.4f, Alignment.CENTER);

    	// third column (best values)
    	addCell(2, 0, Localization.translate("LEVEL_END_5"), 1.445f, Alignment.CENTER);
    	addCell(2, 1, "00:01:24", 1.4f, Alignment.CENTER);
    	addCell(2, 2, "43", 1.4f, Alignment.CENTER);
    	addCell(2, 3, "532", 1.4f, Alignment.CENTER);
    	addCell(2, 4, "4", 1.4f, Alignment.CENTER);

    	// fourth column (limits and medal icons); smaller font for long headers
     	final String limitHeader = Localization.translate("LEVEL_END_6");
    	// Headers longer than 9 characters use font 1.19 instead of 1.445 so they fit the cell.
    	if(limitHeader.length() > 9) {
    		addCell(3, 0, limitHeader, 1.19f, Alignment.CENTER);
    	} else {
    		addCell(3, 0, limitHeader, 1.445f, Alignment.CENTER);
    	}
    	addCell(3, 1, "00:01:24", 1.4f, Alignment.CENTER);
    	addCell(3, 2, "43", 1.4f, Alignment.CENTER);
    	addCell(3, 3, "532", 1.4f, Alignment.CENTER);
    	addCell(3, 4, "4", 1.4f, Alignment.CENTER);

    	// The text set here has no level number; onShow rebuilds it with a space and the level
    	// index.
    	headline = new Button("LE_Headline", 0, 187, 40, 380, false);
   		headline.setText(Localization.translate("LEVEL_LEVEL") + Localization.translate("LEVEL_END_COMPLETED"), 0, -40, LevelSelectScreen2.TEXT_COLOR, 3.2f, Alignment.CENTER);
    	a(headline);
    	headline.o();

    	for(int i = 0; i < 4; ++i) {
		// Bars sit under the best column at x 80; for i 0 the y is 48, 17 below row 1's y of 65,
		// and each next bar is 45 lower like the rows.
		final Button bar = new Button("LE_BeatenBar", 80, 48 - i * 45, 110, 3, false);
                bar.setNormalTexture(GameTextures.whiteTexture);
                bar.applyBackgroundColor(ColorRGBA.d);
                a(bar);
                bar.o();
                beatenBars[i] = bar;
		// Bars start disabled; onShow enables only those whose stat beat the stored best.
		bar.setEnabled(false);
        }

    	// Both texture states are shared by the restart and next buttons.
    	final TextureState highlightState = ExtraLevelList.loadTexture("/data/hud/le_button_high.png", 0, 1, false);
    	final TextureState normalState   = ExtraLevelList.loadTexture("/data/hud/le_button_norm.png", 0, 1, false);

    	// restart button
    	b = new Button("LE_Restart",-210, -187, 282, 76, true);
    	b.setNormalTexture               (normalState);
    	b.setHoverTexture                (highlightState);
    	b.setText                        (Localization.translate("LEVEL_END_RESTART"), 0f, -22, LevelSelectScreen2.TEXT_COLOR, 2.5f, Alignment.CENTER);
    	b.setHoverColor(LevelSelectScreen2.HIGHLIGHT_COLOR);
    	a(b);
    	b.o();

    	// next button
    	b = new Button("LE_Next",  210, -187, 282, 76, true);
    	b.mirror();
    	b.setNormalTexture               (normalState);
    	b.setHoverTexture                (highlightState);
    	b.setText                        (Localization.translate("LEVEL_END_NEXT"), 0f, -22, LevelSelectScreen2.TEXT_COLOR, 2.5f, Alignment.CENTER);
    	b.setHoverColor(LevelSelectScreen2.HIGHLIGHT_COLOR);
    	a(b);
    	b.o();
    	// Kept so onButtonClicked can match the next button by identity; restart is matched by its
    	// name instead.
    	nextButton = b;
	}

	@Override
	public final void onButtonClicked(Button button) {
		final String name = button.a_4();

		if(button == nextButton) {
		 	// The next button does nothing unless GameContext.showHud is true.
		 	if(GameContext.showHud)
			{
	                        // After level5 the game loads "demoend" instead of nextLevel.
	                        if(GameContext.currentLevel.levelName.equals("level5"))
	                        {
	                                GameController.getInstance().requestLevel("demoend", true);
	                                GameContext.selectionNode.clearPanel();
	                                GameSession.paused = false;
	                        }
	                        else
	                        {
		                        // nextLevel starts as an empty string and is never assigned in
		                        // this class, so its value must be set from outside before this
		                        // click.
		                        GameController.getInstance().requestLevel(nextLevel, true);
		                        GameContext.selectionNode.clearPanel();
		                        GameSession.paused = false;
	                        }
			}
		} else if(name.equals("LE_Restart")) {
			  // Restart reloads the current level's path, then clears the panel and unpauses like
			  // the next button.
			  GameController.getInstance().requestLevel(GameContext.getLevelPath(), true);
			  GameContext.selectionNode.clearPanel();
			  GameSession.paused = false;

		}
	}

	/**
	 * A negative best counts as unbounded (Integer.MAX_VALUE). For example, limit 30 with best 25
	 * returns ColorRGBA.h, but best -1 returns the detail color.
	 */
	public static ColorRGBA highlightIfAtLeast(float limit, float current, float best, boolean zeroIsInfinite) {
		if(best < 0) {
			best = Integer.MAX_VALUE;
		}

		// The test is inclusive: limit 60 with best 60 returns ColorRGBA.h.
		if(limit >= best) {
			return ColorRGBA.h;
		}
		return LevelSelectScreen2.DETAIL_COLOR;
	}

	/**
	 * A negative current counts as unbounded, so it never passes current <= limit for ordinary values.
	 */
	private static ColorRGBA highlightIfAtMost(float limit, float current, float best, boolean zeroIsInfinite) {
		if(current < 0) {
			current = Integer.MAX_VALUE;
		}
		// Example: with the hook shot limit of 0, a count of 0 returns ColorRGBA.h, while 3, or a
		// negative count, returns the detail color.
		if(current <= limit) {
			return ColorRGBA.h;
		}
		return LevelSelectScreen2.DETAIL_COLOR;
	}

	/**
	 * A target of -1 means there is no target and never counts as beaten. Other negative targets,
	 * and a negative value, count as unbounded. For example, value 80 with target 90 gives true.
	 */
	public static boolean isLessThanTarget(float value, float target) {
		// -1 is checked before the general negative rule, so -1 returns false, while -2 becomes
		// unbounded and any non-negative value beats it.
		if(target == -1) {
			return false;
		}

		if(target < 0) {
			target = Integer.MAX_VALUE;
		}

		if(value < 0) {
			value = Integer.MAX_VALUE;
		}

		// Strict comparison: a value equal to the target, such as 90 against 90, is not beaten.
		if(value < target) {
			return true;
		}

		return false;
	}

	/**
	 * A negative current or best counts as unbounded. The result is false when best <= current;
	 * otherwise only current <= limit is checked, and best is not compared with limit.
	 */
	public static boolean isWithinRange(float limit, float current, float best) {
		if(best < 0) {
			best = Integer.MAX_VALUE;
		}

		if(current < 0) {
			current = Integer.MAX_VALUE;
		}

		// Example: limit 50, current 40 and best 45 give true; with best 40 the result is false
		// because best <= current.
		if(best <= current) {
			return false;
		}

		if(current <= limit) {
			return true;
		}

		return false;
	}

	/**
	 * The threshold is the smaller of current and best, with negatives counting as unbounded. For
	 * example, limit 60, current 84 and best -1 give a threshold of 84, so the result is ColorRGBA.d.
	 */
	public static ColorRGBA colorForProgress(float limit, float current, float best, boolean zeroIsInfinite) {
		if(best < 0) {
			best = Integer.MAX_VALUE;
		}
		if(current < 0) {
			current = Integer.MAX_VALUE;
		}
		// Keeps the smaller of current and best, so the medal reflects the better of this run and
		// the stored record.
		if(current < best) {
			best = current;
		}
		if(limit >= best) {
			return ColorRGBA.h;
		} else {
			return ColorRGBA.d;
		}
	}

	@Override
	public final void onShow() {
		super.onShow();
 		if(PropertiesIO.d_4()) {
 		     GameSounds.bing3Sound.a();
 		}

 		// Without level info the table keeps its previous contents, but both profiles below are
 		// still saved.
 		final LevelInfo info = GameContext.getCurrentLevelInfo();
 		if(info != null) {
 			// update title
 			headline.setText(Localization.translate("LEVEL_LEVEL") + " " + GameContext.getLevelIndex() +
	                	 Localization.translate("LEVEL_END_COMPLETED"), 0, -40, LevelSelectScreen2.TEXT_COLOR, 3.2f, Alignment.CENTER);

 			// set "beaten" flags
 			beaten[0] = isLessThanTarget(GameContext.gameStats.levelStats.time   , info.bestTime);
 			beaten[1] = isLessThanTarget(GameContext.gameStats.levelStats.deaths, info.bestDeaths);
 			beaten[2] = isLessThanTarget((int) GameContext.gameStats.levelStats.damage     , info.bestDamage);
 			beaten[3] = isLessThanTarget(GameContext.gameStats.levelStats.hookShots, info.bestHookShots);

 			for(int i = 0; i < 4; ++i) {
 				beatenBars[i].setEnabled(beaten[i]);
 			}

 			// update current level stats
 			currentValues[0].setTextWithColor(" " + TimeFormat.decimal.format(GameContext.gameStats.levelStats.time) + " s" + " ", highlightIfAtMost (info.timeLimit, GameContext.gameStats.levelStats.time, info.bestTime, true));
    		currentValues[1].setTextWithColor(" " + GameContext.gameStats.levelStats.deaths                        + " " , highlightIfAtMost (info.deathLimit, GameContext.gameStats.levelStats.deaths, info.bestDeaths, true));
    		currentValues[2].setTextWithColor(" " + (int) GameContext.gameStats.levelStats.damage                            + " " , highlightIfAtMost (info.damageLimit, (int) GameContext.gameStats.levelStats.damage, info.bestDamage, true));
    		// Hook shots are compared against the constant limit 0, so the current count is
    		// highlighted only when it is exactly 0.
    		currentValues[3].setTextWithColor(" " + GameContext.gameStats.levelStats.hookShots                        + " " , highlightIfAtMost (0, GameContext.gameStats.levelStats.hookShots, info.bestHookShots, true));

    		// update level best and target
    		for(int i = 0; i < 4; ++i) {
    			// All best cells are hidden first, so any stat whose stored best is -1 stays
    			// hidden on this showing.
    			bestValues[i].setEnabled(false);
    		}

    		if(info.bestTime != -1) {
	    		bestValues[0].setTextWithColor(TimeFormat.decimal.format(info.bestTime) + " s"    , highlightIfAtLeast (info.timeLimit, GameContext.gameStats.levelStats.time, info.bestTime, true));
	    		bestValues[0].setEnabled(true);
    		}
    		if(info.bestDeaths      != -1) {
	    		bestValues[1].setTextWithColor(info.bestDeaths      + ""                                   , highlightIfAtLeast (info.deathLimit, GameContext.gameStats.levelStats.deaths, info.bestDeaths, true));
	    		bestValues[1].setEnabled(true);
    		}
    		if(info.bestDamage    != -1) {
	    		bestValues[2].setTextWithColor(info.bestDamage    + ""                                    , highlightIfAtLeast (info.damageLimit, (int) GameContext.gameStats.levelStats.damage, info.bestDamage, true));
	    		bestValues[2].setEnabled(true);
    		}
    		if(info.bestHookShots != -1) {
	    		bestValues[3].setTextWithColor(info.bestHookShots + ""                                    , highlightIfAtLeast (0, GameContext.gameStats.levelStats.hookShots, info.bestHookShots, true));
	    		bestValues[3].setEnabled(true);
    		}

    		// The limit column shows the level's limits; the hook shot limit is always shown as 0,
    		// matching the 0 used in the color checks.
    		limitValues[0].updateText(TimeFormat.decimal.format(info.timeLimit) + " s");
    		limitValues[1].updateText(info.deathLimit + "");
    		limitValues[2].updateText(info.damageLimit + "");
    		limitValues[3].updateText(0 + "");

    		// Each medal gets ColorRGBA.h when its limit reaches the lower of this run's value and
    		// the stored best, and ColorRGBA.d otherwise.
    		medalIcons[0].applyBackgroundColor(colorForProgress(info.timeLimit, GameContext.gameStats.levelStats.time, info.bestTime, true));
    		medalIcons[1].applyBackgroundColor(colorForProgress(info.deathLimit, GameContext.gameStats.levelStats.deaths, info.bestDeaths, true));
    		medalIcons[2].applyBackgroundColor(colorForProgress(info.damageLimit, (int) GameContext.gameStats.levelStats.damage, info.bestDamage, true));
    		medalIcons[3].applyBackgroundColor(colorForProgress(0, GameContext.gameStats.levelStats.hookShots, info.bestHookShots, true));
    	}

	    // Both profiles are saved every time the panel is shown, whether or not level info was
	    // found.
	    GameContext.getDifficultyProfile().saveProgress();
	    GameContext.getFallbackProfile().save();
	}

	@Override
	public final void update(float dt) {
		super.update(dt);

		// The timer counts down each frame; when it drops below zero it is reset to 0.5 seconds
		// and the markers toggle once, so they flip twice a second.
		blinkTimer -= dt;
		if(blinkTimer < 0) {
			blinkTimer = 0.5f;

			// toggle '!' markers around beaten values
			for(int i = 0; i < 5; ++i) {
				if(beaten[i]) {
					StringBuffer buffer = currentValues[i].getText();
					// Swapping the first and last characters between ' ' and '!' makes a beaten
					// value blink framed by exclamation marks; this relies on the padding spaces
					// set in onShow.
					if(buffer.charAt(0) == '!') {
						buffer.setCharAt(0, ' ');
						buffer.setCharAt(buffer.length() - 1, ' ');
					} else {
						buffer.setCharAt(0, '!');
						buffer.setCharAt(buffer.length() - 1, '!');
					}
				}
			}


		} else {
			return;
		}
	}

}
