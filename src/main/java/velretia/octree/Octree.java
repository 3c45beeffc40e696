/*
 * Holds a level as a tree of octree cells under one scene node, and builds, saves, loads, updates
 * and disposes it. load() unloads the current level and creates a new Octree, whose constructor
 * makes it GameContext.currentLevel at once. It then reads the root cell and orientation from the
 * .lvl file and the animation table from the .ani file. Finally it attaches the level to the
 * scene, builds the backdrop and resets the timer. save() writes the same fields in the same
 * order. The static id counter and timer are shared by every level; the counter is stored in the
 * file header and restored from it.
 */
package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.TriMesh;
import com.jme.scene.batch.TriangleBatch;
import com.jme.scene.geometryinstancing.GeometryBatchInstance;
import com.jme.scene.geometryinstancing.GeometryBatchInstanceAttributes;
import com.jme.scene.geometryinstancing.instance.GeometryBatchCreator;
import com.jme.scene.shape.Box;
import com.jme.system.PropertiesIO;
import com.jme.util.geom.BufferUtils;

import app.misc.UserDirectory;
import app.misc.VectorUtil;

import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameSession;
import velretia.GameSounds;
import velretia.LevelInfo;
import velretia.MusicPlayer;
import velretia.PlayerInputHandler;
import velretia.SaveManager;
import velretia.WallMaterial;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Octree extends Node
{
	/**
	 * The whole cell tree; it stays null after the public constructor until load() creates it from
	 * the stored node type.
	 */
	private OctreeNode root;
	public String levelName = "";
	public LevelInfo levelInfo;
	public boolean dirty = false;
	public boolean exitReached = false;
	public boolean levelFinished = false;

	private Vector3f spawnPoint = new Vector3f(256, 280, 256);
	private Vector3f xAxis = new Vector3f(1, 0, 0);
	private Vector3f zAxis = new Vector3f(0, 0, -1);
	private Vector3f yAxis = new Vector3f(0, 1, 0);

	/**
	 * Shared by all levels and cells; load() overwrites it from the file header when showHud is
	 * set, so ids continue from the saved value.
	 */
	private static int idCounter = 0;

	private int levelSize;
	private ParamTable animations;
	public boolean paused = false;
	public static float timer = 0.0f;


	private static Vector3f tempVector = new Vector3f();

	/**
	 * Pre-increments, so after the counter starts at 0 the first id handed out is 1.
	 */
	public static int nextId()
	{
		return ++idCounter;
	}

	/**
	 * The cast fails with ClassCastException if the cell found under that id is not an
	 * AnimatedBlock.
	 */
	public final AnimatedBlock getNode(int id)
	{
		return (AnimatedBlock) root.findById(id);
	}

	/**
	 * Used by load(); registering as currentLevel here means cells read afterwards attach
	 * themselves to this level, not the old one.
	 */
	public Octree()
	{
		super("Octree");
		GameContext.currentLevel = this;
		animations = new ParamTable();
	}

	/**
	 * Builds the blank level: a 512-unit solid cube at the origin with a "Base" animation entry
	 * whose typeId is -1.
	 */
	private Octree(int levelSize)
	{
		super("Octree");

		GameContext.currentLevel = this;
		this.levelSize = 512;
		animations = new ParamTable();
		ParamEntry entry = animations.findOrCreate("Base");
		entry.typeId = -1;
		root = new SolidOctreeNode(Octree.nextId(), null, new Vector3f(0, 0, 0), 512);
		// split() returns the replacement cell, so root must be reassigned; the casts below rely
		// on it now being a BranchOctreeNode.
		root = root.split();
		// empty the four upper children of the root
		{
			OctreeNode cell;
			cell = ((BranchOctreeNode) this.root).getChild(0, 1, 0);
			cell.makeEmpty();
			cell = ((BranchOctreeNode) this.root).getChild(1, 1, 0);
			cell.makeEmpty();
			cell = ((BranchOctreeNode) this.root).getChild(0, 1, 1);
			cell.makeEmpty();
			cell = ((BranchOctreeNode) this.root).getChild(1, 1, 1);
			cell.makeEmpty();
		}

		// Forces every batched mesh to be rebuilt for the new tree.
		OctreeBatcher.getInstance().markAllDirty();
	}

	/**
	 * After this the animation table is null, so the level must not be updated or saved again.
	 */
	public final void dispose()
	{
		GameContext.collisionWorld.clear();
		try
		{
			this.root.finalize();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		animations.disposeAll();
		animations = null;
		d();
		f_3();
	}

	public final ParamTable getAnimations()
	{
		return this.animations;
	}

	/**
	 * Strictly greater: a timer of exactly 1.0 still counts as not expired.
	 */
	public static boolean isTimerExpired()
	{
		if( timer > 1.0f )
		{
			return true;
		}
		return false;
	}

	/**
	 * Calls with a positive step do nothing until the accumulated timer passes 1 second; at 0.016
	 * s per frame that is about 63 frames after a reset. A zero step always gets through, which
	 * load() uses to run one pass at once. Game time and animations are scaled by gameSpeed and
	 * skipped while paused, but the cell tree gets the raw step even when paused.
	 */
	public final void update(float pElapsed)
	{
		Octree.timer += pElapsed;
		if( !Octree.isTimerExpired() && pElapsed > 0 )
			return;

		if( !GameSession.paused )
		{
			GameContext.gameStats.levelStats.time += pElapsed * GameContext.gameSpeed;
			this.animations.update(pElapsed * GameContext.gameSpeed);
		}

		this.root.update(pElapsed);
	}

	public final void refresh()
	{
		this.root.onLeave();
	}


	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		this.root = null;
	}

	public final OctreeNode getRoot()
	{
		return this.root;
	}

	/**
	 * Writes <name>.lvl and <name>.ani to the user directory. The header is written only while
	 * showHud is set, and load() reads it under the same flag. The flag must match between saving
	 * and loading, or every later field is misread. Returns false when a file could not be written.
	 */
	public final boolean save(String pLevelName, boolean pUserLevel)
	{
		String homePrefix = UserDirectory.getBaseDirectory();
		String fileName;
		fileName = homePrefix + "/" + pLevelName;
		try
		{
			BufferedOutputStream streamLevel = new BufferedOutputStream(new FileOutputStream(fileName + ".lvl"));
			ObjectOutputStream archiveLevel = new ObjectOutputStream(streamLevel);
			if (GameContext.showHud)
			{
				// Header: id counter, then the level name (the file name when levelName is empty),
				// then the level size, then a fixed tag that load() reads and discards.
				archiveLevel.writeInt(idCounter);
				if (this.levelName.length() > 0)
				{
					archiveLevel.writeUTF(this.levelName);
				}
				else
				{
					archiveLevel.writeUTF(pLevelName);
				}
				archiveLevel.writeInt(this.levelSize);
				archiveLevel.writeUTF("Demo");
			}
			// save root
			OctreeNode rootNode = this.root;
			// The ordinal goes first so load() can create the matching class through
			// createNodeForType; reordering NodeType changes how existing files are read.
			archiveLevel.writeInt(rootNode.getType().ordinal());
			rootNode.writeExternal(archiveLevel);
			// save orientation
			this.xAxis.writeExternal(archiveLevel);
			this.zAxis.writeExternal(archiveLevel);
			this.yAxis.writeExternal(archiveLevel);
			this.spawnPoint.writeExternal(archiveLevel);
			archiveLevel.close();
			streamLevel.close();

			// The .ani file is only opened once the .lvl file is closed, so a failure here leaves
			// the new .lvl on disk while the method returns false.
			BufferedOutputStream streamAnimations = new BufferedOutputStream(new FileOutputStream(fileName + ".ani"));
			ObjectOutputStream archiveAnimations = new ObjectOutputStream(streamAnimations);
			this.animations.writeExternal(archiveAnimations);
			archiveAnimations.close();
			streamAnimations.close();
			System.out.println("Level saved: " + pLevelName);
			return true;
		}
		catch (FileNotFoundException exception)
		{
			exception.printStackTrace();
		}
		catch (IOException exception)
		{
			exception.printStackTrace();
		}
		return false;
	}

	private static void unloadCurrent()
	{
		// Does nothing when no level is loaded.
		if (GameContext.currentLevel != null)
		{
			GameContext.currentLevel.dispose();
			System.gc();
		}
	}

	/**
	 * "empty" builds a blank level instead of reading files. Built-in levels come from the
	 * relative "level/" folder and user levels from the user directory. With showHud set, built-in
	 * names not starting with "level" are ignored. A missing .lvl file returns before the current
	 * level is unloaded; a level or animation file that cannot be read gives the blank level.
	 */
	public static void load(String pLevelName, boolean pUserLevel)
	{
		if (GameContext.showHud && !pUserLevel)
		{
			if (!pLevelName.startsWith("level"))
			{
				return;
			}
		}

		GameSounds.stopHookingSound();

		if (pLevelName.equals("empty"))
		{
			// Clears currentLevel, and the constructor below sets it again, so the next line
			// attaches the new blank level.
			Octree.unloadCurrent();
			GameContext.currentLevel = null;
			new Octree(512);
			GameContext.sceneRoot.a(GameContext.currentLevel);

			// center
			GameContext.player.teleport(new Vector3f(256, 280, 256));
			GameContext.currentLevel.buildBackdrop();

			GameContext.currentLevel.root.onEnter();
			GameContext.currentLevel.animations.updateBaseItems();

			OctreeBatcher.getInstance().markAllDirty();
			Octree.timer = 0;
			GameContext.sceneRoot.o();
			GameContext.sceneRoot.a(0.0f, true);

			return;
		}
		if( !pUserLevel )
		{
			SaveManager.resetSaveName();
		}
		String fileName;
		if( !pUserLevel )
		{
			fileName = "level/" + pLevelName;
		}
		else
		{
			String homePrefix = UserDirectory.getBaseDirectory();
			fileName = homePrefix + "/" + pLevelName;
		}
		File file;
		file = new File(fileName + ".lvl");
		if( !file.exists() )
		{
			System.out.println("File does not exist!: " + pLevelName);
			return;
		}


		// Unloading happens only after the .lvl file is found to exist, so a missing file leaves
		// the current level running.
		Octree.unloadCurrent();

		Octree nextLevel = null;

		try
		{
			nextLevel = new Octree();
			BufferedInputStream streamLevel = new BufferedInputStream(new FileInputStream(fileName + ".lvl"));
			ObjectInputStream archiveLevel = new ObjectInputStream(streamLevel);
			if (GameContext.showHud)
			{
				idCounter = archiveLevel.readInt();
				nextLevel.levelName = archiveLevel.readUTF();
				nextLevel.levelSize = archiveLevel.readInt();
				archiveLevel.readUTF();
			}

			// load root
			nextLevel.root = Octree.createNodeForType(NodeType.values()[archiveLevel.readInt()]);
			if (nextLevel.root == null)
			{
				System.out.println("loadOctreeFromFile: Root-Creation failed!");
				archiveLevel.close();
				// The recursive call unloads nextLevel, which is currentLevel since its
				// constructor ran, before building the blank level.
				Octree.load("empty", true);
				return;
			}
			nextLevel.root.readExternal(archiveLevel);
			// load orientation
			nextLevel.xAxis.readExternal(archiveLevel);
			nextLevel.zAxis.readExternal(archiveLevel);
			nextLevel.yAxis.readExternal(archiveLevel);
			nextLevel.spawnPoint.readExternal(archiveLevel);
			// Only built-in levels take the camera axes and spawn point from the file. The stored
			// spawn point is where the player is placed.
			if (!pUserLevel)
			{
				GameContext.camera.b_4().a(nextLevel.xAxis);
				GameContext.camera.c().a(nextLevel.zAxis);
				GameContext.camera.d_3().a(nextLevel.yAxis);
				GameContext.player.teleport(nextLevel.spawnPoint);
			}
			archiveLevel.close();
			streamLevel.close();


			BufferedInputStream streamAnimations = new BufferedInputStream(new FileInputStream(fileName + ".ani"));
			ObjectInputStream archiveAnimations = new ObjectInputStream(streamAnimations);
			if (!pUserLevel)
			{
				// currentLevel is already nextLevel here, so this calls onLeave on the tree just
				// read, before the animations are loaded.
				GameContext.currentLevel.root.onLeave();
			}
			nextLevel.animations.readExternal(archiveAnimations);

			archiveAnimations.close();
			streamAnimations.close();
		}
		catch (FileNotFoundException exception)
		{
			exception.printStackTrace();
			Octree.load("empty", true);
			return;
		}
		catch (IOException exception)
		{
			exception.printStackTrace();
			Octree.load("empty", true);
			return;
		}
		catch (ClassNotFoundException exception)
		{
			exception.printStackTrace();
			Octree.load("empty", true);
			return;
		}

		// User levels skip onEnter, the animation refresh and the base-item update, so their cells
		// start in the state they were read in.
		if (!pUserLevel)
		{
			nextLevel.root.onEnter();
			nextLevel.animations.refreshAll();
			nextLevel.animations.updateBaseItems();
		}
		GameContext.sceneRoot.a(nextLevel);
		nextLevel.buildBackdrop();
		OctreeBatcher.getInstance().markAllDirty();
		GameContext.sceneRoot.o();
		GameContext.sceneRoot.a(0.0f, true);
		System.out.println("Level loaded: " + pLevelName);
		nextLevel.paused = false;
		nextLevel.levelInfo = GameContext.getCurrentLevelInfo();

		if (!pUserLevel && nextLevel.levelInfo != null)
		{
			GameContext.overlay.helpPanel.showMessage(nextLevel.levelInfo.title, 1.5f, false, 2.5f);
		}
		// The welcome voice plays only for "level1", with a sound volume above zero and
		// PropertiesIO.d_4() true.
		if (pLevelName.equals("level1"))
		{
			if (GameOptions.soundVolume > 0)
			{
				if( PropertiesIO.d_4() )
				{
					GameSounds.voiceWelcomeSound.a();
				}
			}
		}
		MusicPlayer.playLevelMusic();

		// The timer is reset and then update(0) runs one full pass, since a zero step bypasses the
		// timer check.
		Octree.timer = 0.0f;
		nextLevel.update(0.0f);
		PlayerInputHandler.autoRun = false;
	}

	private void buildBackdrop()
	{
		// Seeding from the summed character codes makes the backdrop repeat for a given name, e.g.
		// "ab" gives 97 + 98 = 195. Names with the same letters in another order get the same
		// seed. An empty name sums to 0 and is replaced by a fixed nonzero seed.
		GameContext.backdropRoot.f_3();

		// seed from the level name so every level gets the same backdrop each time
		int check = 0;
		for (int i = 0; i < this.levelName.length(); ++i)
		{
			check += this.levelName.charAt(i);
		}
		if (check == 0)
		{
			check = 8723563;
		}
		FastMath.a.setSeed( check );
		Box boxMesh = new Box("SpaceBox", new Vector3f(), 128, 128, 128);
		boxMesh.a(0).a(0, 2.0f);

		// Builds 15 clusters. Each starts at a random point from VectorUtil.randomOnSphere with
		// radius 3000 (the value in cullDistance), combined with half the level size on each axis.
		for (int i = 0; i < 15; ++i)
		{
			final float cullDistance = 3000.0f;
			Vector3f position = VectorUtil.randomOnSphere(tempVector, cullDistance).c(this.levelSize / 2, this.levelSize / 2, this.levelSize / 2);


			GeometryBatchCreator boxBatchCreator = new GeometryBatchCreator();
			int groupI;
			// The bound is drawn anew on every check, so each pass compares against a fresh value
			// from 2 to 6. Each draw also advances the seeded generator, which shifts all later
			// draws.
			for (groupI = 0; groupI < FastMath.a.nextInt(5)+2; ++ groupI)
			{
				// The position moves 256 units along one random axis before each box is placed, so
				// even the first box sits off the cluster start.
				switch (FastMath.a.nextInt(3))
				{
				case 0:
					position.a_6 += 256.0f;
					break;
				case 1:
					position.b_5 += 256.0f;
					break;
				case 2:
					position.c_3 += 256.0f;
					break;
				}

				GeometryBatchInstanceAttributes boxAttributes = new GeometryBatchInstanceAttributes(position, Vector3f.e, Vector3f.a_5, ColorRGBA.b);
				boxBatchCreator.a(new GeometryBatchInstance(boxMesh.a(0), boxAttributes));
			}

			TriMesh batchTriMesh = new TriMesh();
			TriangleBatch batchTriangle = batchTriMesh.a(0);
			batchTriangle.a(new BoundingBox());
			batchTriangle.a(BufferUtils.a_8(boxBatchCreator.b()));
			batchTriangle.c(BufferUtils.b(boxBatchCreator.a_4()));
			batchTriangle.b(BufferUtils.b(boxBatchCreator.a_4()));
			batchTriangle.a(BufferUtils.c(boxBatchCreator.a_4()), 0);
			batchTriangle.a( BufferUtils.d(boxBatchCreator.a_4() << 2) );
			WallMaterial.farspaceWall.applyTexture(batchTriMesh, 0);
			boxBatchCreator.a(batchTriangle);
			batchTriangle.c_3();
			GameContext.backdropRoot.a(batchTriMesh);
		}
	}


	/**
	 * Every cell is created with id -1 and the real id comes from readExternal. Trigger and
	 * upgrade types both give CrystalUpgrade, and the turret type gives a plain solid cell. An
	 * unmapped type returns null, which load() treats as a failed read.
	 */
	public static OctreeNode createNodeForType(NodeType pType)
	{
		if (pType == NodeType.NODE_OCTREE_SOLID)
			return new SolidOctreeNode(-1);
		if (pType == NodeType.NODE_OCTREE_EMPTY)
			return new EmptyNode(-1);
		if (pType == NodeType.NODE_OCTREE_BRANCH)
			return new BranchOctreeNode(-1);
		if (pType == NodeType.NODE_OCTREE_ANIMATED)
			return new AnimatedBlock(-1);
		if (pType == NodeType.NODE_OCTREE_TRIGGER || pType == NodeType.NODE_OCTREE_UPGRADE)
			return new CrystalUpgrade(-1);
		if (pType == NodeType.NODE_OCTREE_TRANSITION)
			return new TransitionNode(-1);
		if (pType == NodeType.NODE_OCTREE_CHECKPOINT)
			return new CheckpointNode(-1);
		if (pType == NodeType.NODE_OCTREE_TUTORIAL)
			return new TutorialNode(-1);
		if (pType == NodeType.NODE_OCTREE_ANIMATION_TRIGGER)
			return new AnimationSolidTriggerNode(-1);
		if( pType == NodeType.NODE_OCTREE_ANIMATION_TRIGGER_INVISIBLE)
			return new AnimationTriggerInvisibleNode(-1);
		if (pType == NodeType.NODE_OCTREE_SOUND_TRIGGER)
			return new SoundTriggerNode(-1);
		if (pType == NodeType.NODE_OCTREE_TRAP)
			return new OctreeTrap(-1);
		if (pType == NodeType.NODE_OCTREE_ELECTRIC_TRAP)
			return new ElectricTrap(-1);
		if (pType == NodeType.NODE_OCTREE_SCREEN)
			return new ScreenNode(-1);
		if (pType == NodeType.NODE_OCTREE_TURRENT)
			return new SolidOctreeNode(-1);

		return null;
	}
}
