/*
 * Builds the end-of-demo screen as a single shared menu whose constructor places a background, an
 * exit button, a buy button, a logo image and a column of promotional text lines. Text lines flow
 * downward from a running offset, with the first seven taken from localization keys and the rest
 * from the array. Clicks on either button end the game, and the buy button first opens a purchase
 * page.
 */
package velretia.menu;

import app.misc.Localization;
import app.misc.OnlineService;
import app.misc.UserDirectory;
import velretia.VelreTiaGame;
import gui.Alignment;
import gui.Button;

public final class DemoEndScreen extends MainMenu {
	/**
	 * The first seven entries are never drawn as written; the constructor substitutes translated
	 * DEMO_END_0 to DEMO_END_6 for them.
	 */
	private static final String[] creditLines = new String[] {
		"Get the full version of Grappling Hook!",
		"- Perform even cooler tricks and moves with the Grappling Hook.",
		"- Encounter laser-turrets and dodge their shots.",
		"- Solve more challenging gameplay and action puzzles.",
		"- Play 22 dynamic, animated, and unique levels.",
		"- Earn 30 cool achievements and master 176 challenges.",
		"- Beat the game in hard mode.",
		// a null entry adds a gap and makes the next line a heading
		null,
		"ropegame.example"
	};

	private static DemoEndScreen instance = null;
	/**
	 * Only the exact value "GamersGate" selects the store links in onButtonClicked; any other
	 * value opens the game's own site.
	 */
	public static String distributor = "";
	
	public static DemoEndScreen getInstance() {
		if (instance == null)
			instance = new DemoEndScreen();
		return instance;
	}
	
	private DemoEndScreen() {
		int y;
		Button b;
		
		(b = new Button("CR_Base", 0f, 0f, 1280f, 720f, false)).setNormalTexture(baseTexture);
		a(b);
		b.o();
		
		(b = new Button("DE_Quit", -350f, -290f, 220f, 60f, true)).setNormalTexture(buttonNormTexture);
		b.setHoverTexture(buttonHighTexture);
		b.setText("EXIT", 0f, -24f, LevelSelectScreen2.TEXT_COLOR, 2.5f, Alignment.CENTER);
		b.setHoverColor(LevelSelectScreen2.HIGHLIGHT_COLOR);
		a(b);
		b.o();

		(b = new Button("DE_Website", 350f, -290f, 220f, 60f, true)).mirror();
		b.setNormalTexture(buttonNormTexture);
		b.setHoverTexture(buttonHighTexture);
		b.setText(Localization.translate("BUY_IT"), 0f, -24f, coolTint, 2.5f, Alignment.CENTER);
		b.setHoverColor(warmTint);
		a(b);
		b.o();
		
		(b = new Button("DE_LogoGlow", 0f, 160f, 406.6f, 285f, false)).setNormalTexture(hudTexture);
		a(b);
		b.o();
		
		y = 40;
		boolean first = true;
		for (int i=0; i<creditLines.length; i++) {
			String cl;
			if (i < 7) {
				String no = "DEMO_END_" + i;
				cl = Localization.translate(no);
			} else {
				cl = creditLines[i];
			}
			
			if (cl != null) {
				b = new Button("CR_CreditLine", 0f, -y, 30f, 380f, false);
				if (first)
					b.setText(cl, 0f, 0f, LevelSelectScreen2.HIGHLIGHT_COLOR, 1.8f, Alignment.CENTER);
				else
					b.setText(cl, 0f, 0f, LevelSelectScreen2.TEXT_COLOR, 1.53f, Alignment.CENTER);
				a(b);
				b.o();
				y += 27f;
				first = false;
			} else {
				y += 18f;
				// Resetting first makes the line after a gap a larger, highlighted heading.
				first = true;
			}
		}
	}
	
	@Override
	public void onButtonClicked(Button button) {
		String s = button.a_4();

		if (s.equals("DE_Website")) {
			if (distributor.equals("GamersGate")) {
				if (UserDirectory.getOsType() == 4)
					OnlineService.openInBrowser("http://www.gamersgate.com/DD-GHOOKMAC/grappling-hook-mac");
				else
					OnlineService.openInBrowser("http://www.gamersgate.com/DD-VELRETIA/grappling-hook");
			} else {
				if (Localization.getLanguage() == 2)
					OnlineService.openInBrowser("http://ropegame.example/buy_bmt_de.php");
				else
					OnlineService.openInBrowser("http://ropegame.example/buy_bmt.php");
			}
		}
		
		// This check runs after the website branch, so the buy button opens the browser and then
		// shuts down too.
		if (s.equals("DE_Quit") || s.equals("DE_Website"))
			VelreTiaGame.shutdown();
	}
	
	@Override
	public void update(float tpf) {
		super.update(tpf);
	}
	
	@Override
	public void onShow() {
		super.onShow();
		resetSpark();
	}
}
