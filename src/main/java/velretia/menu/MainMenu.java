package velretia.menu;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.state.TextureState;

import velretia.ExtraLevelList;
import velretia.GameTextures;

import gui.Button;
import gui.Panel;

import java.util.ArrayList;

/**
 * Base class for the menu screens. It draws the animated background images,
 * the sweeping streak and the spark that runs along the menu frame.
 */
public class MainMenu extends Panel {
	/** Main menu screen. */
    public static MainMenu startMenu;
	/** Level selection screen. */
	public static MainMenu levelMenu;
	public static MainMenu extraLevelsMenu;
	/** Options menu screen. */
	public static MainMenu optionsMenu;
	/** Credits screen. */
	public static MainMenu creditsMenu;
	/** Level end screen. */
	public static LevelEndScreen levelEndMenu;
    
    /** Primary fullscreen background image. */
    private static Button bgPrimary;
    
    /** Secondary fullscreen background image, cross-faded with the primary one. */
    private static Button bgSecondary;
    
    /** Streak image that sweeps across the screen from time to time. */
    private static Button fullscreenHusch;
    
    /** Overlay drawn over the background images. */
    private static Button bgOverlay;
    
    /** The "spark" sprite on the menu background base. */
    protected static Button spark;
    
    /** Active lower spark path, null while the spark is disabled. */
    protected static ArrayList lowerSparkPath;
    
    /** Active upper spark path, null while the spark is disabled. */
    protected static ArrayList upperSparkPath;
    
    /** Index of the current path point the spark heads towards, -1 for idle sparks. */
    private static int sparkIndex;
    
    /** Texture of the menu base image. */
    public static TextureState baseTexture;
	
	/** Point pattern for lower spark sequences. */
	private static ArrayList lowerPathPoints;
	
	/** Point pattern for upper spark sequences. */
    private static ArrayList upperPathPoints;
    
    public static ColorRGBA coolTint = new ColorRGBA( 0.7254902f, 0.8039216f, 0.8784314f, 1 );
    
    public static ColorRGBA warmTint = new ColorRGBA( 0.9843137f, 0.5647059f, 0.28235295f, 1 );
    
	public static TextureState hudTexture;
	
	public static TextureState mainMenuBaseTexture;
	
	/** Texture of the background overlay. */
	public static TextureState overlayTexture;
	
	public static TextureState buttonHighTexture;
	public static TextureState buttonNormTexture;
	public static TextureState arrowNormTexture;
	public static TextureState arrowHighTexture;
	public static TextureState levelFrameNormTexture;
	public static TextureState levelFrameHighTexture;
	public static TextureState levelFrameSelectTexture;
	public static TextureState lockTexture;
	
	private static Vector3f bgOffset = new Vector3f();
    
    /** Scroll speeds of the background offset. */
    private static float bgScrollX = -20;
    private static float bgScrollY = 16;
    
    private static ColorRGBA bgColorPrimary = new ColorRGBA(1, 1, 1, 1);
    private static ColorRGBA bgColorSecondary = new ColorRGBA(1, 1, 1, 0);
    
    private static TextureState bgTexture00;
    private static TextureState bgTexture01;
    private static TextureState bgTexture02;
    private static TextureState bgTexture03;
    private static TextureState huschTexture;
	    
    /** Timer for time until the next husch image begins. */
	private static float huschTimer = 0; 
	
	/** Spark movement intermediate. */
	private Vector3f sparkDelta = new Vector3f();
	
	/** Toggles between the lower and upper spark path. */
	private static boolean sparkUsesLower = true;
	
	/** A clock used to randomize idle times of the spark. */
	private static float sparkWaitTimer = 0;

	/** Counts slow frames after the first seconds; too many hide the animated background. */
	private static int slowFrameCounter = 0;
	
	private static float elapsedTime = 0;
	
	/** Creates the screen panels. */
	public static void createScreens() {
		// The first of these constructors loads the shared textures and spark paths, because every
		// MainMenu constructor runs the one-time set-up in MainMenu().
		startMenu = new MainMenu2();
		levelMenu = new LevelSelectScreen2();
		extraLevelsMenu = new LevelSelectScreen();
		levelEndMenu = new LevelEndScreen();
		optionsMenu = new OptionsMenu();
		creditsMenu = new CreditsMenu();
	}
	
