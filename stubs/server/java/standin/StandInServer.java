/*
 * A small stand-in for the app's API server, which cannot be had. It runs on 127.0.0.1 on a free
 * port (the JDK's HttpServer), loads its users and lists from stubs/server/seed.json (and seed-<area>.json beside it), and routes a
 * request by its path after the first segment, so "/sso/authService/sso_login" and
 * "/api/authService/sso_login" reach the same endpoint "authService/sso_login". Each area of the app
 * adds its endpoints in its own standin.<Area>Endpoints class, registered in start(). Uploaded files
 * are kept in memory and served back at /files/<name>, and at /assets/<folders>/<name> for the
 * server's own documents, which are stored the same way. Handlers run one at a time while holding this
 * server's lock; code outside a handler that reads or changes a table synchronizes on the server.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    public interface Handler {
        JsonObject handle(Request r) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Sign-in token -> username of the user it was issued to. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private StandInServer(JsonObject seed, int port) throws IOException {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                tables.put(e.getKey(), e.getValue().getAsJsonArray());
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts a server on a free 127.0.0.1 port with the seed data and every area's endpoints. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    /** The same on the given port (0: a free one), for a fresh server where the app already points. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(loadSeed(), port);
        // One line per area's endpoints class.
        AccountEndpoints.register(s);
        AttendanceEndpoints.register(s);
        BoardEndpoints.register(s);
        LeaveEndpoints.register(s);
        ProfileEndpoints.register(s);
        ReportEndpoints.register(s);
        SdaoEndpoints.register(s);
        PmuEndpoints.register(s);
        VerificationEndpoints.register(s);
        DsaoTnmEndpoints.register(s);
        CrtEndpoints.register(s);
        MinikitEndpoints.register(s);
        TrichocardEndpoints.register(s);
        AdoptionEndpoints.register(s);
        s.http.start();
        return s;
    }

    /** Runs the server alone until the process is stopped; prints the address to give sma.server. */
    public static void main(String[] args) throws Exception {
        StandInServer s = start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private static JsonObject loadSeed() throws IOException {
        Path path = Paths.get(System.getProperty("standin.seed",
                System.getProperty("user.dir") + "/stubs/server/seed.json"));
        if (!Files.exists(path)) {
            throw new IOException("Stand-in seed data not found: " + path.toAbsolutePath());
        }
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        // An area's own tables may sit beside it in seed-<area>.json.
        try (java.util.stream.Stream<Path> more = Files.list(path.toAbsolutePath().getParent())) {
            for (Path p : (Iterable<Path>) more.sorted()::iterator) {
                if (p.getFileName().toString().matches("seed-.+\\.json")) {
                    try (Reader in = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> seed.add(e.getKey(), e.getValue()));
                    }
                }
            }
        }
        return seed;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void on(String endpoint, Handler h) {
        handlers.put(endpoint, h);
    }

    public synchronized JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** A row of table("users") whose username (any case) or mobile matches, or null. */
    public synchronized JsonObject findUser(String usernameOrMobile) {
        if (usernameOrMobile == null || usernameOrMobile.trim().isEmpty()) {
            return null;
        }
        String key = usernameOrMobile.trim();
        for (JsonElement e : table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (key.equalsIgnoreCase(text(u, "username")) || key.equals(text(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** Keeps an uploaded file under a name not yet used and returns the URL it is served at. */
    public String storeFile(String name, byte[] bytes) {
        String base = name == null ? "" : name.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (base.isEmpty()) {
            base = "file";
        }
        String stored = base;
        for (int n = 2; files.putIfAbsent(stored, bytes) != null; n++) {
            stored = n + "_" + base;
        }
        return baseUrl() + "files/" + stored;
    }

    /** Issues a new random sign-in token for the user; requests carrying it get that user as Request.user. */
    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, text(user, "username"));
        return token;
    }

    /** The user a sign-in token was issued to, or null for an unknown or empty token. */
    public JsonObject userForToken(String token) {
        String username = token == null ? null : tokens.get(token.trim());
        return username == null ? null : findUser(username);
    }

    /** A row's value as text, "" when the row or the value is missing (shared by every area). */
    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The number a request field holds, 0 when it holds none. */
    static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The first row of the table whose value under key is the given text, or null. */
    static JsonObject row(JsonArray table, String key, String value) {
        for (JsonElement e : table) {
            if (e.isJsonObject() && text(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String[] seg = path.split("/", 2);
            if (seg[0].equals("files") || seg[0].equals("assets")) {
                byte[] bytes = seg.length > 1 ? files.get(seg[1].replaceAll(".*/", "")) : null;
                if (bytes == null) {
                    send(ex, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                } else {
                    String type = URLConnection.guessContentTypeFromName(seg[1]);
                    send(ex, 200, bytes, type == null ? "application/octet-stream" : type);
                }
                return;
            }
            String endpoint = seg.length > 1 ? seg[1] : "";
            Request r = Request.parse(ex, endpoint, this);
            Handler h = handlers.get(endpoint);
            JsonObject reply;
            int code = 200;
            if (h == null) {
                code = 404;
                reply = Reply.fail(404, "The stand-in server has no endpoint " + endpoint);
            } else {
                synchronized (this) {
                    reply = h.handle(r);
                }
            }
            if (Boolean.getBoolean("standin.log")) {
                System.out.println("standin: " + r.method + " " + endpoint + " " + r.body + " -> " + reply);
            }
            send(ex, code, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Reply.fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
