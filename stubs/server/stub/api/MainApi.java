package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import stub.StubServer;

/**
 * The cloud-game app's own server (part main): gamer login, exam-version check, the home page's
 * key visual, announcement bar and red dot, maintenance, client config (box, cg box, function
 * shield), and the app-upgrade service. Each keeps its own data here.
 */
public final class MainApi {

    /** Devices that have logged in once: the first login is a new user. */
    private static final Set<String> knownDevices = ConcurrentHashMap.newKeySet();
    /** App versions under review, which the app switches to the exam environment for. */
    public static final Set<String> examVersions = ConcurrentHashMap.newKeySet();
    /** Client config values handed out by the box service. */
    public static final Map<String, Object> boxValues = new ConcurrentHashMap<>();
    /** Function shield: feature key to the app versions it is switched on for. */
    public static final Map<String, List<String>> functionShield = new ConcurrentHashMap<>();
    /** Dot (tracking) messages received. */
    public static final List<String> dots = new ArrayList<>();
    /** The latest release offered by the upgrade service; null offers none. */
    public static volatile Release latestRelease;
    /** Whether an alert announcement is up that the player has not read: the home page's red dot. */
    public static volatile boolean announcementAlert;
    /** Maintenance notice shown at start; null when the service is up. */
    public static volatile JsonObject maintenance;

    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Cookie tokens handed out, by account id. */
    private static final Map<String, String> cookieTokens = new ConcurrentHashMap<>();

    /** A release of the app: its version and the package served for it. */
    public static final class Release {
        public final String version;
        public final int updateType;
        public final byte[] apk;

        public Release(String version, int updateType, byte[] apk) {
            this.version = version;
            this.updateType = updateType;
            this.apk = apk;
        }
    }

    private MainApi() {
    }

