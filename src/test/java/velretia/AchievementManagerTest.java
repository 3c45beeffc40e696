/*
 * Drives achievement 13 from locked to unlocked through SaveData.shotsFired while GameHarness
 * plays frames. It then waits for AchievementPopup to reach state 3 and reads its private
 * titleText by reflection. All unlock flags and the shot count are restored afterwards, because
 * AchievementManager is shared by every test.
 */
package velretia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import com.jme.scene.Text;

import org.junit.jupiter.api.Test;

import velretia.menu.AchievementPopup;

class AchievementManagerTest {

    /** Achievement 13 needs 10 hook shots (SaveData.shotsFired); the game loop checks it and shows its popup. */
    @Test
    void statisticUnlocksAchievementAndQueuesItsPopup() throws Exception {
        GameHarness.startEmptyLevel();
        Achievement[] all = AchievementManager.getInstance().achievements;
        boolean[] saved = new boolean[all.length];
        int shots = SaveData.shotsFired;
        try {
            for (int i = 0; i < all.length; i++) {
                saved[i] = all[i].unlocked;
                // Every other achievement is marked unlocked, so only 13 can be newly unlocked
                // here.
                all[i].unlocked = i != 13;
            }
            SaveData.shotsFired = 9;
            // At 9 shots, one below the threshold, 30 frames must not unlock it.
            GameHarness.frames(30);
            assertFalse(all[13].unlocked);

            SaveData.shotsFired = 10;
            GameHarness.frames(15);
            assertTrue(all[13].unlocked);

            AchievementPopup popup = AchievementPopup.getInstance();
            // 400 frames at 1/60 s each come to about 6.7 s, just over one 6 s popup.
            for (int i = 0; i < 400 && popup.getState() != 3; i++) {
                GameHarness.frames(1);  // an earlier popup may still be showing (6 s each)
            }
            assertEquals(3, popup.getState());
            Field title = AchievementPopup.class.getDeclaredField("titleText");
            title.setAccessible(true);
            // The title shows the achievement's name followed by a colon.
            assertEquals(all[13].name + ":", ((Text) title.get(popup)).a_12().toString());
        } finally {
            for (int i = 0; i < all.length; i++) all[i].unlocked = saved[i];
            SaveData.shotsFired = shots;
        }
    }
}
