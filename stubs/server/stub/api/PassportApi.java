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
 * The account SDK's passport server (the "sdkPassportDomainOS" host of the app's
 * server_env_config): sign-up on the account web page (which hands the app a one-time auth
 * ticket), sign-in with that ticket or a third-party token, stoken check, the VN real-name check
 * (passed once the real-name page took the user's identity) and sign-out. A
 * third-party token stands for its user here (no provider is asked), so one token always signs in
 * the same account; each sign-in issues a new stoken, which sign-out revokes. A user whose
 * birthday the server doesn't know signs in only through the age gate: the sign-in answers
 * -4212 with an age-gate payload header, the payload loads a ticket that asks for the birthday,
 * and an adult's birthday on that ticket lets the next sign-in through. A user with device
 * protection on signs in from a device not verified for it only after a risk check: the sign-in
 * answers -3239 with an x-rpc-verify ticket and mails the user a code; the security-verification
 * page checks the code against that ticket, and the sign-in that carries the checked ticket
 * verifies the device. A minor's order loads an age-gate ticket that asks for a parent's e-mail;
 * the parent consents on the page the mail links to. A third-party user the server asks for an
 * e-mail is handed a bind-email ticket with each sign-in while it has none; the bind-email page
 * binds the address it takes on that ticket; one the server forces to bind an e-mail gets no
 * sign-in at all until it binds one on the force-bind page. A user whose age the server must have
 * verified loads, on its sign-in's payload, a ticket the app can't answer (status 3): the age-verify
 * page takes the verified birthday for that payload. A deactivated account's sign-in is answered
 * with a reactivation ticket, which the reactivation screen hands back to reactivate it.
 */
public final class PassportApi {

    /** "type:token" of a third-party user to the account mid. */
    static final Map<String, String> THIRD_PARTY = new ConcurrentHashMap<>();
    /** Account mid to {aid, mid, account_name, email}. */
    static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    /** Unused auth tickets to the mid they sign in. */
    static final Map<String, String> AUTH_TICKETS = new ConcurrentHashMap<>();
    /** Mids whose identity the real-name page took. */
    static final Map<String, String> REAL_NAMES = new ConcurrentHashMap<>();
    /** Live stokens to the mid they belong to. */
    static final Map<String, String> STOKENS = new ConcurrentHashMap<>();
    /** Age-gate payloads handed out with a -4212 sign-in answer, to the mid they stand for. */
    static final Map<String, String> AGE_PAYLOADS = new ConcurrentHashMap<>();
    /** Age-gate tickets to {mid, status}. */
    static final Map<String, JsonObject> AGE_TICKETS = new ConcurrentHashMap<>();
    /** Risk-verify tickets to {mid, device, code, verified}. */
    static final Map<String, JsonObject> RISK_TICKETS = new ConcurrentHashMap<>();
    /** Bind-email tickets to the mid they bind an address to. */
    static final Map<String, String> BIND_EMAIL_TICKETS = new ConcurrentHashMap<>();
    /** Reactivation tickets to the deactivated account mid they reactivate. */
    static final Map<String, String> REACTIVATE_TICKETS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(300000000L);

    private PassportApi() {
    }

    public static void register(StubServer s) {
        // The server's own data: one Discord user whose birthday it doesn't know yet.
        JsonObject ageUnknown = newUser("dc", "");
        ageUnknown.addProperty("birthday", "");
        THIRD_PARTY.put("dc:player-without-birthday", ageUnknown.get("mid").getAsString());
        // And one with device protection on, verified on no device yet.
        JsonObject guarded = newUser("dc", "guarded-dc@example.com");
        guarded.add("verified_devices", new JsonArray());
        THIRD_PARTY.put("dc:player-with-device-guard", guarded.get("mid").getAsString());
        // And a minor, whose payments wait for a parent's consent.
        JsonObject minor = newUser("dc", "");
        minor.addProperty("parent_consent", false);
        THIRD_PARTY.put("dc:player-under-age", minor.get("mid").getAsString());
        // And two who must give a real name before entering the game: one by the SDK's real-name
        // step, one of Vietnam on the real-name page.
        JsonObject noRealName = newUser("dc", "");
        noRealName.addProperty("realname", "required");
        THIRD_PARTY.put("dc:player-without-realname", noRealName.get("mid").getAsString());
        JsonObject vietnam = newUser("dc", "");
        vietnam.addProperty("realname", "vn");
        THIRD_PARTY.put("dc:player-in-vietnam", vietnam.get("mid").getAsString());
        // And one asked to bind an e-mail, having none.
        JsonObject noEmail = newUser("dc", "");
        noEmail.addProperty("ask_bind_email", true);
        THIRD_PARTY.put("dc:player-without-email", noEmail.get("mid").getAsString());
        // And one that must bind an e-mail before it signs in.
        JsonObject forceEmail = newUser("dc", "");
        forceEmail.addProperty("force_bind_email", true);
        THIRD_PARTY.put("dc:player-forced-to-bind-email", forceEmail.get("mid").getAsString());
        // And one whose age, not yet known, must be verified on the age-verify page.
        JsonObject ageToVerify = newUser("dc", "");
        ageToVerify.addProperty("birthday", "");
        ageToVerify.addProperty("age_verify", true);
        THIRD_PARTY.put("dc:player-age-to-verify", ageToVerify.get("mid").getAsString());
        // And one who deactivated the account.
        JsonObject deactivated = newUser("dc", "deactivated-dc@example.com");
        deactivated.addProperty("deactivated", true);
        THIRD_PARTY.put("dc:player-deactivated", deactivated.get("mid").getAsString());
        // The account web page's e-mail sign-up, as the page calls it: the new account's auth
        // ticket goes back to the app, which signs in with it.
        s.route("POST", "/stub/passport/register", r -> {
            String email = str(r.json(), "email");
            if (!email.contains("@")) return StubServer.fail(-3001, "e-mail missing");
            for (JsonObject u : USERS.values()) {
                if (email.equalsIgnoreCase(u.get("email").getAsString())) return StubServer.fail(-3212, "e-mail registered");
            }
            JsonObject user = newUser(email.substring(0, email.indexOf('@')), email);
            String ticket = UUID.randomUUID().toString();
            AUTH_TICKETS.put(ticket, user.get("mid").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("ticket", ticket);
            return StubServer.ok(data);
        });
        // The e-mail or username sign-in: each try is first answered with a risk check, a captcha
        // on an x-rpc-verify ticket (the aigis routes challenge it); the try that carries a passed
        // ticket goes on. The app encrypts the account and password with the maker's RSA public
        // key, whose private key this server hasn't got: it reads neither, so no account matches.
        s.route("POST", "/account/ma-passport/api/appLoginByPassword", r -> {
            if (AigisStubApi.passed(verifyTicket(r.header("x-rpc-verify")))) return StubServer.fail(-3208, "wrong account or password");
            JsonObject verify = new JsonObject();
            verify.addProperty("ticket", UUID.randomUUID().toString());
            verify.addProperty("verify_type", 2);
            r.replyHeaders.put("x-rpc-verify", verify.toString());
            r.replyHeaders.put("x-rpc-aigis_v4", "1");
            return StubServer.fail(-3240, "risk verification required");
        });
        s.route("POST", "/account/ma-passport/api/appLoginByAuthTicket", r -> {
            String mid = AUTH_TICKETS.remove(str(r.json(), "ticket"));
            return mid == null ? StubServer.fail(-3003, "ticket invalid") : StubServer.ok(signedIn(mid));
        });
        s.route("POST", "/account/ma-passport/api/appLoginByThirdParty", r -> {
            JsonObject body = r.json();
            String type = str(body, "thirdparty_type");
            String token = str(body, "token");
            if (type.isEmpty() || token.isEmpty()) return StubServer.fail(-3001, "third-party token missing");
            String mid = THIRD_PARTY.computeIfAbsent(type + ":" + token,
                    k -> newUser(type, "").get("mid").getAsString());
            JsonObject user = USERS.get(mid);
            String device = String.valueOf(r.header("x-rpc-device_id"));
            if (user.has("verified_devices") && !user.getAsJsonArray("verified_devices").contains(new JsonPrimitive(device))) {
                JsonObject held = RISK_TICKETS.get(verifyTicket(r.header("x-rpc-verify")));
                if (held != null && held.get("verified").getAsBoolean() && mid.equals(str(held, "mid")) && device.equals(str(held, "device"))) {
                    RISK_TICKETS.remove(verifyTicket(r.header("x-rpc-verify")));
                    user.getAsJsonArray("verified_devices").add(device);
                } else {
                    String ticket = UUID.randomUUID().toString();
                    JsonObject risk = new JsonObject();
                    risk.addProperty("mid", mid);
                    risk.addProperty("device", device);
                    risk.addProperty("code", String.format("%06d", (int) (IDS.incrementAndGet() % 1000000)));
                    risk.addProperty("verified", false);
                    RISK_TICKETS.put(ticket, risk);
                    PlatformApi.MAIL.put(str(user, "email"), str(risk, "code"));
                    JsonObject verify = new JsonObject();
                    verify.addProperty("ticket", ticket);
                    verify.addProperty("verify_type", 2);
                    r.replyHeaders.put("x-rpc-verify", verify.toString());
                    return StubServer.fail(-3239, "new device, verification required");
                }
            }
            if (user.has("birthday") && str(user, "birthday").isEmpty()) {
                String payload = UUID.randomUUID().toString();
                AGE_PAYLOADS.put(payload, mid);
                r.replyHeaders.put("x-rpc-age_gate_payload", payload);
                r.replyHeaders.put("x-rpc-age_gate_time", String.valueOf(System.currentTimeMillis() / 1000));
                return StubServer.fail(-4212, "age verification required");
            }
            if (user.has("deactivated")) {
                String ticket = UUID.randomUUID().toString();
                REACTIVATE_TICKETS.put(ticket, mid);
                JsonObject data = new JsonObject();
                data.addProperty("reactivate_action_ticket", ticket);
                return StubServer.ok(data);
            }
            if (user.has("force_bind_email") && str(user, "email").isEmpty()) {
                String ticket = UUID.randomUUID().toString();
                BIND_EMAIL_TICKETS.put(ticket, mid);
                JsonObject data = new JsonObject();
                data.addProperty("bind_thirdparty_action_ticket", ticket);
                data.addProperty("force_bind", true);
                return StubServer.ok(data);
            }
            JsonObject data = signedIn(mid);
            if (user.has("ask_bind_email") && str(user, "email").isEmpty()) {
                String ticket = UUID.randomUUID().toString();
                BIND_EMAIL_TICKETS.put(ticket, mid);
                data.addProperty("bind_email_action_ticket", ticket);
            }
            return StubServer.ok(data);
        });
        // The security-verification page, as it posts the mailed code for the ticket it was given.
        s.route("POST", "/stub/passport/riskVerify", r -> {
            JsonObject body = r.json();
            JsonObject held = RISK_TICKETS.get(str(body, "ticket"));
            if (held == null) return StubServer.fail(-3102, "ticket invalid");
            if (!str(held, "code").equals(str(body, "code"))) return StubServer.fail(-3205, "verification code invalid");
            held.addProperty("verified", true);
            return StubServer.ok(new JsonObject());
        });
        // The bind-email and force-bind pages, as they post the address typed in for their ticket.
        s.route("POST", "/stub/passport/bindEmail", r -> {
            JsonObject body = r.json();
            if (!str(body, "email").contains("@")) return StubServer.fail(-3001, "e-mail missing");
            String mid = BIND_EMAIL_TICKETS.remove(str(body, "ticket"));
            if (mid == null) return StubServer.fail(-3102, "ticket invalid");
            USERS.get(mid).addProperty("email", str(body, "email"));
            return StubServer.ok(new JsonObject());
        });
        // The account's reactivation, on the ticket its sign-in was answered with.
        s.route("POST", "/account/ma-passport/api/reactivateAccount", r -> {
            String mid = REACTIVATE_TICKETS.remove(str(r.json(), "action_ticket"));
            if (mid == null) return StubServer.fail(-3003, "ticket invalid");
            USERS.get(mid).remove("deactivated");
            return StubServer.ok(signedIn(mid));
        });
        // The age-verify page, as it posts the birthday it verified for its sign-in's payload: an
        // adult's is kept with the user, whose next sign-in goes through.
        s.route("POST", "/stub/passport/ageVerify", r -> {
            JsonObject body = r.json();
            String mid = AGE_PAYLOADS.get(str(body, "ticket_payload"));
            if (mid == null || !USERS.get(mid).has("age_verify")) return StubServer.fail(-4209, "age gate payload invalid");
            long born = Long.parseLong(str(body, "birthday"));
            if (!adult(born)) return StubServer.fail(-4211, "age not verified");
            AGE_PAYLOADS.remove(str(body, "ticket_payload"));
            USERS.get(mid).remove("age_verify");
            USERS.get(mid).addProperty("birthday", str(body, "birthday"));
            return StubServer.ok(new JsonObject());
        });
        s.route("GET", "/account/ma-verifier/api/age-gate/user/loadTicket", r -> {
            // A sign-in's payload asks for the birthday (status 1), or for the age-verify page
            // (3) where the server must have the age verified; an order's for a parent (3).
            String payer = PlatformApi.PAY_AGE_PAYLOADS.remove(r.query.getOrDefault("payload", ""));
            String mid = payer != null ? payer : AGE_PAYLOADS.get(r.query.getOrDefault("payload", ""));
            if (mid == null) return StubServer.fail(-4209, "age gate payload invalid");
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticket_id", UUID.randomUUID().toString());
            ticket.addProperty("status", payer != null || USERS.get(mid).has("age_verify") ? "3" : "1");
            JsonObject held = ticket.deepCopy();
            held.addProperty("mid", mid);
            AGE_TICKETS.put(ticket.get("ticket_id").getAsString(), held);
            return StubServer.ok(ticket);
        });
        // The birthday (epoch seconds) answers a ticket: an adult's is kept with the user, whose
        // sign-in then goes through (status 2); a minor's blocks the sign-in (status 5).
        s.route("POST", "/account/ma-verifier/api/age-gate/user/updateTicket", r -> {
            JsonObject body = r.json();
            JsonObject held = AGE_TICKETS.remove(str(body, "ticket_id"));
            // An order's ticket takes the parent's e-mail and then waits for the parent (status 4).
            // The app encrypts the address with a key of its own, so this server keeps it as sent.
            if (held != null && "3".equals(str(held, "status"))) {
                if (str(body, "parent_email").isEmpty()) return StubServer.fail(-4205, "parent e-mail invalid");
                held.addProperty("status", "4");
                held.addProperty("parent_email", str(body, "parent_email"));
                AGE_TICKETS.put(str(body, "ticket_id"), held);
                JsonObject ticket = new JsonObject();
                ticket.addProperty("ticket_id", str(body, "ticket_id"));
                ticket.addProperty("status", "4");
                ticket.addProperty("cool_down", 60);
                return StubServer.ok(ticket);
            }
            if (held == null || !"1".equals(str(held, "status"))) return StubServer.fail(-4200, "age gate ticket invalid");
            boolean adult = adult(Long.parseLong(str(body, "birthday")));
            if (adult) USERS.get(str(held, "mid")).addProperty("birthday", str(body, "birthday"));
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticket_id", str(body, "ticket_id"));
            ticket.addProperty("status", adult ? "2" : "5");
            return StubServer.ok(ticket);
        });
        // The consent page the parent's mail links to, for the ticket that took the parent's
        // e-mail: the parent consents, and the account's orders go on.
        s.route("POST", "/stub/passport/parentConsent", r -> {
            JsonObject held = AGE_TICKETS.get(str(r.json(), "ticket_id"));
            if (held == null || !"4".equals(str(held, "status"))) return StubServer.fail(-4200, "age gate ticket invalid");
            AGE_TICKETS.remove(str(r.json(), "ticket_id"));
            PlatformApi.payer(str(held, "mid")).addProperty("parent_consent", true);
            return StubServer.ok(new JsonObject());
        });
        // The Cookie carries "stoken=...;mid=...": a live stoken of that account passes.
        s.route("POST", "/account/ma-passport/token/verifySToken", r -> {
            Map<String, String> cookie = cookie(r.header("Cookie"));
            String mid = STOKENS.get(cookie.getOrDefault("stoken", ""));
            if (mid == null || !mid.equals(cookie.get("mid"))) return StubServer.fail(-100, "token invalid");
            JsonObject data = new JsonObject();
            data.add("tokens", sToken(cookie.get("stoken")));
            data.add("user_info", USERS.get(mid));
            return StubServer.ok(data);
        });
        // The VN real-name page, as it posts the identity of the signed-in user.
        s.route("POST", "/stub/passport/realname", r -> {
            String mid = signedInMid(r);
            JsonObject body = r.json();
            if (mid == null) return StubServer.fail(-100, "token invalid");
            if (str(body, "name").isEmpty() || str(body, "id_card").isEmpty()) return StubServer.fail(-3001, "identity missing");
            REAL_NAMES.put(mid, str(body, "name"));
            return StubServer.ok(new JsonObject());
        });
        s.route("POST", "/account/ma-passport/app/confirmVNWebviewRealname", r -> {
            String mid = signedInMid(r);
            if (mid == null) return StubServer.fail(-100, "token invalid");
            JsonObject data = new JsonObject();
            data.addProperty("passed", REAL_NAMES.containsKey(mid));
            return StubServer.ok(data);
        });
        s.route("POST", "/account/ma-passport/api/logout", r -> {
            JsonObject body = r.json();
            if (!str(body, "mid").equals(STOKENS.get(str(body, "token")))) return StubServer.fail(-100, "token invalid");
            STOKENS.remove(str(body, "token"));
            return StubServer.ok(new JsonObject());
        });
    }

    /** Whether a birthday (epoch seconds) is 18 years ago or more. */
    private static boolean adult(long born) {
        return java.time.LocalDate.ofEpochDay(born / 86400).plusYears(18)
                .isBefore(java.time.LocalDate.now(java.time.ZoneOffset.UTC).plusDays(1));
    }

    /** The mid whose live stoken the request's Cookie carries, or null. */
    private static String signedInMid(StubServer.Request r) {
        Map<String, String> cookie = cookie(r.header("Cookie"));
        String mid = STOKENS.get(cookie.getOrDefault("stoken", ""));
        return mid != null && mid.equals(cookie.get("mid")) ? mid : null;
    }

    /** The ticket of an x-rpc-verify header ({"ticket": ..., "verify_type": ...}), or "". */
    private static String verifyTicket(String header) {
        try {
            return str(JsonParser.parseString(header).getAsJsonObject(), "ticket");
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static JsonObject newUser(String name, String email) {
        long aid = IDS.incrementAndGet();
        JsonObject user = new JsonObject();
        user.addProperty("aid", String.valueOf(aid));
        user.addProperty("mid", "mid" + aid);
        user.addProperty("account_name", name + "_" + aid);
        user.addProperty("email", email);
        // The account's country is where it was made: the region of this machine's address.
        user.addProperty("country", ComboApi.clientRegion);
        USERS.put("mid" + aid, user);
        return user;
    }

    private static JsonObject signedIn(String mid) {
        String stoken = "v2_" + UUID.randomUUID().toString().replace("-", "");
        STOKENS.put(stoken, mid);
        JsonObject data = new JsonObject();
        data.add("token", sToken(stoken).get(0));
        data.add("user_info", USERS.get(mid));
        data.addProperty("action_type", "login");
        return data;
    }

    private static JsonArray sToken(String stoken) {
        JsonObject t = new JsonObject();
        t.addProperty("token_type", 1);
        t.addProperty("token", stoken);
        JsonArray a = new JsonArray();
        a.add(t);
        return a;
    }

    private static Map<String, String> cookie(String header) {
        Map<String, String> m = new ConcurrentHashMap<>();
        if (header == null) return m;
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) m.putIfAbsent(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
