/*
 * Runs the game's start-up and its per-frame loop on top of HookGameState. The constructor
 * publishes the scene root, a SelectionNode showing a LoadingScreen and, when enabled, the audio
 * system through GameContext. The per-frame method a then runs one timed loading stage per call
 * for six calls. Later stages use what earlier ones made, such as the player from stage 2 whose
 * hook model is loaded in stage 6. From the seventh call on, a runs gameplay updates, while b
 * draws only the selection node until loading ends and afterwards the scene, panel and popup.
 */
package velretia;

import com.jme.image.Texture;
import com.jme.input.AbsoluteMouse;
import com.jme.input.Mouse;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Skybox;
import com.jme.scene.state.CullState;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;
import com.jme.util.TextureManager;
import com.jmex.audio.AudioSystem;
import com.jmex.audio.openal.OpenALSystem;
import com.jmex.effects.particles.ParticleMesh;

import velretia.grapple.GrappleBolt;
import velretia.grapple.Player;
import velretia.menu.AchievementPopup;
import velretia.menu.GameOverlay;
import velretia.menu.LoadingScreen;
import velretia.menu.MainMenu;
import velretia.octree.ElectricTrap;
import velretia.octree.Octree;
import velretia.octree.OctreeBatcher;
import velretia.octree.SolidOctreeNode;
import gui.SelectionNode;
import app.misc.HookGameState;
import app.misc.Localization;
import app.misc.TimeFormat;
import app.misc.VectorUtil;

import java.util.logging.Level;
import java.util.logging.LogManager;

/**
 * Game screen container
 */
public final class GameScreen extends HookGameState
{
  private Mouse mouse;

  /**
   * Built in loading stage 6; gameplay frames, which only begin after that stage, move it to the
   * camera position each frame.
   */
  private Skybox skybox;

  /**
   * Non-null from construction until the end of stage 6; b uses that to choose between
   * loading-only and full rendering.
   */
  private LoadingScreen loadingScreen;
  /**
   * Number of loading stages run so far, from 0 to 6; a stays in the loading branch while it is
   * below 6.
   */
  private int loadStep = 0;
  private long loadTimeMillis = 0;

  /**
   * Counts consecutive gameplay frames longer than 0.0275 s; any shorter frame sets it back to 0.
   */
  private int slowFrameCount = 0;

  /**
   * GameContext.sceneRoot is assigned before the cull state is attached to it, and the selection
   * node exists before the loading panel is set on it.
   */
  public GameScreen(String name)
  {
    super(name);

    GameContext.sceneRoot = a;

    LogManager.getLogManager().getLogger("com.jme.scene.Node").setLevel(Level.OFF);

    CullState state = DisplaySystem.a_6().a_9().a_6();
    state.a(2);
    state.c(true);
    GameContext.sceneRoot.a(state);

    GameContext.selectionNode = new SelectionNode();

    /* Create the loading panel. */
    loadingScreen = new LoadingScreen();
    GameContext.selectionNode.setPanel(loadingScreen);

    // Initialize the audio system
    if (PropertiesIO.d_4())
    {
      // Reached only when PropertiesIO.d_4() is true; if OpenALSystem.a_12 is also set, the
      // obtained system is not stored, PropertiesIO.a_6 is set instead and no volume is applied.
      AudioSystem system = AudioSystem.a();
      if (OpenALSystem.a_12)
        PropertiesIO.a_6 = true;
      else
      {
        System.out.println("Init audio!");
        GameContext.audioSystem = system;
        system.a(GameOptions.soundVolume);
      }
    }
    MusicPlayer.playTrack(0, true);

    a.a(0.0f, true);
    a.o();
  }

  /**
   * Creates the skybox and the background star particles.
   */
  private void buildScene() {
    // Each side is 20000 units, which leaves room for the star shell built below, whose radii stay
    // below 15000.
    skybox = new Skybox("skybox", 20000.0f, 20000.0f, 20000.0f);
    Texture north = TextureManager.a(GameContext.class.getResource("/data/texture/skybox_01.dds"),
            2, 1, -2, 0.0f, true);
    Texture south = TextureManager.a(GameContext.class.getResource("/data/texture/skybox_02.dds"),
            2, 1, -2, 0.0f, true);

    skybox.a(0, north);
    skybox.a(3, north);
    skybox.a(1, south);
    skybox.a(2, north);
    skybox.a(4, south);
    skybox.a(5, south);

    skybox.b_6();
    a.a(skybox);

    FastMath.a.setSeed(342331L);

    for (int i=0; i < 30; i++) {
      ParticleMesh particleMesh = ParticleEffects.createStarEffect();

      Vector3f startPosition = particleMesh.i_3();
      // nextFloat lies in [0, 1), so the radius falls in [8000, 15000); a draw of 0.5 gives 8000 +
      // 3500 = 11500.
      float radius = 8000.0f + FastMath.a.nextFloat()*7000.0f;
      VectorUtil.randomOnSphere(startPosition, radius);

      a.a(particleMesh);
    }
  }

