package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import stub.StubServer;

/**
 * The device fingerprint service: names the device properties that the SDK is to collect, and
 * derives a fingerprint from the device id, the seed and the properties sent, so the same device
 * gets the same fingerprint.
 */
public final class DeviceFpApi {

    static final String[] EXT_LIST = {"model", "brand", "osVersion", "sdkVersion", "screenSize", "packageName"};

    private static final List<JsonObject> requests = new ArrayList<>();

    private DeviceFpApi() {
    }

    public static void register(StubServer s) {
        s.route("GET", "/device-fp/api/getExtList", r -> {
            JsonArray list = new JsonArray();
            for (String p : EXT_LIST) list.add(p);
            JsonObject data = new JsonObject();
            data.add("ext_list", list);
            return StubServer.ok(data);
        });
        s.route("POST", "/device-fp/api/getFp", r -> {
            JsonObject body = r.json();
            if (!body.has("device_id") || !body.has("ext_fields")) {
                return StubServer.fail(-101, "device_id and ext_fields are required");
            }
            synchronized (requests) {
                requests.add(body);
            }
            JsonObject data = new JsonObject();
            data.addProperty("device_fp", fingerprint(body.get("device_id").getAsString()
                    + "|" + body.get("seed_id").getAsString() + "|" + body.get("ext_fields").getAsString()));
            return StubServer.ok(data);
        });
    }

    /** The fingerprint requests received, in order. */
    public static List<JsonObject> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** 13 hex digits of the SHA-256 of the device's identity. */
    static String fingerprint(String identity) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(identity.getBytes(StandardCharsets.UTF_8));
        return String.format("%064x", new BigInteger(1, d)).substring(0, 13);
    }
}
