package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import stub.StubServer;

/**
 * The account and pay SDK's server (com.dalvivex): the SDK's init config, guest, e-mail, token and
 * third-party sign-in, risk check, binding a guest, binding an e-mail with a mailed code, new-device
 * grant with a mailed code, guest deletion, and the order server (pay plats, create order, verify
 * receipt, first payment, submit token). Its url ids are "/combo/&lt;id&gt;" in the app's server_env_config.
 * Accounts, guests and orders live in this server's own maps; a receipt is verified against the
 * order it names and the store's (the billing stand-in's) purchase. An order is taken from a combo account or a passport account (its aid and live
 * stoken); a minor's is answered 148 with an age-gate payload until a parent has consented.
 */
public final class PlatformApi {

    /** Account uid to {email, password, token, name}. */
    static final Map<String, JsonObject> ACCOUNTS = new ConcurrentHashMap<>();
    /** Device id to guest id. */
    static final Map<String, Long> GUESTS = new ConcurrentHashMap<>();
    /** Order number to the order as created. */
    static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    /** Device-grant action tickets (from a sign-in) to the account uid. */
    static final Map<String, String> ACTION_TICKETS = new ConcurrentHashMap<>();
    /** Grant tickets to {uid, code, device_id}. */
    static final Map<String, JsonObject> GRANTS = new ConcurrentHashMap<>();
    /** Age-gate payloads handed out with a 148 order answer, to the account they stand for. */
    static final Map<String, String> PAY_AGE_PAYLOADS = new ConcurrentHashMap<>();
    /** The last code mailed to each address: this server's outbox. */
    static final Map<String, String> MAIL = new ConcurrentHashMap<>();
    /** "type:token" of a third-party user to the account uid. */
    static final Map<String, String> THIRD_PARTY = new ConcurrentHashMap<>();
    /** Action tickets (for an e-mail bind) to the account they were issued for. */
    static final Map<String, JsonObject> TICKETS = new ConcurrentHashMap<>();
    /** Web cashiers by store country: the plat's name, currency and the price (cents) of each price tier. */
    static final Map<String, JsonObject> CASHIERS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000000L);

    private PlatformApi() {
    }

    public static void register(StubServer s) {
        // A test account, as the server's own data.
        account("player@example.com", "password123");
        // Korea's web cashier.
        CASHIERS.put("KR", JsonParser.parseString("{\"name\":\"web_cashier\",\"currency\":\"KRW\","
                + "\"prices\":{\"Tier_1\":\"1400\",\"Tier_5\":\"6900\",\"Tier_15\":\"19000\"}}").getAsJsonObject());
        // One with device protection on: new devices need a mailed code.
        ACCOUNTS.get(account("guarded@example.com", "password123")).add("granted_devices", new JsonArray());
        // The mail this server sent, as the addressee reads it.
        s.route("GET", "/stub/mail", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("code", MAIL.getOrDefault(r.query.getOrDefault("to", ""), ""));
            return StubServer.ok(data);
        });

        // The SDK's init config: guests may sign in, and the sign-in screen offers the third
        // parties (those the app holds a client config for), in this order: the screen shows the
        // first beside the guest's and the others under "More".
        s.route("*", "/combo/loadConfig", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("id", 1);
            data.addProperty("guest", true);
            JsonArray thirdParties = new JsonArray();
            for (String type : new String[]{"dc", "gl", "fb", "tw"}) thirdParties.add(type);
            data.add("thirdparty", thirdParties);
            return StubServer.ok(data);
        });
        s.route("POST", "/combo/guestLoginV2", r -> {
            String device = str(r.json(), "device");
            long guest = GUESTS.computeIfAbsent(device.isEmpty() ? "unknown" : device, d -> IDS.incrementAndGet());
            JsonObject data = new JsonObject();
            data.addProperty("guest_id", guest);
            return StubServer.ok(data);
        });
        s.route("POST", "/combo/guestDelete", r -> {
            GUESTS.values().removeIf(g -> String.valueOf(g).equals(str(r.json(), "guest_id")));
            return StubServer.ok(new JsonObject());
        });
        s.route("POST", "/combo/checkMmt", r -> {
            // No risk: the sign-in may go on without a captcha.
            JsonObject data = new JsonObject();
            data.addProperty("id", UUID.randomUUID().toString());
            data.addProperty("action", "ACTION_NONE");
            return StubServer.ok(data);
        });
        s.route("POST", "/combo/loginUrl", r -> {
            JsonObject body = r.json();
            String name = str(body, "account");
            for (Map.Entry<String, JsonObject> e : ACCOUNTS.entrySet()) {
                JsonObject a = e.getValue();
                if (a.get("email").getAsString().equalsIgnoreCase(name)) {
                    if (!a.get("password").getAsString().equals(str(body, "password"))) {
                        return StubServer.fail(-101, "wrong account or password");
                    }
                    JsonObject data = loginData(e.getKey());
                    String device = r.header("x-rpc-device_id");
                    if (a.has("granted_devices") && !a.getAsJsonArray("granted_devices").contains(new JsonPrimitive(device == null ? "" : device))) {
                        String ticket = UUID.randomUUID().toString();
                        ACTION_TICKETS.put(ticket, e.getKey());
                        data.addProperty("device_grant_required", true);
                        data.getAsJsonObject("account").addProperty("device_grant_ticket", ticket);
                    }
                    return StubServer.ok(data);
                }
            }
            return StubServer.fail(-101, "wrong account or password");
        });
        s.route("POST", "/combo/tokenVerify", r -> {
            JsonObject body = r.json();
            JsonObject a = ACCOUNTS.get(str(body, "uid"));
            if (a == null || !a.get("token").getAsString().equals(str(body, "token"))) {
                return StubServer.fail(-100, "token invalid");
            }
            return StubServer.ok(loginData(str(body, "uid")));
        });
        // Exchanges an account's stoken (its token here, or a live passport stoken of that mid)
        // for the token types asked: a cookie token (4) or login token (2) is issued once per
        // account and kept with it.
        s.route("POST", "/combo/getBySToken", r -> {
            JsonObject body = r.json();
            String stoken = str(body, "stoken");
            JsonObject a = ACCOUNTS.get(str(body, "aid"));
            if (a == null && str(body, "mid").equals(PassportApi.STOKENS.get(stoken))) {
                a = PassportApi.USERS.get(str(body, "mid"));
                if (!str(a, "aid").equals(str(body, "aid"))) a = null;
            } else if (a != null && !a.get("token").getAsString().equals(stoken)) {
                a = null;
            }
            if (a == null) {
                return StubServer.fail(-100, "token invalid");
            }
            JsonArray tokens = new JsonArray();
            JsonArray types = body.has("dst_token_types") ? body.getAsJsonArray("dst_token_types") : new JsonArray();
            for (JsonElement t : types) {
                int type = t.getAsInt();
                String key = "token_" + type;
                if (type != 1 && !a.has(key)) {
                    a.addProperty(key, "v2_" + UUID.randomUUID().toString().replace("-", ""));
                }
                JsonObject token = new JsonObject();
                token.addProperty("token_type", type);
                token.addProperty("token", type == 1 ? stoken : a.get(key).getAsString());
                tokens.add(token);
            }
            JsonObject data = new JsonObject();
            data.add("tokens", tokens);
            return StubServer.ok(data);
        });
        // A third-party token stands for its user here (no provider is asked): one token always
        // signs in the same account, made at its first sign-in with no e-mail and a password no
        // one knows.
        s.route("POST", "/combo/loginByThirdparty", r -> {
            JsonObject body = r.json();
            String type = str(body, "thirdparty");
            String token = str(body, "access_token");
            if (type.isEmpty() || token.isEmpty()) return StubServer.fail(-3001, "third-party token missing");
            return StubServer.ok(loginData(THIRD_PARTY.computeIfAbsent(type + ":" + token, k -> account("", UUID.randomUUID().toString()))));
        });
        s.route("POST", "/combo/bind", r -> {
            // Binds this device's guest to a signed-in account: the guest must be the one this
            // server gave the device, and the account's token must be its own. The guest is then
            // gone; the account stands in its place.
            JsonObject body = r.json();
            Long guest = GUESTS.get(str(body, "device"));
            if (guest == null || !String.valueOf(guest).equals(str(body, "guest_id"))) {
                return StubServer.fail(-110, "guest not found on this device");
            }
            JsonObject a = ACCOUNTS.get(str(body, "aid"));
            if (a == null || !a.get("token").getAsString().equals(str(body, "token"))) {
                return StubServer.fail(-100, "token invalid");
            }
            GUESTS.remove(str(body, "device"));
            a.addProperty("bound_guest", guest);
            a.addProperty("region", str(body, "region"));
            return StubServer.ok(new JsonObject());
        });
        // New-device grant: an account with device protection signs in from a device it has not
        // granted only through a code mailed to it. The sign-in answers with an action ticket;
        // preGrantByTicket mails a code for it and answers a grant ticket; grant takes the code
        // and the ticket, grants the device and answers the account's game token.
        s.route("POST", "/combo/preGrantByTicket", r -> {
            JsonObject body = r.json();
            String uid = ACTION_TICKETS.get(str(body, "action_ticket"));
            if (uid == null) return StubServer.fail(-120, "action ticket invalid");
            JsonObject device = body.has("device") && body.get("device").isJsonObject() ? body.getAsJsonObject("device") : new JsonObject();
            String code = String.format("%06d", (int) (IDS.incrementAndGet() % 1000000));
            String ticket = UUID.randomUUID().toString();
            JsonObject grant = new JsonObject();
            grant.addProperty("uid", uid);
            grant.addProperty("code", code);
            grant.addProperty("device_id", str(device, "device_id"));
            GRANTS.put(ticket, grant);
            MAIL.put(ACCOUNTS.get(uid).get("email").getAsString(), code);
            JsonObject data = new JsonObject();
            data.addProperty("ticket", ticket);
            return StubServer.ok(data);
        });
        s.route("POST", "/combo/grant", r -> {
            JsonObject body = r.json();
            JsonObject grant = GRANTS.get(str(body, "ticket"));
            if (grant == null || !grant.get("code").getAsString().equals(str(body, "code"))) {
                return StubServer.fail(-121, "captcha invalid");
            }
            GRANTS.remove(str(body, "ticket"));
            JsonObject a = ACCOUNTS.get(grant.get("uid").getAsString());
            a.getAsJsonArray("granted_devices").add(grant.get("device_id").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("game_token", a.get("token").getAsString());
            return StubServer.ok(data);
        });
        // Binding an e-mail: the address gets a mailed code; a signed-in account's token buys an
        // action ticket; the ticket with the address's code binds the address to the account.
        s.route("POST", "/combo/mailCaptcha", r -> {
            String email = str(r.json(), "email");
            if (!email.contains("@")) return StubServer.fail(-3001, "e-mail invalid");
            MAIL.put(email, String.format("%06d", (int) (IDS.incrementAndGet() % 1000000)));
            return StubServer.ok(new JsonObject());
        });
        s.route("POST", "/combo/ticketByToken", r -> {
            JsonObject body = r.json();
            JsonObject a = signedIn(str(body, "account_id"), str(body, "game_token"));
            if (a == null) return StubServer.fail(-100, "token invalid");
            String ticket = UUID.randomUUID().toString();
            TICKETS.put(ticket, a);
            JsonObject data = new JsonObject();
            data.addProperty("status", 1);
            data.addProperty("ticket", ticket);
            data.addProperty("msg", "");
            return StubServer.ok(data);
        });
        s.route("POST", "/combo/bindEmail", r -> {
            JsonObject body = r.json();
            JsonObject a = TICKETS.get(str(body, "action_ticket"));
            if (a == null) return StubServer.fail(-3101, "ticket invalid");
            String email = str(body, "email");
            if (!MAIL.getOrDefault(email, "").equals(str(body, "captcha")) || str(body, "captcha").isEmpty()) {
                return StubServer.fail(-121, "captcha invalid");
            }
            TICKETS.remove(str(body, "action_ticket"));
            MAIL.remove(email);
            a.addProperty("email", email);
            return StubServer.ok(new JsonObject());
        });

        // Pay plats of a product in a store country: Google Play, and the country's web cashier
        // when it has one that prices the product's tier.
        s.route("POST", "/combo/listAppPayPlat", r -> {
            JsonObject body = r.json();
            JsonObject data = new JsonObject();
            JsonArray plats = new JsonArray();
            JsonObject gp = new JsonObject();
            gp.addProperty("name", "googleplay");
            plats.add(gp);
            JsonObject cashier = CASHIERS.get(str(body, "store_country"));
            String price = cashier == null ? "" : str(cashier.getAsJsonObject("prices"), str(body, "price_tier"));
            if (!price.isEmpty()) {
                JsonObject tier = new JsonObject();
                tier.addProperty("enable", 1);
                tier.addProperty("country", str(body, "store_country"));
                tier.addProperty("currency", str(cashier, "currency"));
                tier.addProperty("price", price);
                JsonObject web = new JsonObject();
                web.addProperty("name", str(cashier, "name"));
                web.add("price_tier", tier);
                plats.add(web);
            }
            data.add("pay_plats", plats);
            data.addProperty("cluster", "stub");
            return StubServer.ok(data);
        });
        s.route("POST", "/combo/createOrder", r -> {
            JsonObject body = r.json();
            JsonObject order = body.has("order") ? body.getAsJsonObject("order") : new JsonObject();
            JsonObject who = body.has("who") ? body.getAsJsonObject("who") : new JsonObject();
            String account = str(who, "account");
            JsonObject a = ACCOUNTS.get(account);
            if (a != null && !a.get("token").getAsString().equals(str(who, "token"))) a = null;
            // A passport account pays with its aid and a live stoken.
            String mid = PassportApi.STOKENS.get(str(who, "token"));
            if (a == null && mid != null && account.equals(str(PassportApi.USERS.get(mid), "aid"))) a = PassportApi.USERS.get(mid);
            if (a == null) {
                return StubServer.fail(-100, "token invalid");
            }
            if (str(order, "goods_id").isEmpty()) return StubServer.fail(-105, "goods_id required");
            JsonObject gate = ageGate(r, a, account);
            if (gate != null) return gate;
            String no = "stub" + IDS.incrementAndGet();
            order.addProperty("order_no", no);
            ORDERS.put(no, order);
            JsonObject data = new JsonObject();
            data.addProperty("order_no", no);
            data.addProperty("currency", str(order, "currency"));
            data.addProperty("amount", str(order, "amount"));
            data.addProperty("session_token", UUID.randomUUID().toString());
            data.addProperty("cluster", "stub");
            return StubServer.ok(data);
        });
        s.route("POST", "/combo/verifyReceipt", r -> {
            // A receipt is good when the store (the billing stand-in) holds its purchase of the
            // order's product under the transaction id given; the order is then paid.
            JsonObject body = r.json();
            JsonObject order = ORDERS.get(first(body, "order_no"));
            if (order == null) return StubServer.fail(-106, "no such order");
            String txid = first(body, "txid");
            if (!OrderStubApi.bought(str(body, "receipt"), str(body, "receipt_sign"), txid, str(order, "goods_id"))) {
                return StubServer.fail(-107, "receipt does not match the order");
            }
            order.addProperty("paid", true);
            order.addProperty("txid", txid);
            JsonObject data = new JsonObject();
            JsonArray txids = new JsonArray();
            txids.add(txid);
            data.add("txids", txids);
            return StubServer.ok(data);
        });
        s.route("POST", "/combo/firstPayment", r -> {
            // A store purchase with no order of its own (its verify never came) gets one here:
            // the purchase must be the store's, and a transaction id gets one order.
            JsonObject body = r.json();
            String txid = str(body, "txid");
            if (!OrderStubApi.bought(str(body, "receipt"), str(body, "receipt_sign"), txid, str(body, "goods_id"))) {
                return StubServer.fail(-108, "no such purchase");
            }
            String no = ORDERS.entrySet().stream().filter(e -> txid.equals(str(e.getValue(), "txid")))
                    .map(Map.Entry::getKey).findFirst().orElse(null);
            if (no == null) {
                no = "stub" + IDS.incrementAndGet();
                JsonObject order = new JsonObject();
                order.addProperty("goods_id", str(body, "goods_id"));
                order.addProperty("txid", txid);
                order.addProperty("paid", true);
                ORDERS.put(no, order);
            }
            JsonObject data = new JsonObject();
            data.addProperty("txid", txid);
            data.addProperty("order_no", no);
            return StubServer.ok(data);
        });
        s.route("POST", "/combo/submitToken", r -> {
            JsonObject body = r.json();
            if (signedIn(str(body, "account"), str(body, "game_token")) == null) return StubServer.fail(-100, "token invalid");
            JsonObject data = new JsonObject();
            data.addProperty("intention_id", UUID.randomUUID().toString());
            return StubServer.ok(data);
        });
    }

    /** The account paying under an open id: an account of this server, or a passport account (its aid). */
    static JsonObject payer(String account) {
        JsonObject a = ACCOUNTS.get(account);
        return a != null ? a : PassportApi.USERS.values().stream().filter(u -> account.equals(str(u, "aid"))).findFirst().orElse(null);
    }

    /**
     * A minor pays only once a parent has consented: the order is answered 148 with a payload that
     * loads the age-gate ticket asking for the parent's e-mail. Null when the account may pay.
     */
    static JsonObject ageGate(StubServer.Request r, JsonObject payer, String account) {
        if (payer == null || !payer.has("parent_consent") || payer.get("parent_consent").getAsBoolean()) return null;
        String payload = UUID.randomUUID().toString();
        PAY_AGE_PAYLOADS.put(payload, account);
        r.replyHeaders.put("x-rpc-age_gate_payload", payload);
        return StubServer.fail(148, "parental consent required");
    }

    static String account(String email, String password) {
        String uid = String.valueOf(IDS.incrementAndGet());
        JsonObject a = new JsonObject();
        a.addProperty("email", email);
        a.addProperty("password", password);
        a.addProperty("token", UUID.randomUUID().toString());
        ACCOUNTS.put(uid, a);
        return uid;
    }

    /**
     * The account a sign-in's token stands for: an account of this server with its own token, or
     * a passport account (its aid) with a live stoken; null for any other.
     */
    static JsonObject signedIn(String uid, String token) {
        JsonObject a = ACCOUNTS.get(uid);
        if (a != null) return a.get("token").getAsString().equals(token) ? a : null;
        String mid = PassportApi.STOKENS.get(token);
        return mid != null && uid.equals(str(PassportApi.USERS.get(mid), "aid")) ? PassportApi.USERS.get(mid) : null;
    }

    private static JsonObject loginData(String uid) {
        JsonObject a = ACCOUNTS.get(uid);
        JsonObject account = new JsonObject();
        account.addProperty("uid", uid);
        account.addProperty("email", a.get("email").getAsString());
        account.addProperty("name", a.get("email").getAsString());
        account.addProperty("token", a.get("token").getAsString());
        account.addProperty("country", "US");
        JsonObject data = new JsonObject();
        data.add("account", account);
        data.addProperty("reactivate_required", false);
        data.addProperty("device_grant_required", false);
        return data;
    }

    /** The first element when the field is an array, else the field itself. */
    private static String first(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            return e.getAsJsonArray().size() == 0 ? "" : e.getAsJsonArray().get(0).getAsString();
        }
        return str(o, key);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
