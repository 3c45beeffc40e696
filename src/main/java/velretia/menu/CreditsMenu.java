/*
 * Builds the credits panel: a back button, a title, the creditLines rows stacked downward, a
 * closing note and a clickable hamster sprite. Back returns to startMenu. Hamster clicks play a
 * track, count in SaveData.hamsterClicks and raise the sprite, and update lowers it again. onShow
 * uses SaveData counters to decide whether the sprite and the note are enabled.
 */
package velretia.menu;

import com.jme.system.PropertiesIO;

import app.misc.Localization;
import velretia.ExtraLevelList;
import velretia.GameContext;
import velretia.GameSounds;
import velretia.SaveData;
import gui.Alignment;
import gui.Button;

public final class CreditsMenu extends MainMenu {

	/**
	 * A null entry is a blank row. The entry after it becomes a heading.
	 */
	private static final String[] creditLines = new String[] {
		Localization.translate("CREDITS_GAME_DEV"),
		"Alex Sample",
		null,
		Localization.translate("CREDITS_SPECIAL_THANKS"),
		"Robin Example, Casey Muster, Dana Placeholder, Eli Testperson,",
		"Frankie Demo, Gale Mockup, Harper Dummy, Indy Fictive, Jules Sampler,",
		"Kai Invented, Lee Madeup, Morgan Pseudo, Noel Imaginary, Jordan Sample",
		null,
		Localization.translate("CREDITS_DEV_THANKS"),
		"Audacity\u00ae, Blender, freesound.org, GIMP, IrfanView, ",
		"jMonkeyEngine, LWJGL, and VirtualDub",
		null,
		Localization.translate("CREDITS_SOUND"),
		"sound_user_one, SoundUserTwo, SoundUserThree, SoundUserFour,",
		"SoundUserFive, sounduser6, sounduser7",
		null,
		Localization.translate("CREDITS_MUSIC"),
		"Example Artist (Efface, Follow me, Cellule, Flocon, Plume)",
		"powered by JAMENDO",
		null
	};
	
	private Button hamsterSprite;
	private Button lastCreditLine;
	
	public CreditsMenu() {
		hamsterSprite = new Button("CR_Hamster", 360, -293, 100, 60, true);
		hamsterSprite.setNormalTexture(ExtraLevelList.loadTexture("/data/hud/hamster1.png", 0, 1, false));
		hamsterSprite.setHoverTexture(hamsterSprite.getNormalTexture());
		hamsterSprite.soundMuted = true;
		a(hamsterSprite);
		hamsterSprite.o();
		
		Button baseSprite = new Button("CR_Base", 0, 0, 1280, 720, false);
		baseSprite.setNormalTexture(MainMenu.baseTexture);
		a(baseSprite);
		baseSprite.o();
		
		Button backButton = new Button("CR_Back", -350, -290, 220, 60, true);
		backButton.setNormalTexture(buttonNormTexture);
		backButton.setHoverTexture(buttonHighTexture);
		backButton.setText(Localization.translate("MENU_BACK"), 0, -24, LevelSelectScreen2.TEXT_COLOR, 2.5f, Alignment.CENTER);
		backButton.setHoverColor(LevelSelectScreen2.HIGHLIGHT_COLOR);
		a(backButton);
		backButton.o();
		
		Button creditsSprite = new Button("CR_Credits", 0, 315, 40, 380, false);
		creditsSprite.setText(Localization.translate("MENU_CREDITS").toUpperCase(), 0,
				-40, LevelSelectScreen2.TEXT_COLOR, 3.2f, Alignment.CENTER);
		a(creditsSprite);
		creditsSprite.o();
		
		int offsetY = 0;
		float scale;
		// the first line after each gap is drawn as a highlighted heading
		boolean headingNext = true;
		
		for (int i = 0; i < creditLines.length; i++) {
			String line = creditLines[i];
			
			// Rows 0 and 1 use scale 1, and all later rows use 0.7. Headings use scale*2 and other
			// lines scale*1.7, so later headings get 1.4 and later names get 1.19.
			if (i > 1)
				scale = 0.7f;
			else 
				scale = 1;
			
			if (line != null) {
				Button creditLine = new Button("CR_CreditLine", 0, 210-offsetY, 30, 380, false);
				if (headingNext)
					creditLine.setText(line, 0, 0, LevelSelectScreen2.HIGHLIGHT_COLOR, scale*2f, Alignment.CENTER);
				else
					creditLine.setText(line, 0, 0, LevelSelectScreen2.TEXT_COLOR, scale*1.7f, Alignment.CENTER);
				a(creditLine);
				creditLine.o();
				// Each new line replaces this field, and the note below replaces it last.
				lastCreditLine = creditLine;
				
				// offsetY is an int, so 30*0.7 is stored as 21. Example: row 0 is at y 210, row 1
				// at 180, the gap moves offsetY to 81, and the next heading lands at 129.
				offsetY += 30 * scale;
				headingNext = false;
			} else {
				// Gaps advance offsetY like a line does, so each gap leaves one blank row.
				offsetY += 30 * scale;
				headingNext = true;
			}
		}
		
		// The note goes one row below the final gap, at a fixed size of 1.7.
		Button creditLine = new Button("CR_CreditLine", 0, 210-offsetY, 30, 380, false);
		creditLine.setText(Localization.translate("CREDITS_NOTE"), 0, 0,
				LevelSelectScreen2.TEXT_COLOR, 1.7f, Alignment.CENTER);
		a(creditLine);
		creditLine.o();
		lastCreditLine = creditLine;
	}
	
	@Override
	public final void onButtonClicked(Button button) {
		// Back is matched by name and the hamster by identity. Both checks always run.
		String name = button.a_4();
		if (name.equals("CR_Back"))
			GameContext.selectionNode.setPanel(startMenu);
		// The hamster track is loaded on the first click and then reused. Each click adds one to
		// SaveData.hamsterClicks and lifts the sprite 3 units, and update lowers it back at 10 units/s
		// in 0.3 s.
		if (button == hamsterSprite) {
			if (GameSounds.hamsterSound == null)
				GameSounds.hamsterSound = GameSounds.loadTrack("hamster");

			if (PropertiesIO.d_4())
				GameSounds.hamsterSound.a();
			SaveData.hamsterClicks++;
			// The rest height is -293, so the sprite starts 3 units higher.
			hamsterSprite.i_3().b_5 = -290;
			hamsterSprite.a(0, true);
		}
	}
	
	@Override
	public final void update(float tpf) {
		super.update(tpf);
		
		if (hamsterSprite.i_3().b_5 > -293) {
			hamsterSprite.i_3().b_5 -= 10 * tpf;
			// The clamp stops a long frame from overshooting. Example: tpf 0.5 from -290 gives
			// -295, which is reset to -293.
			if (hamsterSprite.i_3().b_5 < -293)
				hamsterSprite.i_3().b_5 = -293;
			hamsterSprite.a(tpf, true);
		}
	}
	
	@Override
	public final void onShow() {
		super.onShow();
		// The order matters. Both start disabled. A positive switchCount enables both. A positive
		// doorCount then keeps the sprite enabled and disables the note.
		lastCreditLine.setEnabled(false);
		hamsterSprite.setEnabled(false);
		if (SaveData.switchCount > 0) {
			hamsterSprite.setEnabled(true);
			lastCreditLine.setEnabled(true);
		}
		if (SaveData.doorCount > 0) {
			hamsterSprite.setEnabled(true);
			lastCreditLine.setEnabled(false);
		}
		// super.onShow cleared both spark paths, so this call turns them back on for this screen.
		resetSpark();
	}
}
