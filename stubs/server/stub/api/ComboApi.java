package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import stub.StubServer;

/**
 * The combo SDK's servers: the client config center (switches by game biz), the three
 * tracking uploads (h5 log, trace, SDK trace), which keep each record posted to them, and the
 * community-post agreement (status and approval per user and region, behind the game's token),
 * and the SDK's language packs: one version for all packs, raised by each publishPack, and the
 * pack of a language, counted per download (packs start as the SDK's own asset files, sdk/s);
 * the region texts (ipRegionLang) are served the same way from their own packs and version; the
 * dynamic client config tells whether the client's region (the region this machine's address is
 * placed in, settable) asks for a consent banner.
 * The combo login checks the channel's sign-in (a guest of the platform server, an account's
 * token, or a live passport stoken of that account) and issues a combo token for the open id,
 * which the cloud-game servers (gamer login, wallet, dispatch and queue, orders, the float page's
 * settings) take as their player's identity: they refuse a request whose x-rpc-combo_token (the
 * token alone, or the app's "ai=..;ci=..;oi=..;ct=.." form) names no token issued to its open id.
 * With that token the game orders a product (comboCreateOrder; a good the shop sells no more is
 * refused, code 122, with the reason) and asks what the player must do before entering
 * (beforeVerify: a real name, per account).
 */
public final class ComboApi {