	/** Enables both spark paths and puts the spark at the start of the lower path. */
	public final void resetSpark() {
		// Both lists are shared, not copied. The spark moves only while both fields are non-null.
		// Call this after super.onShow(), which clears both paths, and only after a constructor
		// has filled lowerPathPoints.
		lowerSparkPath = lowerPathPoints;
		upperSparkPath = upperPathPoints;
		
		a(spark);
		spark.o();
		spark.i_3().a((Vector3f) lowerSparkPath.get(0));
		spark.a(0, true);
	}
	
	public MainMenu() {
		a(GameTextures.fontTexture);
		a(ExtraLevelList.createBlendAlphaState());
		
		o();
		
		// Texture and path set-up runs once, because these fields are static and shared by every
		// menu screen.
		if (bgTexture00 == null) {
		    bgTexture00 = ExtraLevelList.loadTexture("/data/hud/menu_bg00.dds", 0, 1, false);
		    bgTexture01 = ExtraLevelList.loadTexture("/data/hud/menu_bg01.dds", 0, 1, false);
		    bgTexture02 = ExtraLevelList.loadTexture("/data/hud/menu_bg02.dds", 0, 1, false);
		    bgTexture03 = ExtraLevelList.loadTexture("/data/hud/menu_bg03.dds", 0, 1, false);
		    huschTexture = ExtraLevelList.loadTexture("/data/hud/fullscreen_husch.png", 0, 1, false);
		    baseTexture = ExtraLevelList.loadTexture("/data/hud/menu_base.png", 0, 1, false);
			
			// Points run from right (x=640) to left (x=-740), and the spark visits them in list
			// order.
			lowerPathPoints = new ArrayList();
			lowerPathPoints.add(new Vector3f( 640, -300, 0)); 
			lowerPathPoints.add(new Vector3f( 470, -300, 0)); 
			lowerPathPoints.add(new Vector3f( 440, -320, 0)); 
			lowerPathPoints.add(new Vector3f( 280, -320, 0)); 
			lowerPathPoints.add(new Vector3f( 240, -280, 0)); 
			lowerPathPoints.add(new Vector3f( 140, -280, 0)); 
			lowerPathPoints.add(new Vector3f( 100, -320, 0)); 
			lowerPathPoints.add(new Vector3f(-100, -320, 0)); 
			lowerPathPoints.add(new Vector3f(-140, -280, 0)); 
			lowerPathPoints.add(new Vector3f(-240, -280, 0)); 
			lowerPathPoints.add(new Vector3f(-280, -320, 0)); 
			lowerPathPoints.add(new Vector3f(-440, -320, 0)); 
			lowerPathPoints.add(new Vector3f(-500, -260, 0)); 
			lowerPathPoints.add(new Vector3f(-740, -260, 0)); 
					
			// The upper pattern has the same layout as the lower one and is also walked in list
			// order.
			upperPathPoints = new ArrayList();
			upperPathPoints.add(new Vector3f( 640, 280, 0));
			upperPathPoints.add(new Vector3f( 470, 280, 0));
			upperPathPoints.add(new Vector3f( 440, 260, 0));
			upperPathPoints.add(new Vector3f( 440, 260, 0));
			upperPathPoints.add(new Vector3f( 280, 260, 0));
			upperPathPoints.add(new Vector3f( 200, 340, 0));
			upperPathPoints.add(new Vector3f(-200, 340, 0));
			upperPathPoints.add(new Vector3f(-280, 260, 0));
			upperPathPoints.add(new Vector3f(-440, 260, 0));
			upperPathPoints.add(new Vector3f(-500, 320, 0));
			upperPathPoints.add(new Vector3f(-740, 320, 0));
					
			buttonHighTexture = ExtraLevelList.loadTexture("/data/hud/sl_button_high.png", 0, 1, false);
			buttonNormTexture = ExtraLevelList.loadTexture("/data/hud/sl_button_norm.png", 0, 1, false);
			arrowNormTexture = ExtraLevelList.loadTexture("/data/hud/sl_arrow_norm.png", 0, 1, false);
			arrowHighTexture = ExtraLevelList.loadTexture("/data/hud/sl_arrow_high.png", 0, 1, false);
			levelFrameNormTexture = ExtraLevelList.loadTexture("/data/hud/levelframe_norm.png", 0, 1, false);
			levelFrameHighTexture = ExtraLevelList.loadTexture("/data/hud/levelframe_high.png", 0, 1, false);
			levelFrameSelectTexture = ExtraLevelList.loadTexture("/data/hud/levelframe_select.png", 0, 1, false);
			lockTexture = ExtraLevelList.loadTexture("/data/hud/lock2.png", 0, 1, false);
		}
		
		// The background buttons are static as well, so only the first screen builds them. onShow
		// passes them to each screen again as it opens.
		if (bgPrimary == null) {
			bgPrimary = new Button("MM_BackgroundImage1", 0, 0, 1440, 900, false);
			bgPrimary.setNormalTexture(bgTexture00);
			bgPrimary.setBackgroundColor(bgColorPrimary);
			bgPrimary.a(bgOffset);
			a(bgPrimary);
			bgPrimary.o();
			
			bgSecondary = new Button("MM_BackgroundImage2", 0, 0, 1440, 900, false);
			bgSecondary.setNormalTexture(bgTexture01);
			bgSecondary.a(bgOffset);
			bgSecondary.setBackgroundColor(bgColorSecondary);
			a(bgSecondary);
			bgSecondary.o();
			
			bgOverlay = new Button("MM_BackgroundOverlay", 0, 0, 1280, 720, false);
			bgOverlay.setNormalTexture(overlayTexture);
			a(bgOverlay);
			bgOverlay.o();
			
			fullscreenHusch = new Button("MM_FullScreenHusch", 1280, 0, 195, 720, false);
			fullscreenHusch.setNormalTexture(huschTexture);
			a(fullscreenHusch);
			fullscreenHusch.o();
			
			spark = new Button("Spark", 1280, 0, 25, 25, false);
			spark.setNormalTexture(ExtraLevelList.loadTexture("/data/hud/spark.png", 0, 1, false));
			spark.o();
		}
	}
	
