/*
 * Builds and drives a main-menu panel: the constructor lays out the background, the logo with a
 * glow overlay, a column of menu rows, news lines and two spark paths. update fades the glow over
 * time. onShow refreshes which rows are enabled, fills the news lines from OnlineService, hands
 * the spark paths to the inherited spark and picks the resume label. onButtonClicked matches the
 * checkpoint, restart and news buttons by reference and the other rows by name, switches the panel
 * on GameContext.selectionNode, and sets GameSession.paused to false for actions that return to
 * play.
 */
package velretia.menu;

import app.misc.Localization;
import app.misc.OnlineService;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.state.TextureState;
import velretia.ExtraLevelList;
import velretia.GameContext;
import velretia.GameOptions;
import velretia.GameSession;
import velretia.SaveManager;
import velretia.VelreTiaGame;
import gui.Alignment;
import gui.Button;

import java.util.ArrayList;

public class MainMenu2 extends MainMenu {
	private Button lastCheckpointButton;
	private Button restartButton;
	private ColorRGBA glowColor;
	/**
	 * Filled once in the constructor and handed to the inherited lowerSparkPath on every onShow;
	 * the spark starts at its first point.
	 */
	private ArrayList lowerSparkPoints;
	private ArrayList upperSparkPoints;

	/**
	 * Index 0 is the "News:" header and 1..3 are the clickable lines, so newsLinks[k] belongs to
	 * newsButtons[k+1].
	 */
	private Button[] newsButtons = new Button[4];
	private String[] newsLinks = new String[3]; //newsButtons[0] is not a link
	
	private Button resumeButton;

	/**
	 * Seconds since construction, summed from update's deltaTime; it is never reset, so the glow
	 * phase carries on across shows.
	 */
	private float pulseTime = 0;

