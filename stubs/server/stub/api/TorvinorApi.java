package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import stub.StubServer;

/**
 * The combo SDK's own servers as the torvinor modules call them: the SDK's config, the user agreement versions,
 * the agreement pages, gray switches, and the notice board's announcements, red points and
 * pop-up images with what each player has already seen, and voice room entry.
 */
public final class TorvinorApi {

    /** The agreement in force: major and minimum version. */
    private static volatile long protocolMajor = 1;
    private static volatile long protocolMinimum = 0;

    /** Gray switches by feature id: {"whiteList": [...], "blackList": [...]}. */
    private static final Map<String, JsonObject> grays = new ConcurrentHashMap<>();

    /** Announcement ids and pop-up image ids each player (uid) has seen. */
    private static final Set<String> consumed = ConcurrentHashMap.newKeySet();

    private static final int[] ANNOUNCEMENTS = {101, 102};
    private static final int POP_IMAGE = 201;

    private TorvinorApi() {
    }

    public static void register(StubServer s) {
        s.route("GET", "/combo/comboProtocol", r -> {
            long major = number(r.query.get("major"));
            long minimum = number(r.query.get("minimum"));
            JsonObject protocol = new JsonObject();
            protocol.addProperty("app_id", number(r.query.get("app_id")));
            protocol.addProperty("id", protocolMajor * 1000 + protocolMinimum);
            protocol.addProperty("language", r.query.getOrDefault("language", ""));
            protocol.addProperty("major", protocolMajor);
            protocol.addProperty("minimum", protocolMinimum);
            protocol.addProperty("create_time", 1700000000L);
            protocol.addProperty("user_proto", StubServer.baseUrl() + "/combo/userAgreementV2");
            protocol.addProperty("priv_proto", StubServer.baseUrl() + "/combo/privacyPolicyV2");
            JsonObject data = new JsonObject();
            data.addProperty("modified", major != protocolMajor || minimum != protocolMinimum);
            data.add("protocol", protocol);
            return StubServer.ok(data);
        });
        for (String page : new String[]{"userAgreementV2", "privacyPolicyV2", "minorsPolicy", "thirdPrivacy",
                "userAgreementURL", "privacyPolicyURL", "minorsPolicyURL", "thirdPrivacyURL"}) {
            s.route("GET", "/combo/" + page, r -> html(page, "Version " + protocolMajor + "." + protocolMinimum));
        }

        // What the SDK enables for the game: the agreement, and the notice board's page and pop-up images.
        s.route("GET", "/combo/comboConfig", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("protocol", true);
            data.addProperty("announce_url", StubServer.baseUrl() + "/combo/notice/index.html");
            data.addProperty("enable_announce_pic_popup", true);
            return StubServer.ok(data);
        });

        s.route("GET", "/combo/comboDrmSwitch", r -> {
            JsonObject vals = new JsonObject();
            grays.forEach(vals::add);
            JsonObject data = new JsonObject();
            data.add("vals", vals);
            return StubServer.ok(data);
        });

        // Voice rooms: the voice engine's app id and an auth buffer (hex) bound to the room and key.
        s.route("POST", "/combo/enterRoom", r -> {
            JsonObject body = r.json();
            String roomId = body.has("room_id") ? body.get("room_id").getAsString() : "";
            String authKey = body.has("auth_key") ? body.get("auth_key").getAsString() : "";
            if (roomId.isEmpty() || authKey.isEmpty()) return StubServer.fail(-1, "room_id and auth_key are required");
            StringBuilder hex = new StringBuilder();
            for (byte b : (roomId + ":" + authKey).getBytes(StandardCharsets.UTF_8)) hex.append(String.format("%02x", b));
            JsonObject auth = new JsonObject();
            auth.addProperty("auth_buffer", hex.toString());
            auth.addProperty("dw_sdk_app_id", 1400000001L);
            JsonObject data = new JsonObject();
            data.addProperty("provider_type", 1);
            data.add("gme_auth_info", auth);
            return StubServer.ok(data);
        });
        s.route("GET", "/combo/getAnnList", r -> StubServer.ok(annList(r.query.getOrDefault("uid", ""))));
        s.route("GET", "/combo/checkPopNotice", r -> {
            String uid = r.query.getOrDefault("uid", "");
            int unread = 0;
            for (int id : ANNOUNCEMENTS) {
                if (!consumed.contains(uid + ":" + id)) unread++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("remind", unread > 0);
            data.addProperty("remind_text", unread > 0 ? String.valueOf(unread) : "");
            data.addProperty("extra_remind", false);
            data.addProperty("alert", false);
            data.addProperty("alert_id", "0");
            return StubServer.ok(data);
        });
        s.route("GET", "/combo/checkPopImages", r -> {
            String uid = r.query.getOrDefault("uid", "");
            JsonArray list = new JsonArray();
            if (!consumed.contains(uid + ":" + POP_IMAGE)) {
                JsonObject pic = new JsonObject();
                pic.addProperty("id", POP_IMAGE);
                pic.addProperty("mode", 1);
                pic.addProperty("img", StubServer.baseUrl() + "/combo/notice/pop.png");
                pic.addProperty("url", "");
                pic.addProperty("preview_time_delta", 0);
                pic.addProperty("preview_time_unix", "0");
                list.add(pic);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", list.size());
            data.add("list", list);
            return StubServer.ok(data);
        });
        s.route("GET", "/combo/consumePopImage", r -> {
            consumed.add(r.query.getOrDefault("uid", "") + ":" + r.query.getOrDefault("pic_id", ""));
            return StubServer.ok(new JsonObject());
        });
        s.route("GET", "/combo/notice/pop.png", r -> Images.PNG);
        s.route("GET", "/combo/notice/index.html", r -> html("Announcements", "No new announcements."));
    }

    /** Switches a feature on for the devices matching one of the white-list conditions. */
    public static void publishGray(String featureId, JsonArray whiteList, JsonArray blackList) {
        JsonObject config = new JsonObject();
        config.add("whiteList", whiteList);
        config.add("blackList", blackList);
        grays.put(featureId, config);
    }

    /** Publishes a new agreement version, which every device is asked to accept again. */
    public static void publishProtocol(long major, long minimum) {
        protocolMajor = major;
        protocolMinimum = minimum;
    }

    /** Marks an announcement as read by a player. */
    public static void consumeAnnouncement(String uid, int annId) {
        consumed.add(uid + ":" + annId);
    }

    private static JsonObject annList(String uid) {
        JsonArray anns = new JsonArray();
        for (int id : ANNOUNCEMENTS) {
            JsonObject ann = new JsonObject();
            ann.addProperty("ann_id", id);
            ann.addProperty("remind", 1);
            ann.addProperty("remind_ver", 1);
            ann.addProperty("is_consumed", consumed.contains(uid + ":" + id));
            anns.add(ann);
        }
        JsonObject type = new JsonObject();
        type.addProperty("type_id", 1);
        type.addProperty("type_label", "News");
        type.add("list", anns);
        JsonArray types = new JsonArray();
        types.add(type);
        JsonObject data = new JsonObject();
        data.add("list", types);
        return data;
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static long number(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A 1x1 solid image for the pop-up picture. */
    private static final class Images {
        static final byte[] PNG = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    }
}
