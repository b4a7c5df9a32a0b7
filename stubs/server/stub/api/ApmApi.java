package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import stub.StubServer;

/**
 * The APM report server: takes the crash, startup and APM reports that the SDK posts, checks that
 * the body is the one its CONTENT-MD5 header names, and keeps each report.
 */
public final class ApmApi {

    private static final List<JsonObject> reports = new ArrayList<>();

    private ApmApi() {
    }

    public static void register(StubServer s) {
        s.route("POST", "/apm/dataUpload", r -> {
            String md5 = r.header("CONTENT-MD5");
            if (md5 == null || !md5.equals(md5Hex(r.body))) {
                return StubServer.fail(-1, "content md5 mismatch");
            }
            JsonArray batch = JsonParser.parseString(r.body).getAsJsonArray();
            synchronized (reports) {
                for (JsonElement e : batch) reports.add(e.getAsJsonObject());
            }
            return StubServer.ok(new JsonObject());
        });
    }

    /** The reports received, in order. */
    public static List<JsonObject> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** Forgets the reports received, so that one test's reports don't reach the next. */
    public static void clear() {
        synchronized (reports) {
            reports.clear();
        }
    }

    private static String md5Hex(String body) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