	public MainMenu2() {
		Button background = new Button("MM_Base", 0, 0, 1280, 720, false);
		background.setNormalTexture(mainMenuBaseTexture);
		a(background);
		background.o();

		// The logo and its glow share the same rectangle, shifted sideways by
		// GameOptions.narrowScreenOffset; the glow is added second so it sits over the logo.
		Button mainLogo = new Button("MM_LogoNormal", -237+GameOptions.narrowScreenOffset, 122, 406.6f, 285, false);
		mainLogo.setNormalTexture(ExtraLevelList.loadTexture("/data/hud/logo_normal.png", 0, 1, false));
		a(mainLogo);
		mainLogo.o();
		
		Button logoGlow = new Button("MM_LogoGlow", -237+GameOptions.narrowScreenOffset, 122, 406.6f, 285, false);
		logoGlow.setNormalTexture(hudTexture);
		a(logoGlow);
		logoGlow.o();

		// Kept as a field so update can change one component of this same object each frame; the
		// fourth constructor value, the alpha, starts at 0.
		glowColor = new ColorRGBA(1, 1, 1, 0);
		logoGlow.setBackgroundColor(glowColor);

		TextureState hover = ExtraLevelList.loadTexture("/data/hud/mainmenu_highlight.png", 0, 1, false);

		// Menu rows are 40 units tall and stacked 40 apart, from y=120 down to y=-240 for Exit,
		// all sharing one hover texture and the same text offset, tint and scale.
		Button loadLastLevel = new Button("MM_LoadLastCheckpoint", 320, 120, 640, 40, true);
		loadLastLevel.setHoverTexture(hover);
		loadLastLevel.setText(Localization.translate("MENU_LAST_CHECKPOINT"), 60, -16, coolTint, 1.8f, Alignment.RIGHT);
		loadLastLevel.setHoverColor(warmTint);
		a(loadLastLevel);
		loadLastLevel.o();
		lastCheckpointButton = loadLastLevel;

		Button restartLevel = new Button("MM_RestartLevel", 320, 80, 640, 40, true);
		restartLevel.setHoverTexture(hover);
		restartLevel.setText(Localization.translate("MENU_RESTART"), 60, -16, coolTint, 1.8f, Alignment.RIGHT);
		restartLevel.setHoverColor(warmTint);
		a(restartLevel);
		restartLevel.o();
		restartButton = restartLevel;

		Button resume = new Button("MM_Resume", 320, 40, 640, 40, true);
		resume.setHoverTexture(hover);
		resume.setText(Localization.translate("MENU_RESUME"), 60, -16, coolTint, 1.8f, Alignment.RIGHT);
		resume.setHoverColor(warmTint);
		a(resume);
		resume.o();
		resumeButton = resume;

		Button levelSelect = new Button("MM_SelectLevel", 320, 0, 640, 40, true);
		levelSelect.setHoverTexture(hover);
		levelSelect.setText(Localization.translate("MENU_SELECT_LEVEL"), 60, -16, coolTint, 1.8f, Alignment.RIGHT);
		levelSelect.setHoverColor(warmTint);
		a(levelSelect);
		levelSelect.o();

		Button extras;
		// The last constructor flag is false when GameContext.showHud is set, the same value used
		// for the non-clickable background, logo and header.
		if(GameContext.showHud)
			extras = new Button("MM_ExtraLevels", 320, -40, 640, 40, false);
		else
			extras = new Button("MM_ExtraLevels", 320, -40, 640, 40, true);
		extras.setHoverTexture(hover);
		extras.setText(Localization.translate("MENU_EXTRA_LEVELS"), 60, -16, coolTint, 1.8f, Alignment.RIGHT);
		extras.setHoverColor(warmTint);
		a(extras);
		extras.o();

		Button options = new Button("MM_Options", 320, -80, 640, 40, true);
		options.setHoverTexture(hover);
		options.setText(Localization.translate("MENU_OPTIONS"), 60, -16, coolTint, 1.8f, Alignment.RIGHT);
		options.setHoverColor(warmTint);
		a(options);
		options.o();

		Button achievements = new Button("MM_Achievements", 320, -120, 640, 40, true);
		achievements.setHoverTexture(hover);
		achievements.setText(Localization.translate("MENU_ACHIEVEMENTS"), 60, -16, coolTint, 1.8f, Alignment.RIGHT);
		achievements.setHoverColor(warmTint);
		a(achievements);
		achievements.o();

		Button statistics = new Button("MM_Statistics", 320, -160, 640, 40, true);
		statistics.setHoverTexture(hover);
		statistics.setText(Localization.translate("MENU_STATISTICS"), 60, -16, coolTint, 1.8f, Alignment.RIGHT);
		statistics.setHoverColor(warmTint);
		a(statistics);
		statistics.o();

		Button credits = new Button("MM_Credits", 320, -200, 640, 40, true);
		credits.setHoverTexture(hover);
		credits.setText(Localization.translate("MENU_CREDITS"), 60, -16, coolTint, 1.8f, Alignment.RIGHT);
		credits.setHoverColor(warmTint);
		a(credits);
		credits.o();

		Button exit = new Button("MM_Exit", 320, -240, 640, 40, true);
		exit.setHoverTexture(hover);
		exit.setText(Localization.translate("MENU_EXIT"), 60, -16, coolTint, 1.8f, Alignment.RIGHT);
		exit.setHoverColor(warmTint);
		a(exit);
		exit.o();

		Button news = new Button("MM_NEWS_HEAD", -400, -90, 300, 30, false);
		news.setText("News:", 0, 0, coolTint, 1.5f, Alignment.LEFT);
		a(news);
		news.o();

		newsButtons[0] = news;

		// The text "NewsLine1".."NewsLine3" is only a placeholder until onShow writes a headline
		// through updateText.
		news = new Button("MM_NEWS1", -240, -105, 300, 30, true);
		news.setText("NewsLine1", -150, -15, coolTint, 1.0f, Alignment.LEFT);
		news.setHoverColor(warmTint);
		a(news);
		news.o();

		newsButtons[1] = news;
		news = new Button("MM_NEWS2", -240, -135, 300, 30, true);
		news.setText("NewsLine2", -150, -15, coolTint, 1.0f, Alignment.LEFT);
		news.setHoverColor(warmTint);
		a(news);
		news.o();

		newsButtons[2] = news;
		news = new Button("MM_NEWS3", -240, -165, 300, 30, true);
		news.setText("NewsLine3", -150, -15, coolTint, 1.0f, Alignment.LEFT);
		news.setHoverColor(warmTint);
		a(news);
		news.o();

		newsButtons[3] = news;

		Button version = new Button("MM_Version", 0, -360, 300, 30, false);
		if(GameContext.showHud)
			version.setText("Demo Version 1.06 | Copyright 2009 Martin Holloway", 0, 5, coolTint, 1.0f, Alignment.CENTER);
		else
			version.setText("Version 1.06 | Copyright 2009 Martin Holloway", 0, 5, coolTint, 1.0f, Alignment.CENTER);
		a(version);
		version.o();
		
		// Paired by index with upperSparkPoints: each of the 8 points keeps its x and only y
		// differs.
		lowerSparkPoints = new ArrayList();
		lowerSparkPoints.add(new Vector3f(640, -280, 0));
		lowerSparkPoints.add(new Vector3f(480, -280, 0));
		lowerSparkPoints.add(new Vector3f(440, -320, 0));
		lowerSparkPoints.add(new Vector3f(0, -320, 0));
		lowerSparkPoints.add(new Vector3f(-80, -240, 0));
		lowerSparkPoints.add(new Vector3f(-400, -240, 0));
		lowerSparkPoints.add(new Vector3f(-440, -280, 0));
		lowerSparkPoints.add(new Vector3f(-740, -280, 0));

		upperSparkPoints = new ArrayList();
		upperSparkPoints.add(new Vector3f(640, 283, 0));
		upperSparkPoints.add(new Vector3f(480, 283, 0));
		upperSparkPoints.add(new Vector3f(440, 243, 0));
		upperSparkPoints.add(new Vector3f(0, 243, 0));
		upperSparkPoints.add(new Vector3f(-80, 323, 0));
		upperSparkPoints.add(new Vector3f(-400, 323, 0));
		upperSparkPoints.add(new Vector3f(-440, 283, 0));
		upperSparkPoints.add(new Vector3f(-740, 283, 0));
	}

