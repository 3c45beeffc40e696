/*
 * Builds the in-game HUD as one scene node: a sweep quad, two helmet overlays, a message underlay,
 * labels for crystals, health, time and messages, and two icons, all created once in the
 * constructor. update(tpf) is meant to run each frame. It returns early while a restart is
 * pending; otherwise it switches the overlays, moves the sweep, eases the code icon back to scale
 * 1, counts down the message and damage timers and rewrites the three counters through one reused
 * StringBuffer. The four static colours are handed to quads and labels by reference, so fadeOut,
 * fadeIn and resetColors change the alpha of every element using them, in all instances at once.
 * The showMessage variants lay out up to three lines split at "%" and resize the underlay to fit.
 */
package velretia.menu;

import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.scene.shape.Quad;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;

import velretia.Achievement;
import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameSession;
import velretia.GameSounds;
import velretia.LevelInfo;

import java.text.DecimalFormat;

/**
 * Header-up-Display im Spiel.
 */
public final class HudOverlay extends Node
{
	private Text crystalText;
	private Text healthText;
	private Text timeText;
	/**
	 * Exactly three lines; showMessage drops any "%" parts beyond the third.
	 */
	private Text [] messageLines = new Text[3];
	/**
	 * Seconds the message group stays shown; update counts it down, and showMessage(null) sets it
	 * to -1 so it is already expired.
	 */
	private float messageTimer;
	private Quad tutorialUnderlay;
	private Quad helmetOverlay;
	private Quad helmetDamageOverlay;
	private Quad sweepQuad;
	private Quad hudCodeIcon;
	private Quad healthIcon;
	private Text framerateWarning;
	private Text developerModeText;
	private DisplaySystem display;
	/**
	 * Shared by all three counters in update, so each one must clear it with setLength(0) before
	 * appending.
	 */
	private StringBuffer textBuffer = new StringBuffer(30);
	public static ColorRGBA hudColor = new ColorRGBA(0.8f, 0.8f, 1f, 0.7f);
	private static ColorRGBA iconColor = new ColorRGBA(1f, 1f, 1f, 0.75f);
	private static ColorRGBA damageColor = new ColorRGBA(1f, 0f, 0f, 0.5f);
	private static ColorRGBA whiteColor = new ColorRGBA(1, 1, 1, 1f);
	/**
	 * Pads to at least three digits, e.g. 42 becomes "042"; larger values keep all their digits.
	 */
	private static DecimalFormat threeDigitFormat = new DecimalFormat("000");
	
	/**
	 * Set to 0.12 by flashDamage; update swaps in the damage helmet overlay while it stays above
	 * zero.
	 */
	private float damageFlashTimer = 0f;
	
	/**
	 * Caches the whole-second text so a new String is built only when the second changes; -1
	 * forces a build on the first update, and being static the cache is shared by all instances.
	 */
	private static int lastSecond = -1;
	private static String lastSecondText = "";
	
	/**
	 * Lowers each shared alpha by 2*delta, clamped at 0; the helmet colour drops from 1 to 0 after
	 * 0.5 s of summed delta, the text colour from 0.7 after 0.35 s.
	 */
	public static void fadeOut(float delta)
	{
		//Fade Helmet-Overlay
		whiteColor.d_3 -= delta*2.0f;
		if(whiteColor.d_3 < 0f)
			whiteColor.d_3 = 0f;
		
		//Fade Text
		hudColor.d_3 -= delta*2.0f;
		if(hudColor.d_3 < 0f)
			hudColor.d_3 = 0f;
		
		//Fade Icon
		iconColor.d_3 -= delta*2.0f;
		if(iconColor.d_3 < 0f)
			iconColor.d_3 = 0f;
		
		//Fade Damage-Icon
		damageColor.d_3 -= delta*2.0f;
		if(damageColor.d_3 < 0f)
			damageColor.d_3 = 0f;
	}
	
