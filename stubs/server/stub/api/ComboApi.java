package stub.api;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import stub.StubServer;

/**
 * The combo SDK's servers: the client config center (switches by game biz) and the three
 * tracking uploads (h5 log, trace, SDK trace), which keep each record posted to them.
 */
public final class ComboApi {

    private static final Map<String, JsonObject> configByBiz = new ConcurrentHashMap<>();
    private static final List<String> records = new ArrayList<>();

    private ComboApi() {
    }

    public static void register(StubServer s) {
        s.route("*", "/combo/comboConfigCenter", r -> {
            JsonObject data = new JsonObject();
            data.add("vals", config(r.json().has("biz_key") ? r.json().get("biz_key").getAsString() : ""));
            return StubServer.ok(data);
        });
        for (String upload : new String[]{"h5log", "trackingUrl", "sdkTrackingUrl"}) {
            s.route("POST", "/combo/" + upload, r -> {
                synchronized (records) {
                    records.add(upload + ":" + r.body);
                }
                return StubServer.ok(new JsonObject());
            });
        }
    }

    /** The switches of a game biz; a biz seen for the first time gets the defaults. */
    public static JsonObject config(String biz) {
        return configByBiz.computeIfAbsent(biz, b -> {
            JsonObject vals = new JsonObject();
            vals.addProperty("enable_attribution", false);
            vals.addProperty("enable_telemetry_data_upload", true);
            return vals;
        });
    }

    /** The tracking records received, as "upload:body". */
    public static List<String> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
