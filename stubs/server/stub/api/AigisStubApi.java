package stub.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import stub.StubServer;

/**
 * The account server's captcha ("aigis") routes: a risk ticket gets one challenge, and the
 * answer is checked against the challenge issued for that ticket; a ticket whose challenge was
 * passed lets the sign-in that carries it go on once.
 */
public final class AigisStubApi {

    /** Challenges issued, by risk ticket. */
    private static final Map<String, String> challenges = new ConcurrentHashMap<>();
    /** Risk tickets whose challenge was passed. */
    private static final java.util.Set<String> passed = ConcurrentHashMap.newKeySet();

    private AigisStubApi() {
    }

    public static void register(StubServer s) {
        s.route("POST", "/common/aigis/api/createBySmartCaptchaTicket", r -> {
            String ticket = str(r.json(), "ticket");
            if (ticket.isEmpty()) {
                return StubServer.fail(-3101, "ticket is empty");
            }
            String challenge = UUID.randomUUID().toString().replace("-", "");
            challenges.put(ticket, challenge);
            JsonObject data = new JsonObject();
            data.addProperty("gt", "stub-gt");
            data.addProperty("challenge", challenge);
            data.addProperty("success", 1);
            data.addProperty("new_captcha", 1);
            data.addProperty("use_v4", false);
            JsonObject entity = new JsonObject();
            entity.addProperty("mmt_type", 1);
            entity.addProperty("session_id", "session-" + challenge.substring(0, 8));
            entity.add("data", data);
            return StubServer.ok(entity);
        });
        s.route("POST", "/common/aigis/api/checkSmartCaptcha", r -> {
            JsonObject req = r.json();
            String challenge = challenges.get(str(req, "ticket"));
            JsonObject answer;
            try {
                answer = JsonParser.parseString(str(req, "check_data")).getAsJsonObject();
            } catch (RuntimeException e) {
                return StubServer.fail(-3102, "check data unreadable");
            }
            if (challenge == null || !challenge.equals(str(answer, "geetest_challenge"))
                    || !("validate-" + challenge).equals(str(answer, "geetest_validate"))) {
                return StubServer.fail(-3102, "captcha not passed");
            }
            challenges.remove(str(req, "ticket"));
            passed.add(str(req, "ticket"));
            return StubServer.ok(new JsonObject());
        });
    }

    /** Whether the ticket's challenge was passed; the ticket is used up. */
    static boolean passed(String ticket) {
        return passed.remove(ticket);
    }

    private static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