	/**
	 * Raises each shared alpha by 2*delta, but caps it at that colour's own resting value (1, 0.7,
	 * 0.75, 0.5), the same values resetColors sets.
	 */
	public static void fadeIn(float delta)
	{
		//Fade Helmet-Overlay
		whiteColor.d_3 += delta*2.0f;
		if(whiteColor.d_3 > 1f)
			whiteColor.d_3 = 1f;
		
		//Fade Text
		hudColor.d_3 += delta*2.0f;
		if(hudColor.d_3 > 0.7f)
			hudColor.d_3 = 0.7f;
		
		//Fade Icon
		iconColor.d_3 += delta*2.0f;
		if(iconColor.d_3 > 0.75f)
			iconColor.d_3 = 0.75f;
		
		//Fade Damage-Icon
		damageColor.d_3 += delta*2.0f;
		if(damageColor.d_3 > 0.5f)
			damageColor.d_3 = 0.5f;
	}
	
	public static void resetColors()
	{
		//Fade Helmet-Overlay
		whiteColor.d_3 = 1f;
		
		//Fade Text
		hudColor.d_3 = 0.7f;
		
		//Fade Icon
		iconColor.d_3 = 0.75f;
		
		//Fade Damage-Icon
		damageColor.d_3 = 0.5f;
	}
	
	public HudOverlay()
	{
		super();
		
		display = DisplaySystem.a_6();
		
		//Kamera-Relativ alllen Spatials müssen relativ zum Overlay sein!
		a(display.a_7()/2, display.b()/2, 0f);
		
		//"Zoom" dass der Hintergrund genügend gross ist
		b_(display.b()/600f);
		
		Quad husch = sweepQuad = Achievement.createHudQuad(1066, 0, 180, 600, "/data/hud/fullscreen_husch.png");
		// The sweep gets its own colour object, so the static fade methods leave its alpha at 0.4.
		husch.b(new ColorRGBA(1f, 1f, 1f, 0.4f));
		a(husch);
		
		//Helm-Overlay, normal
		Quad helmetQuad = helmetOverlay = Achievement.createHudQuad(0, 0, 1280/1.2f, 600, "/data/hud/helmet_overlay.png");
		// Both helmet quads and the tutorial underlay share whiteColor, so they fade together.
		helmetQuad.b(whiteColor);
		a(helmetQuad);
		
		//Helm-Overlay, Schaden
		Quad helmetDamageQuad = helmetDamageOverlay = Achievement.createHudQuad(0, 0, 1280/1.2f, 600, "/data/hud/helmet_overlay_damage.png");
		helmetDamageQuad.b(whiteColor);
		a(helmetDamageQuad);
		// Starts in the same state update gives this overlay when no damage flash is running.
		helmetDamageQuad.d(2);
		
		//Hintergrundbox für Tutorial
		Quad tutorialQuad = tutorialUnderlay = new Quad("tutorialUnderlayQuad");
		tutorialQuad.b(whiteColor);
		tutorialQuad.a(0f, 127f, 0f);
		tutorialQuad.b(400f, 76f);
		tutorialQuad.a(GameOverlay.backgroundState);
		tutorialQuad.o();
		tutorialQuad.a(0f, true);
		tutorialQuad.d(2);
		a(tutorialQuad);
		
		
		//CrystalText
		crystalText = Achievement.addLabel("10", (-343+GameOptions.narrowScreenOffset), 218, this);
		// All text labels share hudColor, so they fade with it.
		crystalText.c(hudColor);
		crystalText.b_(2f);
		
		//FPS Warning
		framerateWarning = Achievement.addLabel("The game is running with a bad framerate. Please adjust your graphics-settings.", -260, -300, this);
		framerateWarning.c(ColorRGBA.f);
		framerateWarning.b_(0.8f);
		framerateWarning.d(2);
		
		//Developer-Mode
		developerModeText = Achievement.addLabel("Developer Mode", -50, 280, this);
		developerModeText.c(ColorRGBA.b);
		developerModeText.b_(0.8f);
		developerModeText.d(2);
		
		//HealthText
		healthText = Achievement.addLabel("100", -36f, -290, this);
		healthText.c(hudColor);
		healthText.b_(2.2f);
		
		//TimeText
		timeText = Achievement.addLabel("00000", 224, 218, this);
		timeText.c(hudColor);
		timeText.b_(2f);
		
		//MessageText
		for(int i=0;i<messageLines.length;i++)
		{
			// Placeholder text and position; showMessage replaces both before the lines are shown.
			messageLines[i] = Achievement.addLabel("Tutorial Message", 0, 0,  this);
			messageLines[i].c(hudColor);
			messageLines[i].d(2);
			messageLines[i].b_(1);
		}
		
		//Code-Icon
		hudCodeIcon = Achievement.createHudQuad((-360+GameOptions.narrowScreenOffset), 235, 40, 40, "/data/hud/hud_code.png");
		hudCodeIcon.b(iconColor);
		a(hudCodeIcon);
		
		//Health-Icon
		healthIcon = Achievement.createHudQuad(0, -235, 32, 32, "/data/texture/health.png");
		healthIcon.b(damageColor);
		a(healthIcon);
		
		o();
	}
	
