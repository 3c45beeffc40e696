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
        Object savedGame = game.get(null);
        boolean soundOff = PropertiesIO.a_6;
        int kills = SaveData.killCount, keys = SaveData.keyCount;
        float best = SaveData.bestTime;
        try {
            game.set(null, new VelreTiaGame());
            PropertiesIO.a_6 = true;
            SaveData.killCount = 7;
            SaveData.bestTime = 12.5f;
            SaveData.keyCount = 3;

            VelreTiaGame.shutdown();

            SaveData.killCount = 0;
            SaveData.bestTime = 0;
            SaveData.keyCount = 0;
            SaveData.loadStats();

            assertEquals(7, SaveData.killCount);
            assertEquals(12.5f, SaveData.bestTime);
            assertEquals(3, SaveData.keyCount);  // the last field of the file
        } finally {
            stats.delete();
            game.set(null, savedGame);
            PropertiesIO.a_6 = soundOff;
            SaveData.killCount = kills;
            SaveData.keyCount = keys;
            SaveData.bestTime = best;
        }
    }
}
