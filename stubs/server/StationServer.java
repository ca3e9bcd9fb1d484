// Stand-in for the station's server (tests and try-outs only; not part of the app).
// The app talks to placeholder hosts (*.example, img.youtube.com, i3.ytimg.com); the hosts file
// stubs/server/hosts, given to the JVM with -Djdk.net.hosts.file, points them all at this machine,
// where this program answers: JSON over http (80) and https (443), the chat websocket (TLS, 1337), the
// radio stream with ICY metadata, podcast audio, and a generated picture for any image path.
// Station computes the answers from the content file given at start and from what was posted.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.*;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@link #start(File)} takes ports and keystore from system properties: stub.http.port (80),
 * stub.https.port (443), stub.ws.port (1337) — a negative port leaves that part off —,
 * stub.keystore (target/stub-keystore.jks) and stub.keystore.password (changeit).
 * {@link #stop()} ends everything.
 */
public final class StationServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(jpe?g|png|gif|webp|bmp)");
    private static final Pattern YOUTUBE_HOSTS = Pattern.compile("(img\\.youtube\\.com|i3\\.ytimg\\.com)(:\\d+)?");
    /** One silent MPEG-1 Layer III frame: 128 kbit/s, 44.1 kHz, mono, 417 bytes. */
    private static final byte[] FRAME = new byte[417];
    private static final int BYTES_PER_SECOND = 128_000 / 8, METAINT = 8192;

    static {
        FRAME[0] = (byte) 0xFF; FRAME[1] = (byte) 0xFB; FRAME[2] = (byte) 0x90; FRAME[3] = (byte) 0xC4;
    }

    private final Station station;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "station-stand-in");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http, https;
    private WebSocketServer ws;
    private volatile boolean running = true;

    private StationServer(File content) throws IOException {
        station = new Station(content);
    }

    public static StationServer start(File content) throws IOException {
        return start(content, Integer.getInteger("stub.http.port", 80), Integer.getInteger("stub.https.port", 443),
                Integer.getInteger("stub.ws.port", 1337), new File(System.getProperty("stub.keystore", "target/stub-keystore.jks")),
                System.getProperty("stub.keystore.password", "changeit"));
    }

    public static StationServer start(File content, int httpPort, int httpsPort, int wsPort, File keystore, String password) throws IOException {
        StationServer s = new StationServer(content);
        try {
            if (httpPort >= 0) s.http = s.listen(HttpServer.create(new InetSocketAddress(httpPort), 50), "http");
            if (httpsPort >= 0) {
                HttpsServer h = HttpsServer.create(new InetSocketAddress(httpsPort), 50);
                h.setHttpsConfigurator(new HttpsConfigurator(ssl(keystore, password.toCharArray())));
                s.https = s.listen(h, "https");
            }
            if (wsPort >= 0) s.ws = s.chatSocket(wsPort, ssl(keystore, password.toCharArray()));
            return s;
        } catch (IOException | RuntimeException e) {
            s.stop();
            throw e;
        }
    }

    public void stop() {
        running = false;
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        try {
            if (ws != null) ws.stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
    }

    /** Arguments: content.json [keystore [password]]. Runs until the process is ended. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: server.StationServer <content.json> [keystore [password]]");
            System.exit(2);
        }
        if (args.length > 1) System.setProperty("stub.keystore", args[1]);
        if (args.length > 2) System.setProperty("stub.keystore.password", args[2]);
        StationServer s = start(new File(args[0]));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Station stand-in: station " + s.station.id + " from " + args[0]);
        new CountDownLatch(1).await();
    }

    private <T extends HttpServer> T listen(T server, String scheme) {
        server.createContext("/", ex -> {
            try (ex) {
                handle(ex, scheme);
            } catch (IOException | RuntimeException e) {
                if (running) System.err.println("station stand-in: " + ex.getRequestURI() + ": " + e);
            }
        });
        server.setExecutor(pool);
        server.start();
        return server;
    }

    public static SSLContext ssl(File keystore, char[] password) throws IOException {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(keystore, password), password);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            ctx.createSSLEngine(); // sets up the JDK's TLS classes now: once Robolectric puts Conscrypt first, their set-up fails
            return ctx;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("keystore " + keystore + ": " + e, e);
        }
    }

    /** The chat websocket, over TLS (wss): it only tells listeners, after a chat post, {"tipo":"historial","data":<station id>}. */
    private WebSocketServer chatSocket(int port, SSLContext ssl) throws IOException {
        CountDownLatch ready = new CountDownLatch(1);
        Exception[] failure = new Exception[1];
        WebSocketServer server = new WebSocketServer(new InetSocketAddress(port)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { } // the app's "chat,false": its HTTP post already told everyone
            @Override public void onError(WebSocket conn, Exception e) {
                if (conn == null) { failure[0] = e; ready.countDown(); }
            }
            @Override public void onStart() { ready.countDown(); }
        };
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        server.setReuseAddr(true);
        server.setDaemon(true);
        server.start();
        try {
            if (!ready.await(10, TimeUnit.SECONDS)) failure[0] = new TimeoutException("not started");
        } catch (InterruptedException e) {
            failure[0] = e;
        }
        if (failure[0] != null) throw new IOException("websocket on port " + port + ": " + failure[0], failure[0]);
        return server;
    }

    private void handle(HttpExchange ex, String scheme) throws IOException {
        URI uri = ex.getRequestURI();
        String raw = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        int cut = raw.replace('&', '?').indexOf('?'); // the app also puts parameters in the path: .../buscador&palabra=x
        String path = URLDecoder.decode(cut < 0 ? raw : raw.substring(0, cut), StandardCharsets.UTF_8);
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        Map<String, String> params = new HashMap<>();
        if (cut >= 0) parse(raw.substring(cut + 1), params);
        if ("POST".equals(ex.getRequestMethod())) parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        try {
            Integer seconds;
            if (YOUTUBE_HOSTS.matcher(host).matches() || IMAGE.matcher(path).matches()) image(ex, path);
            else if (path.startsWith("/stream")) radio(ex);
            else if ((seconds = station.mediaSeconds(path)) != null) media(ex, seconds);
            else {
                String json = GSON.toJson(station.answer(path, params, scheme + "://" + host));
                if ("chat".equals(params.get("modulo")) && "enviar".equals(params.get("accion")) && ws != null)
                    ws.broadcast(GSON.toJson(Station.obj("tipo", "historial", "data", station.id)));
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Station.Fault f) {
            String json = GSON.toJson(Station.obj("error", f.getMessage()));
            send(ex, f.status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Adds the key=value pairs of a query or form body; a key without '=' gets "". */
    private static void parse(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** A small PNG in one colour that follows from the path, so different pictures differ. */
    private static void image(HttpExchange ex, String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xFF) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    /** Bytes from position pos of an endless run of silent MP3 frames. */
    private static byte[] mp3(long pos, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) b[i] = FRAME[(int) ((pos + i) % FRAME.length)];
        return b;
    }

    /** The live stream: ICY headers, then audio at 128 kbit/s until the player leaves; a StreamTitle block every METAINT bytes if asked. */
    private void radio(HttpExchange ex) throws IOException {
        boolean meta = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        Headers h = ex.getResponseHeaders(); // HttpServer sends these names as Icy-name, Icy-genre...: read them case-insensitively
        h.set("Content-Type", "audio/mpeg");
        h.set("icy-name", station.radio("web"));
        h.set("icy-genre", station.radio("genero"));
        h.set("icy-br", String.valueOf(BYTES_PER_SECOND * 8 / 1000));
        h.set("icy-description", station.radio("sitio_detalles"));
        if (meta) h.set("icy-metaint", String.valueOf(METAINT));
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try {
            for (long pos = 0; running; pos += METAINT) {
                out.write(mp3(pos, METAINT));
                if (meta) out.write(metadata(station.streamTitle()));
                out.flush();
                Thread.sleep(METAINT * 1000L / BYTES_PER_SECOND);
            }
        } catch (IOException | InterruptedException playerLeft) {
            // the player closed the connection, or the stand-in stops
        }
    }

    /** StreamTitle='...'; in whole 16-byte blocks padded with zeros, after one byte giving the number of blocks. */
    private static byte[] metadata(String title) {
        byte[] t = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = Math.min(255, (t.length + 15) / 16);
        byte[] b = new byte[1 + blocks * 16];
        b[0] = (byte) blocks;
        System.arraycopy(t, 0, b, 1, Math.min(t.length, blocks * 16));
        return b;
    }

    /** A podcast episode or video: silent MP3 of the given length, with byte ranges for seeking. */
    private void media(HttpExchange ex, int seconds) throws IOException {
        long length = (long) seconds * BYTES_PER_SECOND;
        Matcher range = Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        long from = range.lookingAt() ? Math.min(Long.parseLong(range.group(1)), length) : 0;
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        ex.sendResponseHeaders(from > 0 ? 206 : 200, from == length ? -1 : length - from);
        OutputStream out = ex.getResponseBody();
        for (long pos = from; pos < length && running; pos += 65536) out.write(mp3(pos, (int) Math.min(65536, length - pos)));
    }
}
