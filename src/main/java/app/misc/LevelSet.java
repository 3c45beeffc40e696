/*
 * Keeps the ordered list of LevelInfo records, addressed by a 1-based number, and stores their
 * best results in levels_<saveName>.sav under UserDirectory's base directory. The String
 * constructor adds the built-in levels (only when GameContext.showHud is set), loads their
 * previews and then overlays saved progress. saveProgress folds the current run from GameContext
 * into the current level and rewrites the whole file. Lock state and the next level to play derive
 * from each previous level's mostCrystals against its crystalsNeeded.
 */
package app.misc;

import velretia.GameContext;
import velretia.LevelInfo;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/* The LevelSet contains a set of levels and informs them about
 * what the player has completed so far.
 */
public class LevelSet {
	private ArrayList levels;
	private String saveName;

	/**
	 * Leaves levels null, so the other methods need the String constructor.
	 */
	public LevelSet() {
	
	}
	
	/**
	 * Cells are taken row by row, so with 4 columns the cell at row 1, column 2 is component 6.
	 */
	private static SpringLayout.Constraints getCell(int row, int col, Container parent, int cols) {
        SpringLayout layout = (SpringLayout) parent.getLayout();
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }
	
	/* Lays out the components in a grid of four columns with a start offset and padding of 6 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
        SpringLayout layout;
        try {
            layout = (SpringLayout)parent.getLayout();
        } catch (ClassCastException exc) {
        	System.err.println("The first argument to makeCompactGrid must use SpringLayout.");
            return;
        }
      
        // Each column's width is the widest cell in it, and its X is the running sum of start
        // offset, earlier widths and padding; with widths 40 and 30 the columns start at 6 and 52.
        // Rows get Y the same way from their tallest cell. The parent needs at least rows times 4
        // components, or getComponent throws.
        Spring xPadSpring = Spring.constant(6);
        Spring yPadSpring = Spring.constant(6);
        Spring initialXSpring = Spring.constant(6);
        Spring initialYSpring = Spring.constant(6);
      
        Spring maxWidthSpring = initialXSpring;
        for (int c = 0; c < 4; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, getCell(r, c, parent, 4).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints constraints = getCell(r, c, parent, 4);
                constraints.setX(maxWidthSpring);
                constraints.setWidth(width);
            }
            maxWidthSpring = Spring.sum(maxWidthSpring,Spring.sum(width, xPadSpring));
        }
      
        Spring maxHeightSpring = initialYSpring;
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < 4; c++) {
                height = Spring.max(height, getCell(r, c, parent, 4).getHeight());
            }
            for (int c = 0; c < 4; c++) {
                SpringLayout.Constraints constraints = getCell(r, c, parent, 4);
                constraints.setY(maxHeightSpring);
                constraints.setHeight(height);
            }
            maxHeightSpring = Spring.sum(maxHeightSpring,Spring.sum(height, yPadSpring));
        }
      
        // Binding the parent's East and South edges to the running sums sizes it to the grid plus
        // trailing padding.
        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        pCons.setConstraint("South", maxHeightSpring);
        pCons.setConstraint("East", maxWidthSpring);
	}
	
	/**
	 * saveName is set and levels created before loadLevels, which names the file from one and adds
	 * to the other.
	 */
	public LevelSet(String saveName) {
		this.saveName = saveName;
		
		levels = new ArrayList();
		
		loadLevels();
	}
	
	/* Return a level */
	public LevelInfo getLevel(int level) {
		// getLevel(1) reads index 0; 0, negatives and numbers past the list size yield null.
		if (level <= 0) { return null; }
		if (level > levels.size()) { return null; }
		return (LevelInfo)levels.get(level - 1);
	}
	
	/* Return a level matching the name */
	public LevelInfo findLevel(String levelName) {
		// Case-sensitive linear scan; the first match wins and null means no level has that name.
		for (int j = 0; j < levels.size(); j++) {
			LevelInfo info = (LevelInfo)levels.get(j);
			if (info.levelName.equals(levelName)) {
				return info;
			}
		}
		return null;
	}
	
	/* Return true if the previous level is missing or its bonus count is below its unlock level */
	public boolean isLevelLocked(int level) {
		// Level 1 is never locked. Level 3 is locked when level 2 has mostCrystals 3 and
		// crystalsNeeded 4.
		if (level <= 1) { return false; }
		LevelInfo info = getLevel(level - 1);
		if (info == null) { return true; }
		if (info.mostCrystals < info.crystalsNeeded) {
			return true;
			
		} else {
			return false;
		}
	}
	
