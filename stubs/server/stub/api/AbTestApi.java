package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import stub.StubServer;

/**
 * The A/B test server: checks the app's signature, puts each device in or out of each published
 * experiment by a stable hash of its id, and answers the experiment configs.
 */
public final class AbTestApi {

    /** The app keys by app id; the runtime config's A/B entry uses app 1. */
    private static final Map<String, String> appKeys = new ConcurrentHashMap<>(Map.of("1", "stub-abtest-key"));
    private static final Map<String, JsonObject> experiments = new ConcurrentHashMap<>();

    private AbTestApi() {
    }

    public static void register(StubServer s) {
        // The runtime config's experiment: the log levels the streaming core uploads, for every device.
        if (!experiments.containsKey("101")) publish("101", 100, "1", Map.of("config", "{\"upload_log_levels\":[1,2,3,10,11,12]}"));
        s.route("POST", "/data_abtest_api/config/experiment/list", r -> {
            JsonObject req = r.json();
            String appId = str(req, "app_id");
            String uid = str(req, "uid");
            String ids = str(req, "experiment_id");
            String key = appKeys.get(appId);
            String expected = key == null ? null
                    : md5("experiment_id=" + ids + "&scene_id=&uid=" + uid + "&key=" + key);
            if (expected == null || !expected.equals(str(req, "app_sign"))) {
                return answer(false, -1002, "sign error", new JsonArray());
            }
            JsonArray data = new JsonArray();
            for (String id : ids.split(",")) {
                if (id.isEmpty()) continue;
                JsonObject exp = experiments.get(id);
                JsonObject bean = new JsonObject();
                bean.addProperty("config_id", id);
                if (exp == null) {
                    bean.addProperty("code", 1004);
                } else {
                    boolean in = Math.floorMod((uid + ":" + id).hashCode(), 100) < exp.get("percent").getAsInt();
                    bean.addProperty("code", in ? 1000 : 1001);
                    bean.addProperty("period_id", exp.get("period_id").getAsString());
                    bean.addProperty("version", exp.get("version").getAsString());
                    bean.add("configs", in ? exp.get("configs") : new JsonObject());
                }
                data.add(bean);
            }
            return answer(true, 0, "OK", data);
        });
    }

    /** Publishes an experiment: the given share of devices (0..100) gets its configs. */
    public static void publish(String id, int percent, String version, Map<String, String> configs) {
        JsonObject exp = new JsonObject();
        exp.addProperty("percent", percent);
        exp.addProperty("period_id", id + "-" + version);
        exp.addProperty("version", version);
        JsonObject c = new JsonObject();
        configs.forEach(c::addProperty);
        exp.add("configs", c);
        experiments.put(id, exp);
    }

    private static JsonObject answer(boolean success, int retcode, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", retcode);
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
