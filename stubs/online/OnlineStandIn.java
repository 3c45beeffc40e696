// Stand-in for the unreachable news and status servers: a loopback proxy that answers both itself.
package online;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.LocalTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The game reaches it through the JVM's proxy settings: it answers the news request itself and,
 * after a CONNECT to twitter.com:443, speaks TLS as twitter.com with a self-signed certificate that
 * its trust store holds. Keys, trust store and log live in one folder (target/online for the game).
 */
public final class OnlineStandIn implements AutoCloseable {
    private static final String NEWS_URL = "http://updates.example/online/news.php";
    private static final Path NEWS = Path.of("stubs", "online", "news.txt");
    private static final String STORE_PASSWORD = "changeit";

    /** Posts received: user, password, status. */
    final BlockingQueue<String[]> posts = new LinkedBlockingQueue<>();
    private final Path log;
    private final Path trustStore;
    private final SSLSocketFactory tls;
    private final ServerSocket server;

    /** Runs the game behind the stand-in. */
    public static void main(String[] args) throws Exception {
        OnlineStandIn standIn = new OnlineStandIn(Path.of("target", "online"));
        standIn.useAsProxy();
        System.out.println("Online stand-in on " + standIn.server.getLocalSocketAddress() + ", log: " + standIn.log);
        velretia.VelreTiaGame.main(args);
    }

    OnlineStandIn(Path dir) throws Exception {
        Files.createDirectories(dir);
        log = dir.resolve("online.log").toAbsolutePath();
        trustStore = dir.resolve("trust.p12").toAbsolutePath();
        Path keyStore = dir.resolve("twitter.p12");
        if (!Files.exists(keyStore) || !Files.exists(trustStore)) createKeys(keyStore);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(load(keyStore), STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        tls = context.getSocketFactory();
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept);
    }

    /** Points the JVM's HTTP and HTTPS proxy and its trust store at this stand-in. */
    void useAsProxy() {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", server.getInetAddress().getHostAddress());
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /** A self-signed certificate for twitter.com made with the JDK's keytool, and a trust store holding it. */
    private void createKeys(Path keyStore) throws Exception {
        Files.deleteIfExists(keyStore);
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "twitter.com", "-keyalg", "EC", "-dname", "CN=twitter.com",
                "-ext", "SAN=dns:twitter.com", "-validity", "3650", "-storetype", "PKCS12",
                "-keystore", keyStore.toString(), "-storepass", STORE_PASSWORD)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log.toFile())).start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed, see " + log);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("twitter.com", load(keyStore).getCertificate("twitter.com"));
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, STORE_PASSWORD.toCharArray());
        }
    }

    private static KeyStore load(Path file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        return store;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "online stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (true) {
            try {
                Socket client = server.accept();
                daemon(() -> serve(client));
            } catch (IOException e) {
                return;  // closed
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            socket.setSoTimeout(10000);
            InputStream in = socket.getInputStream();
            String[] request = readLine(in).split(" ");
            readHeaders(in);
            // Only a CONNECT to exactly twitter.com:443 is tunnelled, and then into this process's
            // own TLS endpoint with a self-signed certificate instead of to the real host, whose
            // certificate is CA-issued.
            if (request.length > 1 && request[0].equals("CONNECT") && request[1].equals("twitter.com:443")) {
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
                try (SSLSocket secure = (SSLSocket) tls.createSocket(socket, "twitter.com", 443, true)) {
                    secure.setUseClientMode(false);
                    serveStatus(secure.getInputStream(), secure.getOutputStream());
                }
            } else if (request.length > 1 && request[0].equals("GET") && request[1].equals(NEWS_URL)) {
                respond(socket.getOutputStream(), "200 OK", "text/plain; charset=UTF-8", Files.readAllBytes(NEWS));
                log("news sent from " + NEWS);
            } else {
                // Every other request, a CONNECT to another host included, gets a 404 here, where
                // a real proxy would forward it to its target.
                log("no answer for: " + String.join(" ", request));
                respond(socket.getOutputStream(), "404 Not Found", "text/plain", "Not found\n".getBytes(UTF_8));
            }
        } catch (IOException e) {
            log("connection failed: " + e);
        }
    }

    /** POST /statuses/update.xml with Basic auth and a form body holding "status". */
    private void serveStatus(InputStream in, OutputStream out) throws IOException {
        String[] request = readLine(in).split(" ");
        Map<String, String> headers = readHeaders(in);
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        if (request.length < 2 || !request[0].equals("POST") || !request[1].equals("/statuses/update.xml")) {
            log("no answer for: https://twitter.com " + String.join(" ", request));
            respond(out, "404 Not Found", "text/plain", "Not found\n".getBytes(UTF_8));
            return;
        }
        String[] user = basicAuth(headers.get("authorization"));
        // Only the header's form is checked: any user and password are accepted, where the real
        // service verifies them and refuses a mismatch.
        if (user == null) {
            log("status refused: Authorization missing or malformed");
            respond(out, "401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"twitter.com\"", "text/plain",
                    "Could not authenticate you.\n".getBytes(UTF_8));
            return;
        }
        String status = "";
        for (String field : new String(body, ISO_8859_1).split("&")) {
            if (field.startsWith("status=")) status = URLDecoder.decode(field.substring(7), UTF_8);
        }
        log("status from " + user[0] + ": " + status);
        posts.add(new String[] {user[0], user[1], status});
        // The id is just the number of posts received in this run (1 for the first), and the
        // element holds only id, text and screen name, far fewer fields than the real service
        // returns.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<status><id>" + posts.size() + "</id><text>"
                + escape(status) + "</text><user><screen_name>" + escape(user[0]) + "</screen_name></user></status>\n";
        respond(out, "200 OK", "application/xml; charset=UTF-8", xml.getBytes(UTF_8));
    }

    /** User and password of a "Basic" header (decoded in the platform charset the game encoded them in), or null. */
    private static String[] basicAuth(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        try {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()));
            int colon = pair.indexOf(':');
            return colon < 0 ? null : new String[] {pair.substring(0, colon), pair.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Header names in lower case. */
    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    /** One line, read byte by byte so nothing past it is consumed (the TLS handshake follows a CONNECT). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString(ISO_8859_1);
    }

    private synchronized void log(String line) {
        try {
            Files.writeString(log, LocalTime.now().withNano(0) + " " + line + System.lineSeparator(), UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
