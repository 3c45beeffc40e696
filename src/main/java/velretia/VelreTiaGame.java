/*
 * Launches the game: main probes audio (in a child JVM on Windows), loads options and stats, then
 * hands control to the fixed-framerate base class. h() builds a customized settings dialog around
 * the stored properties, d() creates the display from those same properties, and e() registers the
 * in-game state. After that, b() updates and c() renders that state each frame, using the frame
 * time tpf that b() computes. soundEnabled, set in main, is read by h(), and currentGame, set in
 * e(), lets the static shutdown() stop the running game.
 */
package velretia;

import com.jme.app.AbstractGame;
import com.jme.app.FixedFramerateGame;
import com.jme.image.Image;
import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.input.joystick.JoystickInput;
import com.jme.renderer.Renderer;
import com.jme.system.DisplaySystem;
import com.jme.system.JmeException;
import com.jme.system.PropertiesIO;
import com.jme.system.lwjgl.LWJGLPropertiesDialog;
import com.jme.util.TextureManager;
import com.jme.util.Timer;
import com.jmex.game.state.GameStateManager;

import velretia.menu.DemoEndScreen;

import app.misc.Crypto;
import app.misc.LevelSet;
import app.misc.LimitedTextDocument;
import app.misc.Localization;
import app.misc.UserDirectory;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * <code>VelreTiaGame</code> is the launcher for the demo. It initializes 
 * OpenGL with the help of the PropertyDialog, that has been modified for the game.
 * After initialization the in-game state is activated.  
 */
public class VelreTiaGame extends FixedFramerateGame{
	
	private static final Logger logger = Logger.getLogger(VelreTiaGame.class.getName());
		
	/**
	 * Created in d() and also published to GameContext; b() reads the per-frame time from it.
	 */
	private Timer timer;
	
	/**
	 * Frame time computed in b() and passed to both the state update and the state render, so c()
	 * must run after b() to use the current frame's value.
	 */
	private float tpf;
	/**
	 * Guards the one extra timer call made at the end of the very first update.
	 */
	private boolean firstFrame = true;
		
	/** Trace that keeps track of the games startup procedure. */
	private static String startupTrace = ".";
	
    /**
     * Creates the game and records the step in the startup trace.
     */	
    public VelreTiaGame() { startupTrace += "a";	}
    
    /**
     * Responsible for cyclic game update.
     */
    @Override
    protected final void b() {  	
    	timer.a_6();
    	tpf = timer.b_5();
    	
    	// Audio is only serviced when the same flag that the launcher's disable-audio checkbox
    	// shows inverted is set.
    	if(PropertiesIO.d_4()) GameContext.audioSystem.a_5();
        
        GameStateManager.b().a(tpf);
        
        // Runs once: after the first update the timer gets one extra call and the flag is cleared,
        // so later frames skip it.
        if(firstFrame) { timer.b(); firstFrame = false;	} 
    }
          
    /**
     * Responsible for cyclic rendering.
     */
    @Override
    protected final void c() {   
        // a_7 holds the display system created in d(); its renderer is fetched anew each frame.
        Renderer r = a_7.a_9();
        r.c();
        r.a_23();
        // Rendering is delegated to the state manager with the tpf computed by this frame's b().
        GameStateManager.b().b(tpf);
    }
    
    /**
     * Initialized the display system.
     */
    @Override
    protected final void d() {
    	// Together with main and the constructor, these letters record how far startup got: main
    	// adds "c" and "l", the constructor "a", giving ".cla", and d() brings it to ".class" only
    	// if the display calls between its two "s" steps do not throw.
    	startupTrace += "s";
    	try {	
        	// Settings are read from a_6, the PropertiesIO created in h(), so h() must run before
        	// d().
        	a_7 = DisplaySystem.a(a_6.b_5());
        	
        	a_7.a(new Image[]{ TextureManager.a_4(VelreTiaGame.class.getResource("/data/velretia_s.png"),false) });
        	a_7.d(a_6.e());
        	
        	a_7.a(a_6.c_3());
        	startupTrace += "s";
            // a_11 is the inverse of the same a_6 flag passed to a_7 just above.
            a_11 = !a_6.c_3();
        	// If any display call throws JmeException the process exits with status 1, so the
        	// timer below is only created for a working display.
        	a_7.a(a_6.a_5(), a_6.b(), a_6.c(), a_6.d(), a_6.b_4());
        } catch (JmeException e) {  
        	logger.log(Level.SEVERE, "Could not create displaySystem", e);
        	System.exit(1);
        }
        timer = Timer.a();        
        
        // Published so other code reaches the same timer instance that b() reads.
        GameContext.timer = timer;
    }
        
