package stub.api;

import com.google.gson.JsonObject;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import stub.StubServer;

/**
 * The combo server's device limit: an account plays a region from at most {@link #MAX_DEVICES}
 * devices (the X-Rpc-Limit-Max header says how many). A device already bound to the account in
 * that region passes; another is asked to bind (-602) while there is room, and refused (-603)
 * once the account has as many devices as the limit. Binding adds the device that asks. Both take
 * only a combo token issued to the open id (-105 otherwise: the sign-in expired).
 */
public final class DeviceLimitApi {

    static final int MAX_DEVICES = 2;

    /** "open_id:region" to the device ids bound to it. */
    private static final Map<String, Set<String>> BOUND = new ConcurrentHashMap<>();

    private DeviceLimitApi() {
    }

    public static void register(StubServer s) {
        s.route("POST", "/combo/checkDeviceLimit", r -> {
            JsonObject body = r.json();
            if (!signedIn(body)) return StubServer.fail(-105, "login expired, please sign in again");
            Set<String> devices = BOUND.getOrDefault(str(body, "open_id") + ":" + str(body, "region"), Set.of());
            if (devices.contains(String.valueOf(r.header("x-rpc-device_id")))) return StubServer.ok(new JsonObject());
            r.replyHeaders.put("X-Rpc-Limit-Max", String.valueOf(MAX_DEVICES));
            return devices.size() >= MAX_DEVICES
                    ? StubServer.fail(-603, "the account has reached its device limit")
                    : StubServer.fail(-602, "bind this device to play");
        });
        s.route("POST", "/combo/bindDevice", r -> {
            JsonObject body = r.json();
            if (!signedIn(body)) return StubServer.fail(-105, "login expired, please sign in again");
            Set<String> devices = BOUND.computeIfAbsent(str(body, "open_id") + ":" + str(body, "region"),
                    k -> ConcurrentHashMap.newKeySet());
            String device = String.valueOf(r.header("x-rpc-device_id"));
            synchronized (devices) {
                if (!devices.contains(device) && devices.size() >= MAX_DEVICES) {
                    return StubServer.fail(-603, "the account has reached its device limit");
                }
                devices.add(device);
            }
            return StubServer.ok(new JsonObject());
        });
    }

    /** The combo token was issued to the open id. */
    private static boolean signedIn(JsonObject body) {
        return !str(body, "open_id").isEmpty() && str(body, "open_id").equals(ComboApi.comboTokens.get(str(body, "combo_token")));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
