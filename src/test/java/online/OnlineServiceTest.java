/*
 * Runs OnlineService against one OnlineStandIn on loopback for the whole class, pointing the JVM's
 * http proxy properties at it. After each test the system properties and GameContext.settingsIO
 * are put back.
 */
package online;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jme.system.PropertiesIO;

import app.misc.Crypto;
import app.misc.OnlineService;
import velretia.GameContext;

/** The game's OnlineService against the online stand-in on loopback, reached through the JVM's proxy settings. */
class OnlineServiceTest {
    @TempDir
    static Path dir;
    static OnlineStandIn standIn;

    /**
     * JUnit creates a new instance for each test, so this copy is taken before every test.
     */
    private final Properties savedProperties = (Properties) System.getProperties().clone();
    private final PropertiesIO savedSettings = GameContext.settingsIO;

    @BeforeAll
    static void start() throws Exception {
        standIn = new OnlineStandIn(dir);
    }

    @AfterAll
    static void stop() throws IOException {
        standIn.close();
    }

    @AfterEach
    void restore() {
        System.setProperties(savedProperties);
        GameContext.settingsIO = savedSettings;
    }

    @Test
    void newsLinesComeFromTheServer() throws IOException {
        standIn.useAsProxy();
        // The expected lines come from stubs/online/news.txt, resolved against the working
        // directory.
        assertEquals(Files.readAllLines(Path.of("stubs", "online", "news.txt")), OnlineService.fetchNews());
    }

    @Test
    void offlineLineWhenNothingAnswers() throws IOException {
        int port;
        // Binds a free loopback port and closes it at once, so the proxy port then refuses
        // connections and the service must fall back to its offline line.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        assertEquals(List.of("Not available in offline-mode."), OnlineService.fetchNews());
    }

    /** Over HTTPS through CONNECT; "Optional" as user or an empty password posts nothing. */
    @Test
    void statusReachesTheServerWithTheStoredCredentials() throws Exception {
        standIn.useAsProxy();
        // Non-ASCII letters and the characters &, %, : and > must reach the server unchanged.
        String status = "Grappling Hook - Erfolg freigeschaltet: H\u00f6henflug & 100% -> http://game.example";
        // Neither of the first two posts may reach the server; only the third does.
        post("Optional", "secret", status);
        post("alice", "", status);
        // The password holds a colon and a space, which must also arrive unchanged.
        post("alice", "pa:ss word", status);
        // The first queued post must be the third call's, and it is waited for up to 20 s; the 500
        // ms poll then shows that nothing else arrived.
        assertArrayEquals(new String[] {"alice", "pa:ss word", status}, standIn.posts.poll(20, TimeUnit.SECONDS));
        assertNull(standIn.posts.poll(500, TimeUnit.MILLISECONDS));
    }

    private void post(String user, String password, String status) {
        // Each post uses a fresh PropertiesIO on the same file and gives it the credentials in the
        // form Crypto.encrypt produces.
        GameContext.settingsIO = new PropertiesIO(dir.resolve("properties.cfg").toString());
        GameContext.settingsIO.a("TUSER", Crypto.encrypt(user));
        GameContext.settingsIO.a("TPW", Crypto.encrypt(password));
        OnlineService.getInstance().postStatus(status);
    }
}
