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
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import stub.StubServer;

/**
 * The event tracker's gateway: takes a batch of track points when its CONTENT-MD5 is the body's
 * and its Authorization is the HMAC-SHA1 of the signed headers under the project's key (the
 * project that the app's tracker config names), keeps the points, and refuses any other batch.
 */
public final class TrackerApi {

    /** The key the tracker project signs with. */
    static final String PROJECT_KEY = "YOUR_TRACKER_PROJECT";

    private static final List<JsonObject> points = new ArrayList<>();

    private TrackerApi() {
    }

    public static void register(StubServer s) {
        s.route("POST", "/tracker", r -> {
            String md5 = hex(MessageDigest.getInstance("MD5").digest(r.body.getBytes(StandardCharsets.UTF_8)));
            String signed = "POST\n" + r.header("CONTENT-MD5") + "\n" + r.header("CONTENT-TYPE") + "\n"
                    + r.header("DATE") + "\n" + r.header("cms-signature");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(PROJECT_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String auth = hex(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
            if (!md5.equals(r.header("CONTENT-MD5")) || !auth.equals(r.header("Authorization"))) {
                throw new SecurityException("bad signature");
            }
            JsonArray batch = JsonParser.parseString(r.body).getAsJsonArray();
            synchronized (points) {
                for (JsonElement e : batch) points.add(e.getAsJsonObject());
            }
            return StubServer.ok(new JsonObject());
        });
    }

    /** The points received so far. */
    public static List<JsonObject> points() {
        synchronized (points) {
            return new ArrayList<>(points);
        }
    }

    private static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }
}
