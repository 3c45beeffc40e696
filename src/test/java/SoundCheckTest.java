/*
 * Runs SoundCheck.main with System.out swapped for an autoflushing buffer, then passes if any
 * printed line equals SOUND_INIT_OK exactly.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SoundCheckTest {

    /** The launcher enables sound only when the probe prints this line. */
    @Test
    void probeReportsWorkingAudio() {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            SoundCheck.main(new String[0]);
        } finally {
            // Put back in finally, so a probe that throws cannot leave later output going into the
            // buffer.
            System.setOut(out);
        }
        assertTrue(captured.toString().lines().anyMatch("SOUND_INIT_OK"::equals));
    }
}