  /**
   * While fewer than six stages have run, each call invokes super.a, advances loadStep and runs
   * that stage; every later call runs one gameplay frame instead.
   */
  @Override
  public final void a(float deltaTime)
  {
    if (loadStep < 6)
    {
      super.a(deltaTime);
      loadStep++;
      int index = loadStep;

      if (loadStep > 0) {
        long t0 = System.currentTimeMillis();

        switch (index)
        {
          case 1:
            TimeFormat.configureFormat();
            GameContext.resetProfiles();
            SolidOctreeNode.initSharedBoxes();

            GameContext.particleEffects = new ParticleEffects();

            GameContext.backdropRoot = new Node();
            a.a(GameContext.backdropRoot);

            GrappleBolt.loadAssets();

            ElectricTrap.loadTemplates();

            GameContext.camera = camera;
            display.a_9();

            loadingScreen.setLoadingText(Localization.translate("LOADING_STATE_2") + " (" + index + "/" + 5 + ")");
            break;

          case 2:
            // Stage 2 creates the player at (256, 280, 256), the mouse, the overlay and the input
            // handler, and only then starts level 0.
            GameContext.player = new Player(new Vector3f(256.0f, 280.0f, 256.0f));

            // Initialize the mouse
            mouse = new AbsoluteMouse("Mouse Input", display.a_7(), display.b());

			GameContext.overlay = new GameOverlay(mouse);
            overlayNode = GameContext.overlay;

            overlayNode.d(3);
            overlayNode.o();
            overlayNode.a(0.0f, true);

            GameContext.inputHandler = new PlayerInputHandler(camera);

            GameSession.restartLevel(0);

            loadingScreen.setLoadingText(Localization.translate("LOADING_STATE_3") + " (" + index + "/" + 5 + ")");
            break;

          case 3:
            WallMaterial.init();

            loadingScreen.setLoadingText(Localization.translate("LOADING_STATE_4") + " (" + index + "/" + 5 + ")");
            break;

          case 4:
            GameTextures.load();

            loadingScreen.setLoadingText(Localization.translate("LOADING_STATE_5") + " (" + index + "/" + 5 + ")");
            break;

          case 5:
            GameSounds.loadSounds();

            loadingScreen.setLoadingText(Localization.translate("LOADING_STATE_6") + " (" + index + "/" + 5 + ")");
            break;

          // Stage 6 needs the player from stage 2 for its hook model; swapping the loading panel
          // for the start menu and nulling loadingScreen switches b to full rendering.
          case 6:
            buildScene();

            GameContext.player.getHook().loadModel();

            GameContext.selectionNode.createPointer();
            MainMenu.createScreens();
            GameContext.selectionNode.setPanel(MainMenu.startMenu);

            loadingScreen = null;
            a.a(0.0f, true);
            a.o();

            GameContext.player.update(0.0f);
            GameContext.overlay.update(0.0f);
            break;

          default:
            break;
        }

        long deltaT = System.currentTimeMillis() - t0;
        loadTimeMillis += deltaT;

        if (GameOptions.debugMode) {
          System.out.println("Loading part " + this.loadStep + " took: " + (deltaT / 1000.0f) + " s");

          if (this.loadStep == 6) {
            System.out.println("Loading all Resources took: " + (loadTimeMillis / 1000.0f) + " s");
          }
        }
      }
    } else
    {
      // Achievement, popup, save and batch updates run on every gameplay frame, even when the
      // controller is active or the frame is long.
      AchievementManager.getInstance().update(deltaTime, false);

      // Update the achievements popup
      AchievementPopup.getInstance().update(deltaTime);

      SaveManager.applyPending();

      OctreeBatcher.getInstance().flush();

      // Advance the game clock
      if (!GameSession.paused)
        GameContext.gameTime += deltaTime * GameContext.gameSpeed;

      GameController.getInstance().update(deltaTime);

      // Frames of 0.1 s or longer, or frames where the controller reports active, skip this whole
      // block, including input and cursor, but still reach super.a below.
      if (!GameController.getInstance().isActive() && deltaTime < 0.1) {
        if (!GameContext.selectionNode.hasPanel()) {
          // Play time only grows while no panel is shown and the frame is shorter than 0.1 s.
          SaveData.playTime += deltaTime;

          // Show the help panel after more than 120 consecutive slow frames
          if (deltaTime > 0.0275) {
            // The 121st frame in a row longer than 0.0275 s turns the warning on; a single frame
            // at or below 0.0275 s turns it off and restarts the count.
            this.slowFrameCount++;
            if (this.slowFrameCount > 120) {
              GameContext.overlay.helpPanel.setFramerateWarningVisible(true);
            }
          } else {
            this.slowFrameCount = 0;
            GameContext.overlay.helpPanel.setFramerateWarningVisible(false);
          }

          // Keep the skybox centered on the camera
          this.skybox.i_3().a(camera.a_4());

          WallMaterial.updateAll(deltaTime);

          // The player updates only while Octree.isTimerExpired() returns true, whereas the level
          // updates on every such frame.
          if (Octree.isTimerExpired())
            GameContext.player.update(deltaTime);
          GameContext.currentLevel.update(deltaTime);
        }

        // Update the player input
        GameContext.inputHandler.a(deltaTime);

        // Animate the cursor
        GameContext.cursor.animate(deltaTime);

        if (!GameContext.selectionNode.hasPanel())
          GameContext.overlay.update(deltaTime);
      }

      super.a(deltaTime);

      CursorNode.refreshCursorState();
    }
  }

  @Override
  public final void b(float deltaTime) {
    if (loadingScreen != null) {
      GameContext.selectionNode.render(display.a_9(), deltaTime);
    } else {
      // The 3D scene is skipped whenever a shown panel hides it. The panel and popup are drawn
      // last so they sit on top.
      if (!GameContext.selectionNode.hidesScene())
        super.b(deltaTime);

      // Render the selection panel
      GameContext.selectionNode.render(display.a_9(), deltaTime);

      // Render the achievement popup
      display.a_9().a(AchievementPopup.getInstance());
    }
  }

  @Override
  public final void applyCamera()
  {
    // Set the window title
    display.a_8("Grappling Hook");

    super.applyCamera();
  }
}
