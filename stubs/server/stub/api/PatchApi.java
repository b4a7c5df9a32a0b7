package stub.api;

import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import stub.StubServer;

/**
 * The hot-fix patch server: hands each app version the patch strategy it holds for it (install
 * or uninstall), serves the archives, and records the install states the app reports.
 */
public final class PatchApi {

    private static final Map<String, JsonObject> strategies = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final List<String> states = new ArrayList<>();
    private static int nextStrategyId = 1;

    private PatchApi() {
    }

    public static void register(StubServer s) {
        s.route("POST", "/hotfix/patch/fetch", r -> {
            JsonObject strategy = strategies.get(r.json().get("app_version").getAsString());
            return strategy == null ? StubServer.fail(-1, "no patch for this version") : StubServer.ok(strategy);
        });
        s.route("POST", "/hotfix/patch/state", r -> {
            JsonObject body = r.json();
            synchronized (states) {
                states.add(body.get("strategy_id").getAsInt() + ":" + body.get("state").getAsInt());
            }
            return StubServer.ok(new JsonObject());
        });
        s.route("GET", "/hotfix/file/*", r -> files.get(r.path.substring("/hotfix/file/".length())));
    }

    /** Publishes a patch archive for an app version: the next fetch from that version installs it. */
    public static synchronized int publish(String appVersion, String patchVersion, String fileName, byte[] archive) throws Exception {
        files.put(fileName, archive);
        JsonObject s = new JsonObject();
        s.addProperty("patchAction", 1);
        s.addProperty("patchStrategyId", nextStrategyId);
        s.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(archive))));
        s.addProperty("fileName", fileName);
        s.addProperty("downloadUrl", StubServer.baseUrl() + "/hotfix/file/" + fileName);
        s.addProperty("patchVersion", patchVersion);
        strategies.put(appVersion, s);
        return nextStrategyId++;
    }

    /** Withdraws an app version's patch: the next fetch tells the app to uninstall it. */
    public static synchronized void withdraw(String appVersion) {
        JsonObject s = strategies.get(appVersion);
        if (s != null) s.addProperty("patchAction", 2);
    }

    /** The reported states, as "strategy:state". */
    public static List<String> states() {
        synchronized (states) {
            return new ArrayList<>(states);
        }
    }
}
