package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers: one small HTTP server on this machine that answers the app's
 * APIs, each route doing its work on its own data. The app's config assets point every host at
 * http://127.0.0.1:{@link #PORT}. Each area registers its routes in a class of its own under
 * stub.api, with a static register(StubServer); start() finds them all.
 */
public final class StubServer {

    public static final int PORT = Integer.getInteger("stub.port", 18600);

    /** What a route sees of a request. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Headers a route adds to its answer. */
        public final Map<String, String> replyHeaders = new LinkedHashMap<>();
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The body as a JSON object, or the form or query fields as one. */
        public JsonObject json() {
            if (body != null && body.trim().startsWith("{")) {
                return JsonParser.parseString(body).getAsJsonObject();
            }
            JsonObject o = new JsonObject();
            query.forEach(o::addProperty);
            if (body != null && body.contains("=")) parseQuery(body).forEach(o::addProperty);
            return o;
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }
    }

    /** A route answers a request with the object that becomes the JSON body, or with the bytes of a file (null: not found). */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    private static StubServer running;

    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> guards = new ConcurrentHashMap<>();
    private HttpServer server;

    /**
     * The system property that holds the handler the port serves. Each Robolectric sandbox (one per
     * instrumentation set-up) loads its own copy of these classes with its own data, while the port
     * is bound once per JVM: it serves the copy that started last.
     */
    private static final String HANDLER = "stub.server.handler";

    /** Registers every area's routes once per class loader, binds the port once per JVM, and serves this copy. */
    public static synchronized StubServer start() {
        if (running == null) {
            StubServer s = new StubServer();
            for (String area : areas()) {
                try {
                    Class.forName("stub.api." + area).getMethod("register", StubServer.class).invoke(null, s);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot register " + area, e);
                }
            }
            running = s;
        }
        Properties shared = System.getProperties();
        synchronized (shared) {
            if (!shared.containsKey(HANDLER)) {
                try {
                    running.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot listen on " + PORT, e);
                }
                running.server.createContext("/", ex -> ((HttpHandler) System.getProperties().get(HANDLER)).handle(ex));
                running.server.start();
            }
            shared.put(HANDLER, (HttpHandler) running::serve);
        }
        return running;
    }

    /** The top-level classes of stub.api, by name. */
    private static List<String> areas() {
        List<String> names = new ArrayList<>();
        try {
            File dir = new File(StubServer.class.getClassLoader().getResource("stub/api").toURI());
            for (String f : dir.list()) {
                if (f.endsWith(".class") && !f.contains("$")) names.add(f.substring(0, f.length() - 6));
            }
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(names);
        return names;
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + PORT;
    }

    /** Adds a route for a method ("*" for any) and a path; a path ending in "*" takes every path under it. */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /**
     * Adds a check that runs before the route of a path (a path ending in "*": of every path under
     * it), whatever its method: it answers the refusal, or null to let the request on to the route.
     */
    public void guard(String path, Route check) {
        guards.put(path, check);
    }

    /** The standard envelope the app's APIs answer with. */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", 0);
        o.addProperty("message", "OK");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return o;
    }

    public static JsonObject fail(int retcode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", retcode);
        o.addProperty("message", message);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Request req = new Request(ex.getRequestMethod(), path,
                parseQuery(ex.getRequestURI().getRawQuery()), read(ex.getRequestBody()));
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k, v.isEmpty() ? "" : v.get(0)));
        Route route = routes.get(req.method + " " + path);
        if (route == null) route = routes.get("* " + path);
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            if (route == null && key.endsWith("*") && (req.method + " " + path).startsWith(key.substring(0, key.length() - 1))) {
                route = e.getValue();
            }
        }
        int status = 200;
        Object out;
        if (route == null) {
            status = 404;
            out = fail(-404, "no route " + path);
        } else {
            try {
                out = null;
                for (Map.Entry<String, Route> g : guards.entrySet()) {
                    String key = g.getKey();
                    if (out == null && (key.equals(path) || key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1)))) {
                        out = g.getValue().handle(req);
                    }
                }
                if (out == null) out = route.handle(req);
            } catch (Exception e) {
                status = 500;
                out = fail(-500, String.valueOf(e));
            }
        }
        if (out == null) status = 404;
        byte[] bytes = out instanceof byte[] ? (byte[]) out
                : (out instanceof String ? (String) out : gson.toJson(out)).getBytes(StandardCharsets.UTF_8);
        req.replyHeaders.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
