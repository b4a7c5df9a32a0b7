package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stub.StubServer;

/**
 * The attribution SDK's server: answers each app's report config (whether it may report, the
 * fields it may send, the devices it must not report from) and keeps the attribution reports the
 * SDK uploads, refusing those of an app it has no config for.
 */
public final class AttributionApi {

    /** The report configs, by the attribution app id that the app's manifest names. */
    private static final Map<String, JsonObject> configs = new LinkedHashMap<>();
    private static final List<JsonObject> reports = new ArrayList<>();

    static {
        JsonObject fields = new JsonObject();
        JsonArray allowed = new JsonArray();
        for (String f : new String[] {"androidid", "deviceid", "gaid", "model", "os", "osversion", "app_version",
                "pkgname", "network_type", "resolution", "channel_subid", "device_fp", "launch_trace_id", "install_time"}) {
            allowed.add(f);
        }
        fields.add("allowed_fields", allowed);
        JsonObject config = new JsonObject();
        config.addProperty("enabled", true);
        config.addProperty("report_detail", fields.toString());
        config.addProperty("device_blacklist", "[]");
        config.addProperty("report_interval_seconds", 3);
        configs.put("local", config);
    }

    private AttributionApi() {
    }

    public static void register(StubServer s) {
        s.route("GET", "/sdk_global/apphub/api/getAttributionReportConfig", r -> {
            JsonObject config = configs.get(r.query.getOrDefault("app_id", ""));
            return config == null ? StubServer.fail(-1, "no such app") : StubServer.ok(config);
        });
        s.route("POST", "/adsdk/dataUpload", r -> {
            JsonObject report = JsonParser.parseString(r.body).getAsJsonObject();
            JsonObject info = report.getAsJsonObject("uploadContent").getAsJsonObject("attributionInfo");
            if (!"SRNReport".equals(report.get("eventName").getAsString()) || info == null
                    || !info.has("appid") || !configs.containsKey(info.get("appid").getAsString())) {
                return StubServer.fail(-1, "not an attribution report of a known app");
            }
            synchronized (reports) {
                reports.add(info);
            }
            return StubServer.ok(new JsonObject());
        });
    }

    /** The attribution infos received, in order. */
    public static List<JsonObject> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
