/*
 * Keeps per-level best results for one save name in a text file, extra_levels_<name>.sav, under
 * the user directory. load() parses that file when the list is constructed. save() merges the
 * current run into the current level's record and then rewrites every record. Levels are addressed
 * by 1-based index or by exact name, and the current level is found by matching
 * GameContext.currentLevel's name. The static helpers build alpha and texture states that other
 * classes such as GameTextures and Achievement call directly.
 */
package velretia;

import com.jme.image.Texture;
import com.jme.scene.state.AlphaState;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;

import app.misc.UserDirectory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * list of all extra levels (i.e. the map files) and their status in the current game
 */
public class ExtraLevelList {

	// all levels
	private ArrayList levels;

	// save game name (selects the extra_levels_<name>.sav file)
	private String saveName;

	/**
	 * The fields are set before load() runs because load reads saveName to build the file path.
	 */
	public ExtraLevelList(String saveName, boolean easyLevels)
	{
		this.saveName = saveName;
		this.levels = new ArrayList();
		load();
	}

	// get pointer to level by index
	public final LevelInfo getLevel(int index)
	{
		// Indices are 1-based: 1 returns the first element, while 0, negatives and anything past
		// size() return null instead of throwing.
		if (index <= 0)
			return null;
		if (index > (levels.size()))
			return null;
		return (LevelInfo) levels.get(index-1);
	}

	// find level by map file/dir name
	private LevelInfo findLevel(String name)
	{
		// A linear, case-sensitive search; if names repeat, the first match wins.
		for (int i=0; i<levels.size(); i++)
		{
			LevelInfo l = (LevelInfo) levels.get(i);
			if (l.levelName.equals(name))
				return l;
		}
		return null;
	}

	// number of loaded levels
	public final int levelCount()
	{
		return levels.size();
	}

	// get currently loaded level, if any
	public final LevelInfo getCurrentLevel()
	{
		if (GameContext.currentLevel != null)
			return findLevel(GameContext.currentLevel.levelName);
		else
			return null;
	}

	// get index number of current level
	public final int getCurrentLevelIndex()
	{
		// Returns a 1-based position, or 0 when no name matches. GameContext.currentLevel must be
		// non-null here.
		for (int i=0; i<levels.size(); i++)
			if (((LevelInfo)levels.get(i)).levelName.equals(GameContext.currentLevel.levelName))
				return i+1;
		return 0;
	}

	// get next level to load from the level set
	public final String getNextLevelPath()
	{
		// find next level
		for (int i=0; i<levels.size()-1; i++)
			if (((LevelInfo)levels.get(i)).levelName.equals(GameContext.currentLevel.levelName))
				return "extra/" + ((LevelInfo)levels.get(i+1)).levelName;
		// The loop stops one short of the end so that i+1 stays in range; the last level, or a
		// name that is not listed, therefore yields null.
		return null;
	}

