/*
 * Queues achievement IDs and shows them one at a time in one shared overlay node. The constructor
 * builds the underlay quad and three labels, then calls d(2). enqueue appends an ID. Each update
 * counts remainingTime down; when it runs out, update either takes the next ID, loads that
 * achievement's name and description into the labels and starts a 6 second timer, or calls d(2) if
 * the queue is empty.
 */
package velretia.menu;

import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.scene.shape.Quad;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;

import app.misc.Localization;
import velretia.Achievement;
import velretia.AchievementManager;
import velretia.ExtraLevelList;
import velretia.GameSounds;
import velretia.GameTextures;

import java.util.LinkedList;

/**
 * This is an overlay that briefly shows newly earned achievements.
 * It is a singleton.
 */
public final class AchievementPopup extends Node {
	/** Label showing the achievement name. */
	private Text titleText;
	
	/** Label showing the achievement description text. */
	private Text detailText;
	
	/** Underlay quad behind the texts. */
	private Quad underlayQuad;
	
	/** List of achievement IDs for pending popups. */
	private LinkedList pendingQueue = new LinkedList();
	
	private static AchievementPopup instance;
	
	/**
	 * Starts at -1, so the first update that finds a pending ID shows it at once.
	 */
	private float remainingTime = -1;
	
	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static AchievementPopup getInstance() {
		if (instance == null)
			instance = new AchievementPopup();
		return instance;
	}
	
	private AchievementPopup() {
		d(3);
		f(4);
		g(Integer.MIN_VALUE);
		h(0);
		i(5);
		
		a(GameTextures.fontTexture);
		a(ExtraLevelList.createBlendAlphaState());
		a(DisplaySystem.a_6().a_7() - 410, 100, 0);
		
		underlayQuad = new Quad("tutorialUnderlayQuad");
		underlayQuad.a(200, -40, 0);
		underlayQuad.b(400, 90);
		underlayQuad.a(GameOverlay.backgroundState);
		underlayQuad.o();
		underlayQuad.a(0, true);
		a(underlayQuad);
		
		// Index 19 only fills the labels with starting text; update overwrites both texts for
		// every ID it takes from the queue.
		Achievement initialAchi = AchievementManager.getInstance().achievements[19];
		Text title = Achievement.addLabel(Localization.translate("ACHIEVEMENT_UNLOCKED"), 90, -25, this);
		title.b_(1.2f);
		title.c(ColorRGBA.h);
		
		titleText = Achievement.addLabel(initialAchi.name + ":", 20, -50, this);
		titleText.b_(1.1f);
		titleText.c(LevelSelectScreen2.TEXT_COLOR);
		detailText = Achievement.addLabel(initialAchi.description, 20, -70, this);
		detailText.c(LevelSelectScreen2.TEXT_COLOR);
		
		d(2);
		o();
		a(0, true);
	}
	
	/** Enqueues the achievement with the given ID for display. */
	public final void enqueue(int achiID) {
		// IDs are kept in call order, and a duplicate ID is shown again. The ID is first used as
		// an array index in update, so an out-of-range ID throws there, not here.
		pendingQueue.add(Integer.valueOf(achiID));
	}
	
	public final void update(float tpf) {
		// Example: with 0.5 s frames, 6 drops to 0 after twelve updates; 0 is not greater than 0,
		// so the twelfth update moves on.
		remainingTime -= tpf;
		if (remainingTime > 0)
			return;
		else if (pendingQueue.isEmpty()) {
			d(2);
			return;
		}
		if (PropertiesIO.d_4())
			GameSounds.bing2Sound.a();
		
		// poll takes the oldest ID, so popups appear in the order they were enqueued.
		int achiID = ((Integer) pendingQueue.poll()).intValue();
		Achievement nextAchi = AchievementManager.getInstance().achievements[achiID];
		
		titleText.a(nextAchi.name + ":");
		detailText.a(nextAchi.description);
		d(3);
		remainingTime = 6;
	}
}