    private static final Map<String, JsonObject> configByBiz = new ConcurrentHashMap<>();
    private static final List<String> records = new ArrayList<>();
    /** Combo tokens issued, to the open id they were issued for. */
    static final Map<String, String> comboTokens = new ConcurrentHashMap<>();
    /** The game's goods that are off sale, with the reason an order for one is refused. */
    static final Map<String, String> offSale = Map.of("hk4e_gem_bundle_1", "This item is no longer on sale.");
    /** The game's orders (comboCreateOrder), by order number. */
    private static final Map<String, JsonObject> comboOrders = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> ugcAgreed = new ConcurrentHashMap<>();
    private static final Map<String, String> langPacks = new ConcurrentHashMap<>();
    private static final Map<String, Integer> langDownloads = new ConcurrentHashMap<>();
    private static int langVersion = 1;
    private static final Map<String, String> regionPacks = new ConcurrentHashMap<>();
    private static int regionVersion = 0;
    private static final java.util.Set<String> consentRegions = java.util.Set.of("AT", "BE", "BG", "CH",
            "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI",
            "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK");
    static volatile String clientRegion = "US";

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
        s.route("GET", "/ugc_gateway/v1/bbs/agreement/status", r -> {
            if (!hasUgcToken(r)) return StubServer.fail(-1000433, "token invalid");
            JsonObject data = new JsonObject();
            data.addProperty("is_agree", ugcAgreed.getOrDefault(ugcUser(r), false));
            return StubServer.ok(data);
        });
        s.route("POST", "/ugc_gateway/v1/bbs/agreement/approve", r -> {
            if (!hasUgcToken(r)) return StubServer.fail(-1000433, "token invalid");
            ugcAgreed.put(ugcUser(r), true);
            return StubServer.ok(new JsonObject());
        });
        s.route("GET", "/combo/languageVersionAndroid", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("version", langVersion);
            return o;
        });
        s.route("GET", "/combo/languageDownloadAndroid", r -> {
            String lang = r.query.get("lang");
            langDownloads.merge(lang, 1, Integer::sum);
            String pack = langPacks.get(lang);
            if (pack != null) return pack;
            Path asset = Paths.get("src/main/assets/sdk/s", lang + ".json");
            return Files.exists(asset) ? Files.readString(asset) : null;
        });
        s.route("GET", "/combo/ipRegionLangVersion", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("version", regionVersion);
            return o;
        });
        s.route("*", "/combo/getDynamicClientConfig", r -> {
            JsonObject data = new JsonObject();
            if ("true".equals(r.query.get("check_consent_banner"))) {
                data.addProperty("enable_consent_banner", consentRegions.contains(clientRegion));
                data.addProperty("region_code", clientRegion);
            }
            return StubServer.ok(data);
        });
        s.route("GET", "/combo/ipRegionLangDownload", r -> regionPacks.get(r.query.get("lang")));
        s.route("POST", "/combo/comboLogin", r -> {
            JsonObject channel = com.google.gson.JsonParser.parseString(r.json().get("data").getAsString()).getAsJsonObject();
            String uid = channel.has("uid") ? channel.get("uid").getAsString() : "";
            String token = channel.has("token") ? channel.get("token").getAsString() : "";
            boolean guest = channel.has("guest") && channel.get("guest").getAsBoolean();
            boolean valid = guest ? PlatformApi.GUESTS.containsValue(Long.valueOf(uid)) : PlatformApi.signedIn(uid, token) != null;
            if (!valid) return StubServer.fail(-102, "channel login invalid");
            String comboToken = UUID.randomUUID().toString().replace("-", "");
            comboTokens.put(comboToken, uid);
            JsonObject data = new JsonObject();
            data.addProperty("combo_id", Long.parseLong(uid));
            data.addProperty("open_id", uid);
            data.addProperty("combo_token", comboToken);
            data.addProperty("data", channel.toString());
            data.addProperty("heartbeat", false);
            data.addProperty("account_type", 1);
            return StubServer.ok(data);
        });
        // The game's order (the engine's pay): made for the signed-in player (its open id and combo
        // token) and the product; the pay SDK then buys it in the store under its own order.
        s.route("POST", "/combo/comboCreateOrder", r -> {
            JsonObject body = r.json();
            JsonObject who = body.has("who") ? body.getAsJsonObject("who") : new JsonObject();
            JsonObject order = body.has("order") ? body.getAsJsonObject("order") : new JsonObject();
            if (!str(who, "account").equals(comboTokens.get(str(who, "token")))) return StubServer.fail(-100, "token invalid");
            if (str(order, "goods_id").isEmpty()) return StubServer.fail(-105, "goods_id required");
            if (offSale.containsKey(str(order, "goods_id"))) return StubServer.fail(122, offSale.get(str(order, "goods_id")));
            String orderNo = "combo" + UUID.randomUUID().toString().replace("-", "");
            comboOrders.put(orderNo, order);
            JsonObject data = new JsonObject();
            data.addProperty("order_no", orderNo);
            data.addProperty("amount", str(order, "amount"));
            data.addProperty("foreign_serial", str(order, "price_tier"));
            data.addProperty("encode_order", str(order, "delivery_url"));
            return StubServer.ok(data);
        });
        // What the signed-in player must do before entering the game: a passport account that
        // needs a real name answers need_realname, one of Vietnam need_vn_realname_web_v4 until
        // the real-name page took its identity; any other enters.
        s.route("POST", "/combo/beforeVerify", r -> {
            JsonObject body = r.json();
            String openId = str(body, "open_id");
            if (!openId.equals(comboTokens.get(str(body, "combo_token")))) return StubServer.fail(-100, "token invalid");
            JsonObject user = PlatformApi.payer(openId);
            String realname = user == null ? "" : str(user, "realname");
            JsonObject data = new JsonObject();
            data.addProperty("realname_operation", "vn".equals(realname) && !PassportApi.REAL_NAMES.containsKey(str(user, "mid"))
                    ? "need_vn_realname_web_v4" : "required".equals(realname) ? "need_realname" : "");
            data.addProperty("heartbeat", false);
            return StubServer.ok(data);
        });
        StubServer.Route player = r -> comboSignedIn(r.header("x-rpc-combo_token")) ? null : StubServer.fail(-100, "Please log in.");
        for (String path : new String[]{"/gamer/api/login", "/wallet/*", "/gamer/api/dispatch", "/gamer/api/paasGameDispatch",
                "/gamer/api/preDispatchVerify", "/gamer/api/queue", "/gamer/api/dispatchConfirm", "/gamer/api/leaveQueue",
                "/gamer/api/preQueueSwitch", "/cloud-order/*", "/gamer/api/getSettingInfo"}) {
            s.guard(path, player);
        }
    }

    /** The header names a combo token issued to its open id (the token alone: issued at all). */
    private static boolean comboSignedIn(String header) {
        if (header == null) return false;
        Map<String, String> fields = new java.util.HashMap<>();
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) fields.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        if (!fields.containsKey("ct")) return comboTokens.containsKey(header.trim());
        String openId = comboTokens.get(fields.get("ct"));
        return openId != null && openId.equals(fields.get("oi"));
    }

    /** The server ends every session, as their tokens' expiry does: no combo token issued so far is taken. */
    public static void endSessions() {
        comboTokens.clear();
    }

    /** Places this machine's address in a region (ISO country code). */
    public static void setClientRegion(String region) {
        clientRegion = region;
    }

    /** Publishes a new region text pack: the region version goes up, so the app fetches it. */
    public static synchronized void publishRegionPack(String lang, String packJson) {
        regionPacks.put(lang, packJson);
        regionVersion++;
    }

    /** Publishes a new language pack: the version goes up, so the app fetches it. */
    public static synchronized void publishPack(String lang, String packJson) {
        langPacks.put(lang, packJson);
        langVersion++;
    }

    /** How often the pack of a language was downloaded. */
    public static int packDownloads(String lang) {
        return langDownloads.getOrDefault(lang, 0);
    }

    private static String ugcUser(StubServer.Request r) {
        return r.header("x-rpc-ugc_login_uid") + "@" + r.header("x-rpc-ugc_login_region");
    }

    /** The game's token header, x-rpc-ugc_GAME_token, is present and not empty. */
    private static boolean hasUgcToken(StubServer.Request r) {
        return r.headers.entrySet().stream().anyMatch(e -> e.getKey().toLowerCase().startsWith("x-rpc-ugc_")
                && e.getKey().toLowerCase().endsWith("_token") && !e.getValue().isEmpty());
    }

    /** The switches of a game biz; a biz seen for the first time gets the defaults. */
    public static JsonObject config(String biz) {
        return configByBiz.computeIfAbsent(biz, b -> {
            JsonObject vals = new JsonObject();
            vals.addProperty("enable_attribution", true);
            vals.addProperty("enable_telemetry_data_upload", true);
            // A new account signs in at once after its sign-up.
            vals.addProperty("enable_register_autologin", true);
            // The pay SDK's billing rules by store country: a store in Korea pays by web checkout
            // (its web cashier is one of the pay plats there); any other by Google Play.
            JsonObject webCheckout = new JsonObject();
            webCheckout.add("countries", com.google.gson.JsonParser.parseString("[\"KR\"]"));
            webCheckout.addProperty("flow", "web_checkout");
            JsonArray programs = new JsonArray();
            programs.add(webCheckout);
            vals.add("enable_billing_programs", programs);
            for (String sdk : new String[] {"tiktok_config", "meta_config"}) {
                JsonObject on = new JsonObject();
                on.addProperty("enabled", true);
                on.addProperty("device_blacklist", "[]");
                vals.add(sdk, on);
            }
            return vals;
        });
    }

    /** The tracking records received, as "upload:body". */
    public static List<String> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