    public static void register(StubServer s) {
        boxValues.putIfAbsent("enable_queue_success_shock_tip", "true");
        // The in-game error codes after which a play card redispatches the session: none.
        boxValues.putIfAbsent("cloudpass_retry_to_dispatch_error_codes", "[]");
        // The features the app asks about, each shielded in no version.
        for (String key : new String[] {
                "cg.function_game_graphics_mode", "cg.function_setting_coin_queue", "cg.key_function_account_setting",
                "cg.key_function_age_gate_lrsag", "cg.key_function_all_platform_available_guide",
                "cg.key_function_announcement", "cg.key_function_cdkey", "cg.key_function_charge",
                "cg.key_function_consume_record", "cg.key_function_controller", "cg.key_function_credit_alert",
                "cg.key_function_dividing_area", "cg.key_function_download_native_game_entrance",
                "cg.key_function_enable_welink_super_resolution", "cg.key_function_feedback",
                "cg.key_function_free_time_consume_record", "cg.key_function_freetime", "cg.key_function_home_news",
                "cg.key_function_language_setting", "cg.key_function_mi_coins_queue_speed_up",
                "cg.key_function_play_card", "cg.key_function_qrcode", "cg.key_function_queue_news",
                "cg.key_function_richtap", "cg.key_function_select_node", "cg.key_function_share",
                "cg.key_function_sign_in", "cg.key_function_super_resolution",
                "cg.key_function_super_resolution_beta_badge", "cg.key_function_super_resolution_beta_badge_welink",
                "cg.key_function_understand_us", "cg.key_function_video_mode", "cg.key_function_wallet",
                "cg.key_ingame_get_product_list", "cg.key_ingame_payment", "cg.netstat_detail_configuration"}) {
            functionShield.putIfAbsent(key, List.of());
        }

        s.route("POST", "/gamer/api/login", r -> {
            String device = String.valueOf(r.header("x-rpc-device_id"));
            JsonObject data = new JsonObject();
            data.addProperty("new_user", knownDevices.add(device));
            return StubServer.ok(data);
        });
        s.route("GET", "/gamer/api/getExamVersion", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_exam", examVersions.contains(r.query.get("version")));
            return StubServer.ok(data);
        });
        s.route("GET", "/gamer/api/getUIConfig", r -> {
            int width = Integer.parseInt(r.query.getOrDefault("width", "1080"));
            int height = Integer.parseInt(r.query.getOrDefault("height", "1920"));
            String name = "kv_" + width + "x" + height + ".png";
            String blurName = "kv_blur_" + width + "x" + height + ".png";
            byte[] kv = files.computeIfAbsent(name, n -> image(width, height, new Color(0x1E3A5F)));
            byte[] blur = files.computeIfAbsent(blurName, n -> image(width, height, new Color(0x2E4A6F)));
            JsonObject bg = new JsonObject();
            bg.addProperty("md5", md5(kv));
            bg.addProperty("size", kv.length);
            bg.addProperty("url", StubServer.baseUrl() + "/static/" + name);
            bg.addProperty("blur_url", StubServer.baseUrl() + "/static/" + blurName);
            bg.addProperty("blur_md5", md5(blur));
            JsonObject data = new JsonObject();
            data.add("bg_image", bg);
            return StubServer.ok(data);
        });
        s.route("GET", "/static/*", r -> files.get(r.path.substring("/static/".length())));
        s.route("GET", "/gamer/api/getAnnouncementInfo", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("icon", "");
            data.addProperty("words", "Welcome to the cloud");
            data.addProperty("id", 1);
            data.addProperty("end_time", System.currentTimeMillis() / 1000 + 86400);
            data.addProperty("font_style", 0);
            return StubServer.ok(data);
        });
        s.route("POST", "/gamer/api/dotMessage", r -> {
            synchronized (dots) {
                dots.add(r.body);
            }
            return StubServer.ok(new JsonObject());
        });
        s.route("GET", "/gamer/api/getGlobalApplicationMaintenance", r -> {
            JsonObject data = new JsonObject();
            data.add("application_maintenance", maintenance);
            return StubServer.ok(data);
        });
        s.route("GET", "/common/clgm_global/announcement/api/getAlertAnn", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("alert", announcementAlert);
            data.addProperty("alert_id", 0);
            data.addProperty("remind", false);
            data.addProperty("extra_remind", false);
            return StubServer.ok(data);
        });
        s.route("GET", "/gamer/api/getFunctionShieldNew", r -> {
            JsonObject config = new JsonObject();
            functionShield.forEach((key, versions) -> {
                JsonObject value = new JsonObject();
                JsonArray list = new JsonArray();
                versions.forEach(list::add);
                value.add("versions", list);
                config.add(key, value);
            });
            JsonObject data = new JsonObject();
            data.add("config", config);
            return StubServer.ok(data);
        });
        StubServer.Route box = r -> {
            JsonObject vals = new JsonObject();
            boxValues.forEach((k, v) -> vals.addProperty(k, String.valueOf(v)));
            JsonObject data = new JsonObject();
            data.add("vals", vals);
            return StubServer.ok(data);
        };
        s.route("GET", "/box/client_config", box);
        s.route("GET", "/cgbox/client_config", box);
        s.route("GET", "/ptolemaios_api/api/getLatestRelease", r -> {
            Release release = latestRelease;
            String current = String.valueOf(r.header("x-rpc-app_version"));
            JsonObject data = new JsonObject();
            boolean update = release != null && compare(release.version, current) > 0;
            data.addProperty("has_update", update);
            if (update) {
                files.put("app-" + release.version + ".apk", release.apk);
                data.addProperty("update_type", release.updateType);
                data.addProperty("package_version", release.version);
                data.addProperty("package_url", StubServer.baseUrl() + "/static/app-" + release.version + ".apk");
                data.addProperty("package_md5", md5(release.apk));
                data.addProperty("package_size", release.apk.length);
                data.addProperty("dialog_title", "New version " + release.version);
                data.addProperty("dialog_content", "A new version is ready.");
                data.addProperty("dialog_num", 3);
                data.addProperty("strategy_id", 1);
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("data", data);
            return o;
        });
        s.route("POST", "/ptolemaios_api/api/reportStrategyData", r -> StubServer.ok(new JsonObject()));

        StubServer.Route cookie = r -> {
            JsonObject in = r.json();
            String account = in.has("account_id") ? in.get("account_id").getAsString() : "";
            String gameToken = in.has("game_token") ? in.get("game_token").getAsString() : "";
            if (PlatformApi.signedIn(account, gameToken) == null) return StubServer.fail(-100, "Please log in.");
            JsonObject data = new JsonObject();
            data.addProperty("uid", account);
            data.addProperty("cookie_token", cookieTokens.computeIfAbsent(account, a -> md5((a + ":" + gameToken).getBytes())));
            return StubServer.ok(data);
        };
        s.route("*", "/account/auth/api/getCookieAccountInfoByGameToken", cookie);
    }

    /** Compares dotted version names number by number. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] image(int width, int height, Color color) {
        try {
            BufferedImage image = new BufferedImage(Math.max(width / 8, 1), Math.max(height / 8, 1), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
