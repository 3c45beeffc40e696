/*
 * Options screen built on MainMenu: a background, back, reset, title and info buttons and seven
 * OptionSwitch rows with localized value lists. onShow copies GameOptions into each switch's index
 * and keeps a snapshot in savedValues. Arrow clicks step an index with wrap-around, Reset copies
 * the snapshot back, and every handled click then writes all switches to GameOptions and the
 * input, audio and music systems through saveSettings. Back also persists the options and shows
 * startMenu. onShow and saveSettings address the switches by the order of the addOption calls, so
 * that order must stay fixed.
 */
package velretia.menu;

import com.jme.system.PropertiesIO;

import velretia.GameContext;
import velretia.GameOptions;
import velretia.MusicPlayer;
import gui.Alignment;
import gui.Button;
import app.misc.Localization;

import java.util.ArrayList;

/**
 * Menü für die Optionen
 */
public final class OptionsMenu extends MainMenu
{
	/**
	 * List position equals the row number handed to each OptionSwitch, which onButtonClicked reads
	 * back from the button id.
	 */
	private ArrayList<OptionSwitch> options = new ArrayList<OptionSwitch>();
	
	/**
	 * Values captured by onShow for slots 0 to 6; Reset restores each option from its slot.
	 */
	private int [] savedValues = new int [8];	

	public OptionsMenu()
	{
		super();

		//Zeichnen von Hintergrund und anderen statischen Teilen
		Button baseButton = new Button("MM_Base", 0, 0, 1280, 720, false);
		baseButton.setNormalTexture(baseTexture);
		a(baseButton);
		baseButton.o();
		
		//Zurückbutton für Submenu
		Button backButton = new Button("OPT_Back", -350, -290, 220, 60, true);
		backButton.setNormalTexture(buttonNormTexture);
		backButton.setHoverTexture(buttonHighTexture);
		backButton.setText(Localization.translate("MENU_BACK"), 0, -24, LevelSelectScreen2.TEXT_COLOR, 2.5f, Alignment.CENTER);
		backButton.setHoverColor(LevelSelectScreen2.HIGHLIGHT_COLOR);
		a(backButton);
		backButton.o();
		
		Button resetButton;
		//Reset
		resetButton = new Button("OPT_Reset", 350, -290, 220, 60, true);
		resetButton.mirror();
		resetButton.setNormalTexture(buttonNormTexture);
		resetButton.setHoverTexture(buttonHighTexture);
		resetButton.setText(Localization.translate("OPTIONS_RESET"), 0, -22, LevelSelectScreen2.TEXT_COLOR, 2.5f, Alignment.CENTER);
		resetButton.setHoverColor(LevelSelectScreen2.HIGHLIGHT_COLOR);
		a(resetButton);
		resetButton.o();
		
		Button titleButton = new Button("OPT_OPTIONS", 0, 315, 40, 380, false);
		titleButton.setText(Localization.translate("MENU_OPTIONS").toUpperCase(), 0, -40, LevelSelectScreen2.TEXT_COLOR, 3.2f, Alignment.CENTER);
		a(titleButton);
		titleButton.o();
		
		addOption(Localization.translate("OPTIONS_MOUSE_SENSE"), new String[]{"1","2","3","4","5","6","7","8","9","10"});
		addOption(Localization.translate("OPTIONS_SOUND_VOLUME"), new String[]{"0 %","10 %","20 %","30 %","40 %","50 %","60 %","70 %","80 %","90 %","100 %"});
		addOption(Localization.translate("OPTIONS_MUSIC_VOLUME"), new String[]{"0 %","10 %","20 %","30 %","40 %","50 %","60 %","70 %","80 %","90 %","100 %"});
		addOption(Localization.translate("OPTIONS_INVERT_MOUSE"), new String[]{Localization.translate("NO"),Localization.translate("YES")});
		addOption(Localization.translate("OPTIONS_MOUSE_SMOOTH"), new String[]{Localization.translate("NO"),Localization.translate("YES")});
		addOption(Localization.translate("OPTIONS_HIDE_HELMET"), new String[]{Localization.translate("NO"),Localization.translate("YES")});
		addOption(Localization.translate("OPTIONS_RESTART_AFTER_DEATH"), new String[]{Localization.translate("NO"),Localization.translate("YES")});
		
		Button infoButton = new Button("OPT_INFO", 0, -230, 40, 630, false);
		infoButton.setText(Localization.translate("OPTIONS_INFO"), 0, 0, LevelSelectScreen2.DETAIL_COLOR, 1.5f, Alignment.CENTER);
		a(infoButton);
		infoButton.o();
	}
	
	private final void addOption(String name, String [] options)
	{
		// Passes the current list size as the row number, so the first switch gets 0.
		OptionSwitch newSwitch = new OptionSwitch(this, name, options, this.options.size());
		
		this.options.add(newSwitch);
	}
	