	// save stats of current level to extra_levels_xxx.sav
	public final void save()
	{
		// get currently loaded level, if any
		LevelInfo level = getCurrentLevel();
		// Nothing is recorded or written when no level is loaded.
		if (level == null)
			return;

		// compare/set bonus item count first
		if (level.mostCrystals < GameContext.player.crystalCount)
			level.mostCrystals = GameContext.player.crystalCount;

		// compare/set stats if level goal was reached
		if (GameContext.player.crystalCount >= level.crystalsNeeded)
		{
			// A value of -1 marks an unset best, which any finished run replaces; otherwise only a
			// strictly smaller value wins. E.g. bestTime -1 and a run of 42.5 stores 42.5, and a
			// later 50.0 leaves it unchanged.
			if ((GameContext.gameStats.levelStats.time < level.bestTime)
				|| (level.bestTime == -1.0f))
				level.bestTime = GameContext.gameStats.levelStats.time;
			// Damage is a float that is truncated into the int record, so 12.7 is stored as 12.
			if ((GameContext.gameStats.levelStats.damage < level.bestDamage)
				|| (level.bestDamage == -1))
				level.bestDamage = (int) GameContext.gameStats.levelStats.damage;
			if ((GameContext.gameStats.levelStats.hookShots < level.bestHookShots)
				|| (level.bestHookShots == -1))
				level.bestHookShots = GameContext.gameStats.levelStats.hookShots;
			if ((GameContext.gameStats.levelStats.deaths < level.bestDeaths)
				|| (level.bestDeaths == -1))
				level.bestDeaths = GameContext.gameStats.levelStats.deaths;
		}

		// open file, store data
		File f;
		try {
			f = new File(UserDirectory.getBaseDirectory() + "/extra_levels_" + saveName + ".sav");
			// The FileWriter truncates the file, so each save rewrites every record and not just
			// the current one.
			f.createNewFile();
			BufferedWriter out = new BufferedWriter(new FileWriter(f));
			try
			{
				// Each level writes six lines in a fixed order: LevelID=name, time, damage, hook
				// shots, deaths and crystals. This is the order that load's line counter expects.
				for (Iterator i = levels.iterator(); i.hasNext();)
				{
					level = (LevelInfo) i.next();
					out.write("LevelID="+level.levelName);
					out.newLine();
					out.write(""+level.bestTime);
					out.newLine();
					out.write(""+level.bestDamage);
					out.newLine();
					out.write(""+level.bestHookShots);
					out.newLine();
					out.write(""+level.bestDeaths);
					out.newLine();
					out.write(""+level.mostCrystals);
					out.newLine();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				// Closing in finally releases the writer even when a write fails; an IOException
				// from close itself reaches the outer catch.
				out.close();
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}

	private void load()
	{
		// Uses the 1-based getLevel, so i runs from 1 through size().
		for (int i=1; i<=levels.size(); i++)
		{
			LevelInfo level = getLevel(i);
			level.loadPreview();
		}

		// open file, load data
		File f;
		try {
			f = new File(UserDirectory.getBaseDirectory() + "/extra_levels_" + saveName + ".sav");
			// Without a save file, every level keeps the values it already has.
			if (!f.exists())
			{
				System.out.println("extra_levels_" + saveName + ".sav does not exist!");
				return;
			}
			LevelInfo level = null;
			BufferedReader in = new BufferedReader(new FileReader(f));
			try
			{
				int entryLinePos = 0;
				while(in.ready())
				{
					// Trimming lets stray whitespace around values and headers still parse.
					String curLine = in.readLine().trim();
					// Counts lines since the last LevelID header. The header resets the counter to
					// 0, so the following lines are 1 (time) through 5 (crystals).
					entryLinePos++;

					// start of new entry?
					if (curLine.startsWith("LevelID="))
					{
						String levelID = curLine.substring(8);
						// An unknown ID sets level to null, so the value lines that follow it are
						// skipped until the next header.
						level = findLevel(levelID.trim());
						entryLinePos = 0;
					}
					// only interpret non-empty lines of a known level
					else if ((curLine.length()>0) && (level != null))
					{
						// Positions above 5 and blank lines are ignored.
						switch (entryLinePos)
						{
						case 1: // time
							level.bestTime = Float.valueOf(curLine).floatValue();
							break;
						case 2: // damage
							level.bestDamage = Integer.valueOf(curLine).intValue();
							break;
						case 3: // hook shots
							level.bestHookShots = Integer.valueOf(curLine).intValue();
							break;
						case 4: // number of deaths
							level.bestDeaths = Integer.valueOf(curLine).intValue();
							break;
						// Position 5 holds the value that save writes last, which is mostCrystals.
						case 5: // checkpoint index
							level.mostCrystals = Integer.valueOf(curLine).intValue();
							break;
						}
					}
				}
			}
			catch (NumberFormatException e) {
				// A malformed number stops parsing the rest of the file; values already read are
				// kept.
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				in.close();
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}

	public ExtraLevelList() {
	}

	/**
	 * Both factories apply identical settings to a state obtained from the display system.
	 */
	public static AlphaState createAlphaState() {
		AlphaState as = DisplaySystem.a_6().a_9().a_4();
		as.a(true);
		as.a(4);
		as.b(5);
		as.b(true);
		as.c(4);
		return as;
	}

	public static AlphaState createBlendAlphaState() {
		AlphaState as = DisplaySystem.a_6().a_9().a_4();
		as.a(true);
		as.a(4);
		as.b(5);
		as.b(true);
		as.c(4);
		return as;
	}

	/**
	 * The file is resolved as a classpath resource next to GameContext. texMode is passed to the
	 * texture manager, and wrap selects the argument 3 or 0 for the texture.
	 */
	public static TextureState loadTexture(String file, int texMode, int texCorrection, boolean wrap)
	{
		TextureState ts = DisplaySystem.a_6().a_9().a_12();

		Texture t = TextureManager.a(GameContext.class.getResource(file), texMode, 1);
		t.a (1.0f);
		if (wrap)
			t.d(3);
		else
			t.d(0);

		ts.a(t);
		ts.b_4();

		return ts;
	}

	/**
	 * Equivalent to loadTexture(file, 6, ..., true): fixed mode 6 and argument 3.
	 */
	public static TextureState loadResourceTexture(String file)
	{
		TextureState ts = DisplaySystem.a_6().a_9().a_12();
		Texture t = TextureManager.a(GameContext.class.getResource(file), 6, 1);
		t.a (1.0f);
		t.d(3);

		ts.a(t);
		ts.b_4();

		return ts;
	}

	/**
	 * Reads from the filesystem instead of the classpath. A missing file returns null, and a
	 * malformed URL returns the state without a texture added.
	 */
	public static TextureState loadFileTexture(String file)
	{
		// open image file and read it into a texture
		File f = new File(file);
		if (!f.exists())
		{
			System.out.println("File not Found!: " + f.getAbsolutePath());
			return null;
		}

		TextureState ts = DisplaySystem.a_6().a_9().a_12();
		try {
			Texture t = TextureManager.a(f.toURL(), 6, 1);
			t.a(1.0f);
			t.d(3);

			ts.a(t);
			ts.b_4();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return ts;
	}
}
