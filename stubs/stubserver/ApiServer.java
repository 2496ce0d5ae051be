// A small working replacement of the app's API server for running here: an HTTP server on 127.0.0.1:18080 that
// answers the API script (/api/, /api/index.php, /) by its "act" parameter and serves files under /files/.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;

    private static ApiServer current;

    private final JsonObject seed;
    private final Store store;
    private final Map<String, Act> acts = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    private ApiServer(JsonObject seed) {
        this.seed = seed;
        this.store = new Store(seed);
    }

    /** Starts the server once; returns the running one if it is already started. */
    public static synchronized ApiServer start() {
        if (current != null) {
            return current;
        }
        ApiServer s = new ApiServer(loadSeed());
        AccountActs.register(s);
        ShopActs.register(s);
        AppActs.register(s);
        CatalogActs.register(s);
        s.listen();
        current = s;
        return s;
    }

    public static ApiServer current() {
        return current;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
        synchronized (ApiServer.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    public String url() {
        return "http://" + HOST + ":" + PORT + "/";
    }

    public JsonObject seed() {
        return seed;
    }

    public Store store() {
        return store;
    }

    /** Registers the handler of an act. */
    public void act(String name, Act act) {
        acts.put(name, act);
    }

    /** The handler registered for an act, null if none. */
    public Act actFor(String name) {
        return acts.get(name);
    }

    /** Keeps a file in memory and returns its full URL under /files/. */
    public String putFile(String name, byte[] data) {
        synchronized (files) {
            files.put(name, data);
        }
        return url() + "files/" + name;
    }

    private static JsonObject loadSeed() {
        InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("stubserver/seed.json");
        if (in == null) {
            throw new IllegalStateException("stubserver/seed.json is not on the class path");
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void listen() {
        try {
            http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on " + HOST + ":" + PORT, e);
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                serveFile(ex, URLDecoder.decode(path.substring(7), "UTF-8"));
            } else if (path.endsWith(".html")) {
                serveFile(ex, path.substring(path.lastIndexOf('/') + 1));
            } else if (path.equals("/") || path.equals("/api") || path.endsWith("/api/")
                    || path.endsWith("/api/index.php")) {
                Req req = new Req(this, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
                Reply reply = dispatch(req);
                send(ex, 200, reply.contentType(), reply.body());
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Req req) {
        String name = req.param("act");
        Act act = name == null ? null : acts.get(name);
        if (act == null) {
            return Reply.error(2003, "unknown act: " + name);
        }
        synchronized (store) {
            // A session that is sent must be valid (the client then refreshes it and resends); app_login and
            // relogin are how it gets one.
            if (req.has("session_id") && !name.equals("app_login") && !name.equals("relogin") && req.session() == null) {
                return Reply.error(2005, "session_id无效");
            }
            try {
                Reply r = act.handle(req);
                return r != null ? r : Reply.error(1002, "no reply");
            } catch (Exception e) {
                return Reply.error(1002, String.valueOf(e));
            }
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (files) {
            data = files.get(name);
        }
        if (data == null && !name.contains("..")) {
            InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("stubserver/files/" + name);
            if (in != null) {
                data = readAll(in);
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, contentType(name), data);
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".json")) {
            return "application/json";
        } else if (n.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