    /**
     * Initializes all other stuff. Creates managers, 
     * and initializes the first game state.
     */
    @Override
    protected final void e() {
    	// Stored so the static shutdown() can call j() on the running game.
    	currentGame = this;
    	
    	if(GameContext.showHud) a_7.a_8("Grappling Hook Demo");
		
    	GameStateManager.a_5();
    	GameScreen gameScreen = new GameScreen("ingame");
    	gameScreen.a(true);
    	// The in-game state is created, passed true through a(), and attached to the state manager
    	// that b() and c() drive each frame.
    	GameStateManager.b().a(gameScreen);
    }

    /**
     * Clean up routines. Releases the game states and the input devices.
     */
    @Override
    protected final void f() {
    	logger.info("Cleaning up resources.");

    	// The null check lets cleanup continue to the input devices even when no state manager
    	// exists.
    	if(GameStateManager.b() != null) GameStateManager.b().a_4();

		KeyInput.c();
		MouseInput.c_3();
		JoystickInput.c();
    }
    
    /**
     * Main method.
     * @param args Arguments
     */
    public static void main(String[] args) {
    	// Sound starts disabled and becomes enabled only if the probe succeeds, or unconditionally
    	// on non-Windows systems.
    	soundEnabled = false;
    	// on Windows, probe the audio in a separate process
    	if(UserDirectory.getOsType()==UserDirectory.OS_TYPE_WINDOWS) {
    	    try {

    	    	// javaw is located next to the running JVM's native libraries, so the child
    	    	// process uses the same runtime.
    	    	String jvmPath = System.getProperty("sun.boot.library.path") + "/" + "javaw";
    			
    	    	Runtime r = Runtime.getRuntime();    	    
    			String cp = System.getProperty("java.class.path");
    			// Each classpath entry is quoted separately: a;b becomes "a";"b", which keeps
    			// entries containing spaces intact on the command line.
    			cp = "\""+cp.replaceAll(";", "\";\"")+"\"";
    	    	
    			// The child runs the SoundCheck class with this JVM's library path and classpath.
    			Process p = r.exec("\""+jvmPath + "\" -Djava.library.path=\"" + System.getProperty("java.library.path")
    	    			+ "\" -cp " + cp + " SoundCheck");	    	    	
    			final BufferedReader probeOutput = new BufferedReader(new InputStreamReader(p.getInputStream()));
    			String infoStr;

    	        // Reads the child's output until its stream ends, echoing every line; any line
    	        // exactly equal to SOUND_INIT_OK enables sound. An exception anywhere in the probe
    	        // leaves sound disabled.
    	        while ((infoStr = probeOutput.readLine()) != null) {
    	        	System.out.println(infoStr);
    	        	if(infoStr.equals("SOUND_INIT_OK")) soundEnabled = true; 
    	        }	        
    	        probeOutput.close();

    	    } catch (Exception e) { 
    	      e.printStackTrace(); 
    	    }
    	} else {
    		soundEnabled = true;
    	}
			
    	if(args.length>0) {
    		// An optional first argument is stored in DemoEndScreen.distributor; any further
    		// arguments are ignored.
    		DemoEndScreen.distributor = args[0];
    	}
    	startupTrace += "c";
    	Toolkit.getDefaultToolkit();
    			
    	GameOptions.loadOptions(); 	    	
    	
    	startupTrace += "l";
   	
    	// Resetting the LogManager removes every handler, so all logging is silenced outside debug
    	// mode. This must follow GameOptions.loadOptions(), which sets debugMode.
    	if(!GameOptions.debugMode) LogManager.getLogManager().reset();
    	// Stats are loaded before the game object exists; shutdown() saves them back.
    	SaveData.loadStats();
    	VelreTiaGame game = new VelreTiaGame();
    	game.a(2,VelreTiaGame.class.getClassLoader().getResource("launcher01.png"));    
    	
    	game.a();       
    }

