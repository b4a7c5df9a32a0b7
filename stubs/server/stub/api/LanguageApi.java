package stub.api;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import stub.StubServer;

/**
 * The language pack server: under /language/{biz}/{app}/ it answers "{app}-version.json" with the
 * pack version and "{app}-{code}.json" with the pack of that language. Packs start as the app's
 * own asset files; publish() replaces one and raises the version, which the app then downloads.
 */
public final class LanguageApi {

    private static final Path ASSETS = Paths.get("src/main/assets");
    private static final Map<String, String> published = new ConcurrentHashMap<>();
    private static int version = 1;

    private LanguageApi() {
    }

    public static void register(StubServer s) {
        s.route("GET", "/language/*", r -> {
            String file = r.path.substring(r.path.lastIndexOf('/') + 1);
            String app = r.path.split("/")[3];
            if (file.equals(app + "-version.json")) {
                JsonObject o = new JsonObject();
                o.addProperty("version", version);
                return o;
            }
            String code = file.substring(app.length() + 1, file.length() - ".json".length());
            String pack = published.get(code);
            if (pack != null) return pack;
            Path asset = ASSETS.resolve("cg_language_" + code + ".json");
            return Files.exists(asset) ? new String(Files.readAllBytes(asset), StandardCharsets.UTF_8) : null;
        });
    }

    /** Publishes a new pack for a language: the version goes up, so the app fetches it. */
    public static synchronized void publish(String code, String packJson) {
        published.put(code, packJson);
        version++;
    }
}