	@Override
	public final void onShow()
	{
		super.onShow();
		
		OptionSwitch switchRef;
		
		//Sensi, index 0
		switchRef = options.get(0);
		// Maps sensitivity 0.2 to 2.0 onto index 0 to 9; 1.0 gives 1.0*10/2-1 = 4, the entry "5".
		// saveSettings applies the inverse.
		switchRef.index = (int)(GameOptions.mouseSensitivity*10/2-1);
		savedValues[0] = switchRef.index;
		switchRef.updateTitle();
		
		//Sound
		switchRef = options.get(1);
		// A volume of 0.5 gives index 5, the "50 %" entry.
		switchRef.index = (int)(GameOptions.soundVolume*10);
		savedValues[1] = switchRef.index;
		switchRef.updateTitle();
		
		//Music
		switchRef = options.get(2);
		switchRef.index = (int)(GameOptions.musicVolume*10);
		savedValues[2] = switchRef.index;
		switchRef.updateTitle();
		
		//Invert
		switchRef = options.get(3);
		// Booleans map to 0 and 1, matching the NO/YES order of the value lists.
		switchRef.index = GameOptions.invertMouse?1:0;
		savedValues[3] = switchRef.index;
		switchRef.updateTitle();
		
		//Smoothing
		switchRef = options.get(4);
		switchRef.index = GameOptions.mouseSmoothing?1:0;
		savedValues[4] = switchRef.index;
		switchRef.updateTitle();
		
		//Hide Helmet
		switchRef = options.get(5);
		switchRef.index = GameOptions.hideHelmet?1:0;
		savedValues[5] = switchRef.index;
		switchRef.updateTitle();
		
		//Restart-Mode
		switchRef = options.get(6);
		switchRef.index = GameOptions.restartAfterDeath?1:0;
		savedValues[6] = switchRef.index;
		switchRef.updateTitle();
		
		//Funken-Position resetten
		resetSpark();
	}
	
	@Override
	public final void onButtonClicked(Button button)
	{
		String id = button.a_4();
		
		//Zurück zum Menu
		if(id.equals("OPT_Back"))
		{
			saveSettings();
			GameOptions.saveOptions();
			GameContext.selectionNode.setPanel(startMenu);
			return;
		}
		//Zurücksetzen
		else if(id.equals("OPT_Reset"))
		{
			// Restores the snapshot from the last onShow and then falls through to saveSettings,
			// so the old values apply at once.
			for(int i=0;i<options.size();i++)
			{
				OptionSwitch option = options.get(i);
				option.index = savedValues[i];
				option.updateTitle();
			}
		}
		else if(id.startsWith("Switch"))
		{
			// Reads only the single character after "Switch", which covers rows 0 to 9.
			int optionNr = Integer.parseInt(id.substring(6, 7));
			
			if(id.endsWith("_AR"))
			{
				OptionSwitch option = options.get(optionNr);
				option.index++;
				// Stepping right past the last entry wraps to the first, e.g. sound volume "100 %"
				// goes to "0 %".
				if(option.index>=option.options.length)
				{
					option.index=0;
				}
				option.updateTitle();
			}
			else if (id.endsWith("_AL"))
			{
				OptionSwitch option = options.get(optionNr);
				option.index--;
				// Stepping left below 0 wraps to the last entry.
				if(option.index<0)
				{
					option.index=option.options.length-1;
				}
				option.updateTitle();
			}
		}
		else
		{
			// Ids not handled above return without touching the settings.
			return;
		}
		
		//Settings übernehmen.
		saveSettings();
	}
	
	private final void saveSettings()
	{
		OptionSwitch opt = null;
		
		//Sensi :)
		opt = options.get(0);
		// Shift binds looser than +, so this is (index+1)*2/10: index 4 gives 1.0 and index 9
		// gives 2.0.
		GameOptions.mouseSensitivity = (opt.index+1<<1)/10f;
		GameContext.inputHandler.setMouseSensitivity(GameOptions.mouseSensitivity);
		
		//Sound
		opt = options.get(1);
		GameOptions.soundVolume = (opt.index)/10f;
		//Lautstärke auf aktuelle Anzeige stellen
		if(PropertiesIO.d_4())
		{
			GameContext.audioSystem.a(GameOptions.soundVolume);
		}
		
		//Music
		opt = options.get(2);
		GameOptions.musicVolume = (opt.index)/10f;
		//Lautstärken von allen Musiken aktualisieren
		MusicPlayer.updateVolumes();
		
		//Invert
		opt = options.get(3);
		GameOptions.invertMouse = opt.index==1;
		GameContext.inputHandler.setInvertMouse(GameOptions.invertMouse);
		
		//Smoothing
		opt = options.get(4);
		GameOptions.mouseSmoothing = opt.index==1;
		GameContext.inputHandler.setMouseSmoothing(GameOptions.mouseSmoothing);
		
		//Hide Helmet
		opt = options.get(5);
		// HudOverlay.update reads this flag every frame.
		GameOptions.hideHelmet = opt.index==1;
		
		//Restart after death
		opt = options.get(6);
		GameOptions.restartAfterDeath = opt.index==1;
	}
}