	/**
	 * Sets the scale to 2.2; update then applies 1 - 5*tpf each frame while h_4().a_6 is above 1,
	 * and snaps it to exactly 1 once it drops below.
	 */
	public final void pulseCodeIcon()
	{
		hudCodeIcon.b_(2.2f);
		hudCodeIcon.a(0, true);
	}
	
	/**
	 * A sweep still moving (position below 718) is not restarted; only a finished one goes back to
	 * -713.
	 */
	public final void restartSweep()
	{
		if(sweepQuad.i_3().a_6>718)
		{
			sweepQuad.i_3().a_9(-713);
		}
	}
	
	public final void flashDamage()
	{
		// Calling it again restarts the 0.12 s flash; it does not add to the time left.
		damageFlashTimer = 0.12f;
	}
		
	public final void setFramerateWarningVisible(boolean visible)
	{
		if(visible)
		{
			framerateWarning.d(3);
		}
		else
		{
			framerateWarning.d(2);
		}
	}
	
	public final void update(float tpf)
	{
		// Returning here also freezes the damage timer, the message timer and the sweep until the
		// restart state is 0 again.
		if(GameSession.getRestartState()!=0)
		{
			//Sichtbarkeit aus
			d(2);
			return;
		}
		
		//Developer-Mode
		if(GameOptions.devMode)
		{
			developerModeText.d(3);
		}
		else
		{
			developerModeText.d(2);
		}
		
		//Visor ein
		if(!GameOptions.hideHelmet)
		{
			//Damage
			if(damageFlashTimer>0f)
			{
				damageFlashTimer-=tpf;
				helmetDamageOverlay.d(3);
				helmetOverlay.d(2);
			}
			else
			{
				helmetDamageOverlay.d(2);
				helmetOverlay.d(3);
			}
		}
		else
		{
			helmetDamageOverlay.d(2);
			helmetOverlay.d(2);
		}
		
		//Sichtbarkeit ein
		d(3);
		
		
		//Husch bewegen
		if(sweepQuad.i_3().a_6<718)
		{
			// From -713 to 718 the sweep covers 1431 units, which takes about 0.55 s at this
			// speed.
			float metersPerSecond = 2600f;
			sweepQuad.i_3().a_9(sweepQuad.i_3().a_6 + metersPerSecond * tpf);
			sweepQuad.a(tpf, true);
			sweepQuad.d(3);
		}
		else
		{
			sweepQuad.d(2);
		}
		
		//Code-Icon-Skalierung
		if(hudCodeIcon.h_4().a_6>1f)
		{
			hudCodeIcon.h_4().b(1f - 5f * tpf);
			hudCodeIcon.a(0, true);
		}
		else if(hudCodeIcon.h_4().a_6<1f)
		{
			hudCodeIcon.b_(1f);
			hudCodeIcon.a(0, true);
		}

		
		//MessageTimer
		if(messageTimer>0)
		{
			tutorialUnderlay.d(3);
			messageTimer-=tpf;
			
			for(Text t : messageLines)
			{
				t.d(3);
			}
		}
		else
		{
			tutorialUnderlay.d(2);
			
			for(Text t : messageLines)
			{
				t.d(2);
			}
		}
		
		//Update-Text-Content
		textBuffer.setLength(0);
		// Reads as value/crystalsNeeded, or just the value when there is no level info.
		textBuffer.append(GameContext.player.crystalCount);
		
		LevelInfo levelInfo = GameContext.getCurrentLevelInfo();
		if(levelInfo!=null)
		{
			textBuffer.append("/").append(levelInfo.crystalsNeeded);
		}
		
		crystalText.a(textBuffer);

		textBuffer.setLength(0);
		// E.g. an energy of 42 is shown as "042".
		textBuffer.append(threeDigitFormat.format(GameContext.player.getEnergy()));
		healthText.a(textBuffer);

		textBuffer.setLength(0);
		// Builds a zero-padded time: 7.25 s gives "00", "7", ",", "25" and " s", i.e. "007,25 s";
		// from 100 s up no padding is added.
		float seconds = GameContext.gameStats.levelStats.time;
		int second = (int)seconds;
		if(second<100)
			textBuffer.append("0");
		if(second<10)
			textBuffer.append("0");
		if(second!=lastSecond)
		{
			lastSecondText = ""+second;
			lastSecond=second;
		}
		textBuffer.append(lastSecondText);
		
		textBuffer.append(",");
		int hundredths = 0;
		// Truncates instead of rounding, so 7.259 s shows ",25".
		hundredths = (int)(seconds*100) - second*100;
		// Values below 10 get a leading zero, e.g. 5 becomes "05"; zero takes the else-if path and
		// shows "00".
		if(hundredths<10)
			textBuffer.append("0");
		if(hundredths==0)
		{
			textBuffer.append("0");
		}
		else
		{
			textBuffer.append(hundredths);
		}
		
		textBuffer.append(" s");
		
		timeText.a(textBuffer);
		
	}
	
