/*
 * Checks that the SaveData counters survive a shutdown and a fresh load through the stats file.
 * Reflection puts a new VelreTiaGame into the private static currentGame. The test then sets known
 * counter values, calls shutdown, zeroes the counters and calls loadStats. Every static it touched
 * is put back in finally.
 */
package velretia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Field;

import com.jme.system.PropertiesIO;

import org.junit.jupiter.api.Test;

class VelreTiaGameTest {

    /** shutdown() writes stats.sav; the start (main) reads it back with SaveData.loadStats(). */
    @Test
    void statsAreSavedAtShutdownAndLoadedAtStart() throws Exception {
        File stats = GameHarness.resolvedFile(SaveData.class, "statsPath");
        Field game = VelreTiaGame.class.getDeclaredField("currentGame");
        game.setAccessible(true);
        // The previous values are kept so finally can restore them, since other tests share these
        // statics.
        Object savedGame = game.get(null);
        boolean soundOff = PropertiesIO.a_6;
        int reached = SaveData.checkpointsReached, clicks = SaveData.hamsterClicks;
        float onHook = SaveData.hookTime;
        try {
            game.set(null, new VelreTiaGame());
            PropertiesIO.a_6 = true;
            SaveData.checkpointsReached = 7;
            SaveData.hookTime = 12.5f;
            SaveData.hamsterClicks = 3;

            VelreTiaGame.shutdown();

            // Zeroing the counters first means the assertions below can only pass if loadStats
            // read them from the file.
            SaveData.checkpointsReached = 0;
            SaveData.hookTime = 0;
            SaveData.hamsterClicks = 0;
            SaveData.loadStats();

            assertEquals(7, SaveData.checkpointsReached);
            assertEquals(12.5f, SaveData.hookTime);
            assertEquals(3, SaveData.hamsterClicks);  // the last field of the file
        } finally {
            // Deleting the stats file stops a later run from loading these test values.
            stats.delete();
            game.set(null, savedGame);
            PropertiesIO.a_6 = soundOff;
            SaveData.checkpointsReached = reached;
            SaveData.hamsterClicks = clicks;
            SaveData.hookTime = onHook;
        }
    }
}