	@Override
	public final void update(float deltaTime) {
		super.update(deltaTime);

		pulseTime += deltaTime;
		// FastMath.c's result is shifted by one and halved, then passed to FastMath.a with the
		// bounds 0 and 1; the argument is pulseTime times 2, so the pulse runs on twice the
		// elapsed seconds.
		glowColor.d_3 = FastMath.a((FastMath.c(pulseTime * 2) + 1) / 2, 0, 1);
	}

	@Override
	public final void onShow() {
		super.onShow();

		// Restart needs a loaded level and Last Checkpoint needs a save, so both are rechecked
		// each time the menu appears rather than once at construction.
		restartButton.setEnabled(GameContext.currentLevel != null);
		lastCheckpointButton.setEnabled(SaveManager.saveExists());

		lowerSparkPath = lowerSparkPoints;
		upperSparkPath = upperSparkPoints;
		a(spark);
		spark.o();
		// Moves the spark to the first lower point, (640, -280), before it is started.
		spark.i_3().a((Vector3f)lowerSparkPath.get(0));
		spark.a(0, true);

		ArrayList newsItems = OnlineService.fetchNews();
		
		newsButtons[2].setEnabled(false);
		newsButtons[3].setEnabled(false);
		
		// entries come in pairs: headline, then link
		for(int i = 0, j = 1; i < newsItems.size(); i+=2) {
			newsButtons[j].updateText((String)newsItems.get(i));
			newsButtons[j].setEnabled(true);
			if(i+1 >= newsItems.size())
				break;
			newsLinks[j-1] = (String)newsItems.get(i+1);
			j++;
			if(j > 3)
				break;
		}

		// With no level loaded and level 2 still locked in the difficulty profile, the row is
		// labelled MENU_START; in every other case it reads MENU_RESUME.
		if(GameContext.currentLevel == null && GameContext.getDifficultyProfile().isLevelLocked(2)) {
			resumeButton.setTextWithColor(Localization.translate("MENU_START"), coolTint);
		} else {
			resumeButton.setTextWithColor(Localization.translate("MENU_RESUME"), coolTint);
		}
	}

	@Override
	public final void onButtonClicked(Button button) {
		String name = button.a_4();

		if(button == lastCheckpointButton && SaveManager.saveExists()) {
			SaveManager.reloadSave(false);
			GameContext.selectionNode.clearPanel();
			GameSession.paused = false;
		}

		if(button == restartButton) {
			// With no level loaded the method returns here, so the session stays paused.
			if(GameContext.currentLevel == null)
				return;

			SaveManager.requestLoad(GameContext.getLevelPath(), true);
			GameContext.selectionNode.clearPanel();
		} else if(button == newsButtons[1]) {
			// Opens whatever link was stored for this line on an earlier onShow.
			OnlineService.openInBrowser(newsLinks[0]);
			return;
		} else if(button == newsButtons[2]) {
			OnlineService.openInBrowser(newsLinks[1]);
			return;
		} else if(button == newsButtons[3]) {
			OnlineService.openInBrowser(newsLinks[2]);
			return;
		} else if(name.equals("MM_SelectLevel")) {
			GameContext.selectionNode.setPanel(MainMenu.levelMenu);
			return;
		} else if(name.equals("MM_ExtraLevels")) {
			GameContext.selectionNode.setPanel(MainMenu.extraLevelsMenu);
			return;
		} else if(name.equals("MM_Options")) {
			GameContext.selectionNode.setPanel(MainMenu.optionsMenu);
			return;
		} else if(name.equals("MM_Achievements")) {
			GameContext.selectionNode.setPanel(AchievementsScreen.getInstance());
			return;
		} else if(name.equals("MM_Statistics")) {
			GameContext.selectionNode.setPanel(StatisticsScreen.getInstance());
			return;
		} else if(name.equals("MM_Credits")) {
			GameContext.selectionNode.setPanel(MainMenu.creditsMenu);
			return;
		} else if(name.equals("MM_Exit")) {
			// The demo (GameContext.showHud set) shows its end screen; the full version quits.
			if(GameContext.showHud) {
				GameContext.selectionNode.setPanel(DemoEndScreen.getInstance());
				return;
			}
			VelreTiaGame.shutdown();
			return;
		} else if(name.equals("MM_Resume")) {
			// The panel is cleared first; a level is requested only when none is loaded, using the
			// profile's next level to play.
			GameContext.selectionNode.clearPanel();
			if(GameContext.currentLevel == null)
				SaveManager.requestLoad(GameContext.getDifficultyProfile().getNextLevelToPlay(), true);
		} else {
			return;
		}

		// Reached only from the Restart and Resume branches.
		GameSession.paused = false;
	}
}