	public final void showMessage(String message, float time)
	{
		// Shows at font size 1 for half the usual length-based time, then plays the message sound.
		showMessage(message, 1f, false, 0.5f);
		playMessageSound();
	}
	
	private static void playMessageSound()
	{
		// The sound plays only with a sound volume above zero and when PropertiesIO.d_4() returns
		// true.
		if(GameOptions.soundVolume > 0 && PropertiesIO.d_4())
			GameSounds.bingSound.a();
	}
	
	public final void showMessage(String message)
	{
		// Null clears the message group at once instead of waiting for the timer to run out.
		if(message==null)
		{
			tutorialUnderlay.d(2);
			for(Text t : messageLines)
			{
				t.d(2);
			}
			messageTimer = -1;
		}
		else
		{
			showMessage(message, 1f, false, 1f);
			playMessageSound();
		}
	}
	
	/**
	 * Zeigt den Text in den Botschaften-Zeilen an; briefly == true zeigt ihn nur kurz an, sonst abhängig von der Textlänge
	 */
	public final void showMessage(String text, boolean briefly)
	{
		showMessage(text, 1f, briefly, 1f);
	}
	
	/**
	 * Zeigt den Text in den Botschaften-Zeilen an; briefly == true zeigt ihn nur kurz an, sonst abhängig von der Textlänge mal timeFactor
	 */
	public final void showMessage(String text, float fontSize, boolean briefly, float timeFactor)
	{
		// Duration grows with text length: 35 characters give 5 s times timeFactor; briefly gives
		// 0.05 s, roughly a frame or a few.
		if(briefly)
			messageTimer = 0.05f;
		else
			messageTimer = (text.length()/7f)*timeFactor;
		
		
		//vorherigen text löschen
		for(Text t : messageLines)
		{
			t.a("");
		}
		
		//Aktuelle Zeile
		int curLine = 0;
		
		//Y-Position des test
		float yPos = 0f;
		
		//"%" für Zeilenumbruch
		String [] strings = text.split("%");
		
		if(strings.length==1)
		{
			yPos = -20;
			if(fontSize==1.5f)
			{
				yPos=-24;
			}
		}
		else if(strings.length==2)
		{
			yPos = -10;
		}
		
		float maxWidth = 0;
		float margin = 2;
		
		for(String miniString : strings)
		{
			messageLines[curLine].b_(fontSize);
			messageLines[curLine].a(miniString);
			float breite = messageLines[curLine].a_14();
			
			// Centres each line on x = 0, plus one unit per line index; y = 138 + yPos -
			// line*20*fontSize, so a single 100-wide line at size 1 sits at (-50, 118).
			messageLines[curLine].i_3().a(curLine-(breite/2.0f), 138 + yPos - (curLine*20*fontSize), 0);
			messageLines[curLine].a(0, true);
			
			if(breite>maxWidth)
				maxWidth = breite;
			
			curLine++;
			if(curLine>=messageLines.length)
				break;
		}
		
		tutorialUnderlay.b(maxWidth+margin*20, 25.333334f*curLine*fontSize);
	}
}