	public static void shutdown() {
		// Stats are saved first, before any audio or game teardown that follows.
		SaveData.saveStats();
		
		
		if(PropertiesIO.d_4()) GameSounds.ambientSound.b();
		GameSounds.stopHookingSound();
		MusicPlayer.stopMusic();
		
		// Audio objects are touched only under the same flag that b() checks before servicing
		// audio.
		if(PropertiesIO.d_4()) GameContext.audioSystem.b();
		// currentGame is assigned only in e(), so this relies on e() having run.
		currentGame.j();
		
	}    
	
	@Override
	protected final void h() {	 
		// Created here, before d() reads display settings from it, and shared through GameContext.
		a_6 = new PropertiesIO("properties.cfg");
		GameContext.settingsIO = a_6;
        
		a_6.a();
		
		// When the sound probe failed, the PropertiesIO flag a_6 is set before the language and
		// the dialog are set up.
		if(!soundEnabled) PropertiesIO.a_6=true;
        
		Localization.setLanguage(PropertiesIO.a_4());
        LWJGLPropertiesDialog pd = new LWJGLPropertiesDialog(a_6, "launcher01.png");
        
        final java.awt.Image iconImage = (new ImageIcon(VelreTiaGame.class.getResource("/data/velretia_s.png"))).getImage();

        ((Frame)pd.getOwner()).setIconImage(iconImage);
        pd.setVisible(false);
        pd.setModal(true);
                
        JComboBox cbAA = new JComboBox();
        cbAA.addItem("0");
        cbAA.addItem("2");
        cbAA.addItem("4");
        cbAA.addItem("8");
        
        // A missing ANTIALIASING entry falls back to "0"; any stored value is selected as it is.
        String saa = a_6.a_6("ANTIALIASING");
        if(saa==null) cbAA.setSelectedItem("0");
        else cbAA.setSelectedItem(saa);
        cbAA.addItemListener(new AntialiasToggleListener(this));        

        JCheckBox cbVsync = new JCheckBox("");
        // Boolean parsing treats only "true", in any case, as true, so a missing VSYNC entry
        // leaves the box unchecked.
        cbVsync.setSelected(new Boolean(a_6.a_6("VSYNC")));
        cbVsync.addItemListener(new VsyncToggleListener(this));   
        
        JCheckBox cbSound = new JCheckBox("");
        // Both checkboxes show the inverse of their flag because their labels describe disabling
        // the feature.
        cbSound.setSelected(!PropertiesIO.d_4());
        cbSound.addItemListener(new SoundToggleListener(this,pd));
        
        JCheckBox cbBloom = new JCheckBox("");
        cbBloom.setSelected(!PropertiesIO.e_3());
        cbBloom.addItemListener(new BloomToggleListener(this));   
        
        JTextField twitterUser;
        String tuser = a_6.c_4();
        // An empty or missing stored user shows a translated placeholder instead; a stored value
        // is decrypted before display.
        if (tuser == null || tuser.length() <= 0) {
            tuser = Localization.translate("LAUNCHER_OPTIONAL");
        }else {
        	tuser = Crypto.decrypt(tuser);
        }        
       
        
        twitterUser = new JTextField(15);
        // The document limits input to 60 characters and is tied to the TUSER key of a_6; it is
        // installed before setText, so the initial text also goes through it.
        twitterUser.setDocument(new LimitedTextDocument(60,a_6,"TUSER",true));
        twitterUser.setText(tuser);
        twitterUser.addFocusListener(new ComponentFocusListener(this));
        
        JPasswordField twitterPass;
        String tpass = a_6.d_3();
        // Unlike the user field, an empty password shows as blank text with no placeholder.
        if (tpass != null && tpass.length() > 0) tpass = Crypto.decrypt(tpass);
        else tpass = "";
        twitterPass = new JPasswordField(15);
        
        twitterPass.setDocument(new LimitedTextDocument(60,a_6,"TPW",true));
        twitterPass.setText(tpass);
        twitterPass.addFocusListener(new TextFieldFocusListener(this));
        
        
        // Rework dialog
        JComponent tabbedPane = (JComponent) ((JComponent) pd.getContentPane().getComponent(0)).getComponent(0); 
        // Both lookups depend on the dialog's component layout: the content pane's first container
        // holds the tabbed pane at index 0 and the content area at index 1.
        JComponent content = (JComponent) ((JComponent) pd.getContentPane().getComponent(0)).getComponent(1);
        
        JComponent pan = (JComponent) tabbedPane.getComponent(1);
        // Removing index 4 first leaves the three combo boxes and the full-screen checkbox at
        // indices 0 to 3; these are captured below before removeAll clears the panel.
        pan.remove(4);
        
        pan.setLayout(new SpringLayout());
        ((JCheckBox)pan.getComponent(3)).setText("");
        
        JComboBox jcbResolution = (JComboBox)pan.getComponent(0);
        JComboBox jcbBits = (JComboBox)pan.getComponent(1);
        JComboBox jcbFreq = (JComboBox)pan.getComponent(2);
        JCheckBox jcbFullScreen = (JCheckBox)pan.getComponent(3);
		
        pan.removeAll();
		//Create and populate the panel.
		JLabel labelResolution = new JLabel(Localization.translate("LAUNCHER_RESOLUTION"), JLabel.TRAILING);
		pan.add(labelResolution);
		labelResolution.setLabelFor(jcbResolution);
		pan.add(jcbResolution);
		int labelNr=0;
		// labels collects every label in order, and the slots used depend on GameContext.showHud.
		labels[labelNr++]=labelResolution;
		JLabel labelBits = new JLabel(Localization.translate("LAUNCHER_COLORS"), JLabel.TRAILING);
		pan.add(labelBits);
		labelBits.setLabelFor(jcbBits);
		pan.add(jcbBits);	
		labels[labelNr++]=labelBits;
        JLabel labelFreq = new JLabel(Localization.translate("LAUNCHER_FREQUENZY"), JLabel.TRAILING);              
        pan.add(labelFreq);
        labelFreq.setLabelFor(jcbFreq);
		pan.add(jcbFreq);
		labels[labelNr++]=labelFreq;
		
		JLabel labelAA = new JLabel(Localization.translate("LAUNCHER_ANTIALIASING"), JLabel.TRAILING);        
        pan.add(labelAA);
        labelAA.setLabelFor(cbAA);
		pan.add(cbAA);
		labels[labelNr++]=labelAA;
		labelAA.setToolTipText("Antialiasing improves the visual quality, but should be disabled on older graphics cards.");
				
		JLabel labelFS = new JLabel(Localization.translate("LAUNCHER_FULLSCREEN"), JLabel.TRAILING);		
        pan.add(labelFS);
        labelFS.setLabelFor(jcbFullScreen);
		pan.add(jcbFullScreen);
		labels[labelNr++]=labelFS;
		labelFS.setToolTipText("Enable this option to play in fullscreen-mode.");
		
		JLabel labelBl = new JLabel(Localization.translate("LAUNCHER_DISABLE_BLOOM"), JLabel.TRAILING);		
        pan.add(labelBl);
        labelBl.setLabelFor(cbBloom);
		pan.add(cbBloom);
		labels[labelNr++]=labelBl;
		labelBl.setToolTipText("Bloom is a post-processing shader effect. " +
				"Old graphics cards may not have the required computation power for it.");
		
		JLabel labelAV = new JLabel(Localization.translate("LAUNCHER_VSync"), JLabel.TRAILING);		
        pan.add(labelAV);
        labelAV.setLabelFor(cbVsync);
		pan.add(cbVsync);
		labels[labelNr++]=labelAV;
		labelAV.setToolTipText("VSync prevents tearing, when rotating the camera. " +
				"Disabling VSync will improve the performance of the game.");
		
		JLabel labelSo = new JLabel(Localization.translate("LAUNCHER_DISABLE_AUDIO"), JLabel.TRAILING);		
        pan.add(labelSo);
        labelSo.setLabelFor(cbSound);
		pan.add(cbSound);
		labels[labelNr++]=labelSo;
		
		// skip two label slots
		if(GameContext.showHud) labelNr+=2;

        JPanel infoPanel = new JPanel();
        JLabel labelInfo = new JLabel(Localization.translate("LAUNCHER_TWITTER_DESC"));
        infoPanel.add(labelInfo);
        content.add(infoPanel, BorderLayout.NORTH);
        // With showHud, the eight panel labels fill slots 0 to 7 and the skip puts this label in
        // slot 10, so the user and password labels take 11 and 12. Without showHud the three
        // labels use slots 8, 9 and 10.
        labels[labelNr++]=labelInfo;
        
	      //Create and populate the panel.
		JLabel userNameLabel;
		JPanel tMainPanel = new JPanel();
		
        userNameLabel = new JLabel(Localization.translate("LAUNCHER_TWITTER_USER"), JLabel.TRAILING);
        tMainPanel.add(userNameLabel);
        userNameLabel.setLabelFor(twitterUser);
		tMainPanel.add(twitterUser);		
		labels[labelNr++]=userNameLabel;
		
        JLabel userPassLabel = new JLabel(Localization.translate("LAUNCHER_TWITTER_PW"), JLabel.TRAILING);
        tMainPanel.add(userPassLabel);
        userPassLabel.setLabelFor(twitterPass);
        tMainPanel.add(twitterPass);
        labels[labelNr]=userPassLabel;

        content.add(tMainPanel,BorderLayout.CENTER);               
        
        JComboBox cbLanguage = new JComboBox();
        
        for(String s:Localization.LANGUAGES)
        	cbLanguage.addItem(s);
        
        // Preselects the language already applied through Localization.setLanguage above.
        cbLanguage.setSelectedItem(PropertiesIO.a_4());
        cbLanguage.addItemListener(new LauncherLanguageListener(this,pd));               
 
        JLabel labelLanguage = new JLabel("Language/Sprache: ", JLabel.TRAILING);
		JPanel languagePane = new JPanel();
		languagePane.add(labelLanguage);
		labelLanguage.setLabelFor(cbLanguage);
        languagePane.add(cbLanguage);
        
        
   
   
        // The language selector is added as an extra tab. pan now holds eight labels and eight
        // controls, so the compact grid below gets 16 / 4 = 4 rows of 4 columns.
        tabbedPane.add(languagePane);
        
		//Lay out the panel.
		LevelSet.makeCompactGrid(pan,
		                                pan.getComponentCount()/4, 4, //rows, cols
		                                6, 6,        //initX, initY
		                                6, 6);       //xPad, yPad
		        
        if(GameContext.showHud) pd.setTitle("Grappling Hook Demo - "+Localization.translate("LAUNCHER_SETTINGS"));
        pd.setAlwaysOnTop(true);
        pd.pack();
        pd.a();
        // The dialog is modal, so setVisible(true) blocks until it closes; pd.a_4() is checked
        // only afterwards, and when it is true j() is called.
        pd.setVisible(true); 
        pd.toFront();
        
        if (pd.a_4()) {
            j();
        }
	}    
    
    public static boolean soundEnabled = false;    
    private static AbstractGame currentGame;

	/**
	 * Sized for the largest case: eight panel labels, two skipped slots, the info label and the
	 * user and password labels.
	 */
	JLabel[] labels = new JLabel[13];


}