	/* Return the level before the first level matched by isLevelLocked, else a fallback level */
	public String getNextLevelToPlay() {
		// This returns the first level whose mostCrystals is below its crystalsNeeded. The last level
		// is never tested, since j only checks level j - 1.
		for (int j = 1; j <= levels.size(); j++) {
			// Level 1 is never locked, so j is at least 2 here and j - 2 is the previous level's
			// index: if level 2 holds 2 of 4 needed crystals, j = 3 matches and "level2" is
			// returned.
			if (isLevelLocked(j)) {
				return ((LevelInfo)levels.get(j - 2)).levelName;
			}
		}
		// Reached when every checked level is unlocked, or when the list is empty, as it is with
		// showHud false since only built-in levels are ever added.
		if (GameContext.showHud) {
			return "level5";
		} else {
			return "goodbye";
		}
	}

	public int getLevelCount() {
		return levels.size();
	}

	public LevelInfo getCurrentLevel() {
		if (GameContext.currentLevel != null) {
			return findLevel(GameContext.currentLevel.levelName);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the number getLevel accepts, or -1; GameContext.currentLevel must be non-null
	 * because its name is read unguarded.
	 */
	public int getCurrentIndex() {
		for (int i = 0; i < levels.size(); i++) {
			if (((LevelInfo)levels.get(i)).levelName.equals(GameContext.currentLevel.levelName)) {
				return i + 1;
			}
		}
		return -1;
	}
	
	public String getNextLevelName() {
		// The bound stops before the last entry, so the last level or an unlisted name yields
		// null.
		for (int i = 0; i < levels.size() - 1; i++) {
			LevelInfo info = ((LevelInfo)levels.get(i));
			if (info.levelName.equals(GameContext.currentLevel.levelName)) {
				return ((LevelInfo)levels.get(i + 1)).levelName;
			}
		}
		return null;
	}
	
	/* Count the number of completed achievements */
	public int countCompleted() {
		// Each level adds up to four, one per met target, so five levels give at most 20.
		int count = 0;
		for (int j = 0; j < levels.size(); j++) {
			LevelInfo info = (LevelInfo)levels.get(j);
			if (info.isTimeMet()) {
				count++;
			}
			if (info.isDeathsMet()) {
				count++;
			}
			if (info.isDamageMet()) {
				count++;
			}
			if (info.isHookShotsMet()) {
				count++;
			}
		}
		return count;
	}

	/* Count timed levels with a hazard count of zero */
	public int countTimedLevelsWithoutDamage() {
		int count = 0;
		for (int j = 0; j < levels.size(); j++) {
			LevelInfo info = (LevelInfo)levels.get(j);
			// A bestTime above 0 marks a recorded finish, so -1 records are skipped.
			if (info.bestTime > 0 && info.bestDamage == 0) {
				count++;
			}
		}
		return count;
	}
	
	/* Count timed levels without remaining items */
	public int countTimedLevelsWithoutHookShots() {
		int count = 0;
		for (int j = 0; j < levels.size(); j++) {
			LevelInfo info = (LevelInfo)levels.get(j);
			if (info.bestTime > 0 && info.bestHookShots == 0) {
				count++;
			}
		}
		return count;
	}
	
	/* Save all achievements and optimums */
	public void saveProgress() {
		// Nothing is written, not even the file, when the current level is not in the list.
		LevelInfo info = getCurrentLevel();
		if (info == null) { return; }

		// mostCrystals only ever grows to the highest crystal count reached.
		if (info.mostCrystals < GameContext.player.crystalCount) {
			info.mostCrystals = GameContext.player.crystalCount;
		}
		
		// Records are kept only once crystalCount reaches crystalsNeeded. A lower value replaces the
		// stored one, and -1 marks "no record yet".
		if (GameContext.player.crystalCount >= info.crystalsNeeded) {
			/* New best in time remaining */
			if (GameContext.gameStats.levelStats.time < info.bestTime || info.bestTime == -1) {
				info.bestTime = GameContext.gameStats.levelStats.time;
			}
			/* New best in hazard count */
			if (GameContext.gameStats.levelStats.damage < info.bestDamage || info.bestDamage == -1) {
				info.bestDamage = (int)GameContext.gameStats.levelStats.damage;
			}
			/* New best of all collected */
			if (GameContext.gameStats.levelStats.hookShots < info.bestHookShots || info.bestHookShots == -1) {
				info.bestHookShots = GameContext.gameStats.levelStats.hookShots;
			}
			/* New best in goals */
			if (GameContext.gameStats.levelStats.deaths < info.bestDeaths || info.bestDeaths == -1) {
				info.bestDeaths = GameContext.gameStats.levelStats.deaths;
			}
		}
		
		try {
			File file = new File(UserDirectory.getBaseDirectory() + "/levels_" + saveName + ".sav");
			// createNewFile leaves an existing file alone and FileWriter then truncates it, so a
			// finished write holds every level, not just the current one.
			file.createNewFile();
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			try {
				for (Iterator i = levels.iterator(); i.hasNext();) {
					LevelInfo levelInfo = (LevelInfo)i.next();
					
					// Six lines per level: the LevelID header, then bestTime, bestDamage,
					// bestHookShots, bestDeaths and mostCrystals, the order loadLevels reads as
					// states 1 to 5.
					writer.write("LevelID=" + levelInfo.levelName);
					writer.newLine();
					writer.write("" + levelInfo.bestTime);
					writer.newLine();
					writer.write("" + levelInfo.bestDamage);
					writer.newLine();
					writer.write("" + levelInfo.bestHookShots);
					writer.newLine();
					writer.write("" + levelInfo.bestDeaths);
					writer.newLine();
					writer.write("" + levelInfo.mostCrystals);
					writer.newLine();
				}
				
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				writer.close();
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException exx) {
			exx.printStackTrace();
		}
	}
	
	/* Load the levels to build the list */
	private void loadLevels() {
		/* Add the built-in levels */
		if (GameContext.showHud) {
			LevelInfo info1 = new LevelInfo();
			levels.add(info1);
			info1.levelName = "level1";
			info1.title = "I believe I can fly";
			info1.crystalsNeeded = 5;
			info1.jumpBootsUnlocked = false;
			info1.swingUnlocked = false;
			info1.timeLimit = 53;
			info1.deathLimit = 0;
			info1.coinCount = 0;
			info1.damageLimit = 38;
			info1.musicTrack = 8;
			LevelInfo info2 = new LevelInfo();
			levels.add(info2);
			info2.levelName = "level2";
			info2.title = "Grab the Hook";
			info2.crystalsNeeded = 4;
			info2.jumpBootsUnlocked = true;
			info2.swingUnlocked = false;
			info2.timeLimit = 28;
			info2.deathLimit = 2;
			info2.coinCount = 0;
			info2.damageLimit = 0;
			info2.musicTrack = 6;
			LevelInfo info3 = new LevelInfo();
			levels.add(info3);
			info3.levelName = "level3";
			info3.title = "Electricity";
			info3.crystalsNeeded = 4;
			info3.jumpBootsUnlocked = true;
			info3.swingUnlocked = true;
			info3.timeLimit = 26;
			info3.deathLimit = 6;
			info3.coinCount = 0;
			info3.damageLimit = 0;
			info3.musicTrack = 3;
			LevelInfo info4 = new LevelInfo();
			levels.add(info4);
			info4.levelName = "level4";
			info4.title = "Use the Momentum!";
			info4.crystalsNeeded = 6;
			info4.jumpBootsUnlocked = true;
			info4.swingUnlocked = true;
			info4.timeLimit = 28;
			info4.deathLimit = 6;
			info4.coinCount = 0;
			info4.damageLimit = 0;
			info4.musicTrack = 4;
			LevelInfo info5 = new LevelInfo();
			levels.add(info5);
			info5.levelName = "level5";
			info5.title = "Give me Five!";
			info5.crystalsNeeded = 4;
			info5.jumpBootsUnlocked = true;
			info5.swingUnlocked = true;
			info5.timeLimit = 35;
			info5.deathLimit = 13;
			info5.coinCount = 0;
			info5.damageLimit = 0;
			info5.musicTrack = 8;
		}
		
		/* Load the level previews */
		for (int i = 1; i <= levels.size(); i++) {
			// Previews load before saved progress is read, so they are in place even without a
			// save file.
			LevelInfo levelInfo = getLevel(i);
			levelInfo.loadPreview();
		}
	
		/* Load current progress */
		try {
			File file = new File(UserDirectory.getBaseDirectory() + "/levels_" + saveName + ".sav");
			if (!file.exists()) {
				System.out.println("levels_" + saveName + ".sav does not exist!");
				return;
			}
			BufferedReader reader = new BufferedReader(new FileReader(file));
			// state counts lines since the last header: it is incremented before the header check
			// and reset to 0 on a header, so the next line is state 1. For LevelID=level2 followed
			// by 12.5, 0, 3, 1, 4, level2 gets bestTime 12.5, bestDamage 0, bestHookShots 3,
			// bestDeaths 1 and mostCrystals 4.
			int state = 0;
			LevelInfo stateInfo = null;
			try {
				while (reader.ready()){
					String line = reader.readLine().trim();
					state++;
					
					if (line.startsWith("LevelID=")) {
						String id = line.substring("LevelID=".length()).trim();
						state = 0;
						// An unknown id sets stateInfo to null, so its values are skipped until
						// the next known header.
						stateInfo = findLevel(id);
					
					} else if (line.length() > 0 && stateInfo != null) {
						switch (state) {
						case 1:
							stateInfo.bestTime = Float.valueOf(line);
							break;
						case 2:
							stateInfo.bestDamage = Integer.valueOf(line);
							break;
						case 3:
							stateInfo.bestHookShots = Integer.valueOf(line);
							break;
						case 4:
							stateInfo.bestDeaths = Integer.valueOf(line);
							break;
						case 5:
							stateInfo.mostCrystals = Integer.valueOf(line);
							break;
						}
					}
				}	
				
			} catch (NumberFormatException e) {
				// A malformed number ends the whole read at that line; fields parsed before it
				// keep their values.
				e.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				reader.close();
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException exx) {
			exx.printStackTrace();
		}
	}
}