	/**
	 * Runs the slow-frame check, then the spark, then the streak, then the background scroll, then
	 * the cross-fade.
	 */
	@Override
	public void update(float tpf) {
		super.update(tpf);
		elapsedTime += tpf;
		// After 35 s, each frame longer than 0.1 s lowers slowFrameCounter. Nothing in this class
		// raises it or resets elapsedTime, so once it passes -20 (21 slow frames) every later
		// update stops here.
		if (elapsedTime > 35) {
			if (tpf > 0.1)
				slowFrameCounter--;
			if (slowFrameCounter < -20) {
				bgPrimary.d(2);
				bgSecondary.d(2);
				spark.d(2);
				return;
			}
		}
		if (lowerSparkPath == null || upperSparkPath == null) {
			spark.d(2);
		} else {
			// While idle, count down a random 0 to 5 s wait, then pick a path at random and jump
			// to its first point.
			if (sparkIndex == -1) {
				sparkWaitTimer -= tpf;
				if (sparkWaitTimer < 0) {
					sparkWaitTimer = FastMath.a.nextFloat() * 5;
					sparkUsesLower = FastMath.a.nextBoolean();
					Vector3f sparkPos = spark.i_3();
					if (sparkUsesLower)
						sparkPos.a((Vector3f) lowerSparkPath.get(0));
					else
						sparkPos.a((Vector3f) upperSparkPath.get(0));
					sparkIndex = 0;
				}
			} else {
				spark.d(3);
				Vector3f sparkPos = spark.i_3();
				if (sparkUsesLower) {
					sparkDelta.a((Vector3f) lowerSparkPath.get(sparkIndex));
				} else {
					sparkDelta.a((Vector3f) upperSparkPath.get(sparkIndex));
				}
				// sparkDelta now points from the spark to its target.
				sparkDelta.i(sparkPos);
				float length = sparkDelta.a_5();
				// Scaling the delta by tpf*speed/length gives a step of tpf*speed: 800 units/s
				// when far away, 150 units/s within 25 units. For example, length 100 and tpf 0.02
				// move the spark 16 units. Within 5 units the spark counts as arrived, so length
				// is never near zero when it is divided by.
				if (length > 25) {
					sparkDelta.b(tpf * 800 / length);
					sparkPos.c(sparkDelta);
				} else if (length > 5) {
					sparkDelta.b(tpf * 150 / length);
					sparkPos.c(sparkDelta);
				} else {
					// Past the last point the spark goes idle again with index -1.
					sparkIndex++;
					if (sparkUsesLower) {
						if (sparkIndex >= lowerSparkPath.size())
							sparkIndex = -1;
					} else if (sparkIndex >= upperSparkPath.size()) {
						sparkIndex = -1;
					}
				}
				spark.a(sparkPos);
				spark.a(tpf, true);
			}
		}

		// Move husch
		if (fullscreenHusch.i_3().a_6 > 1140) {
			// While parked beyond x=1140, wait a random 2 to 5 s, then restart at -1140.
			huschTimer -= tpf;
			if (huschTimer < 0) {
				fullscreenHusch.i_3().a_9(-1140);
				huschTimer = FastMath.a.nextFloat() * 3 + 2;
			}
		} else {
			// The streak sweeps at 2600 units/s, so the 2280-unit trip from -1140 to 1140 takes
			// about 0.88 s.
			fullscreenHusch.i_3().a_9(fullscreenHusch.i_3().a_6 + tpf * 2600);
			fullscreenHusch.a(tpf, true);
		}
		
		if (bgScrollX > 0) { 
		    // Movement slows as the offset leaves the centre. At x=60 mul is 2, so -20 units/s
		    // becomes -10.
		    float mul = Math.max(1f, FastMath.e(bgOffset.a_6) / 30);
		    bgOffset.a_9(bgOffset.a_6 + (tpf * bgScrollX / mul));
		    if (bgOffset.a_6 >= 80) {
		        bgScrollX = -bgScrollX;
		        // At x>=80 the primary alpha is clamped to 1 and the secondary alpha to 0, so the
		        // secondary texture changes while fully transparent.
		        if (bgSecondary.getNormalTexture() == bgTexture01) {
		            bgSecondary.setNormalTexture(bgTexture02);
		        } else {
		            bgSecondary.setNormalTexture(bgTexture01);
		        }
		    } else {
		        bgPrimary.a(tpf, true);
		    }
		} else if (bgScrollX < 0) { 
            float mul = Math.max(1f, FastMath.e(bgOffset.a_6) / 30);
            bgOffset.a_9(bgOffset.a_6 + (tpf * bgScrollX / mul));
            if (bgOffset.a_6 <= -80) {
                bgScrollX = -bgScrollX;
                // At x<=-80 the primary alpha is about (100-80)/120 = 0.17, so this texture
                // changes while mostly hidden.
                if (bgPrimary.getNormalTexture() == bgTexture00) {
                    bgPrimary.setNormalTexture(bgTexture03);
     			} else {
                    bgPrimary.setNormalTexture(bgTexture00);
                }
            } else {
                bgPrimary.a(tpf, true);
            }
        }

		// The vertical scroll reverses at ±90 without changing textures.
		if (bgScrollY > 0) { 
            float mul = Math.max(1f, FastMath.e(bgOffset.b_5) / 30);
            bgOffset.b_6(bgOffset.b_5 + tpf * bgScrollY / mul);
            if (bgOffset.b_5 >= 90) {
                bgScrollY = -bgScrollY;
            } else {
                bgPrimary.a(tpf, true);
            }
        } else if (bgScrollY < 0) { 
            float mul = Math.max(1f, FastMath.e(bgOffset.b_5) / 30);
            bgOffset.b_6(bgOffset.b_5 + tpf * bgScrollY / mul);
            if (bgOffset.b_5 <= -90) {
                bgScrollY = -bgScrollY;
            } else {
                bgPrimary.a(tpf, true);
            }
        }
		bgSecondary.a(tpf, true);
		
		// Alpha is 0 at x=-100 and 1 at x>=20. With x held near -80..80, the primary stays between
		// about 0.17 and 1, and the secondary gets the rest.
		bgColorPrimary.d_3 = FastMath.a((100+bgOffset.a_6) / 120f, 0, 1);
		bgColorSecondary.d_3 = 1 - bgColorPrimary.d_3;
	}
	
	@Override
	public void onShow() {
		super.onShow();
		
		// The spark stays off on every screen until resetSpark is called, and sparkIndex -1 makes
		// it start idle.
		lowerSparkPath = null;
		upperSparkPath = null;
		sparkIndex = -1;
		
		// One set of background images serves all screens, so they are passed at indices 0 to 3
		// each time a screen opens.
		a(bgPrimary, 0);
		a(bgSecondary, 1);
		a(bgOverlay, 2);
		a(fullscreenHusch, 3);
	}
}
