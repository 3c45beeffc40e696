/*
 * Writes a tilde-separated loca.csv with an ID column and English and German columns, runs Probe
 * in a child JVM started in that directory, and compares its output lines. Each line is
 * getLanguage(), two translations and the result for an unknown ID, which comes back unchanged.
 */
package app.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Localization reads loca.csv only from the working directory, so the lookups run in a child JVM
 * started in a temp directory; the repository's loca.csv is never touched.
 */
class LocalizationTest {

    /** Runs in the child JVM: loads each language given and prints the lookups. */
    static final class Probe {
        public static void main(String[] args) {
            for (String lang : args) {
                Localization.setLanguage(lang);
                System.out.println(Localization.getLanguage() + "|" + Localization.translate("MENU_EXIT")
                        + "|" + Localization.translate("LEVEL_LEVEL") + "|" + Localization.translate("NO_SUCH_ID"));
            }
        }
    }

    @Test
    void translatesInEnglishAndGermanAndKeepsUnknownIds(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("loca.csv"), List.of(
                "~ID~English~Deutsch",
                "MENU_EXIT~Exit~Beenden",
                "LEVEL_LEVEL~\"Level \"~\"Stufe \""));
        // Only the code-source roots of Localization and Probe are passed, so the child sees those
        // classes and nothing else of the test classpath.
        String cp = location(Localization.class) + File.pathSeparator + location(Probe.class);
        // The java launcher under java.home runs the child on the same runtime as the test.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
                Probe.class.getName(), "English", "DEUTSCH").directory(dir.toFile()).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor());
        // The quoted cell for LEVEL_LEVEL loses its quotes but keeps its trailing space.
        assertEquals(List.of("1|Exit|Level |NO_SUCH_ID", "2|Beenden|Stufe |NO_SUCH_ID"), out.lines().toList());
    }

    private static String location(Class<?> c) throws Exception {
        // Going through the URI decodes escaped characters, such as spaces, in the location before
        // it becomes a path.
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
}
