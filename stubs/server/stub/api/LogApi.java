package stub.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import stub.StubServer;

/**
 * The log upload server: keeps each batch of log records that the app posts, by topic, and
 * answers retcode 0 so the app drops the records it sent. The app's own reports (topic
 * plat_zennorio) come ciphered by its cipher library, whose stand-in (stubs/native/sora_kaito.c)
 * has the AES key below: they are kept decrypted, and one that doesn't decrypt is refused.
 */
public final class LogApi {

    private static final List<String> batches = new ArrayList<>();
    private static final byte[] APP_REPORT_KEY = "stand-in kaito01".getBytes(StandardCharsets.US_ASCII);

    private LogApi() {
    }

    public static void register(StubServer s) {
        s.route("POST", "/common/h5log/log/batch", r -> {
            String topic = r.query.getOrDefault("topic", "");
            String body = r.body;
            if (topic.equals("plat_zennorio")) {
                try {
                    body = decrypt(JsonParser.parseString(body).getAsJsonObject().get("data").getAsString());
                } catch (Exception e) {
                    return StubServer.fail(-1, "the batch doesn't decrypt");
                }
            }
            synchronized (batches) {
                batches.add(topic + ":" + body);
            }
            return StubServer.ok(new JsonObject());
        });
    }

    /**
     * The text that the app's cipher (app.codec.CipherProvider.aesEncrypt) took: Base64 of a
     * 16-byte IV and the AES-CBC blocks of the Base64 of that text.
     */
    private static String decrypt(String cipherText) throws Exception {
        byte[] c = Base64.getMimeDecoder().decode(cipherText);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(APP_REPORT_KEY, "AES"), new IvParameterSpec(c, 0, 16));
        return new String(Base64.getDecoder().decode(aes.doFinal(c, 16, c.length - 16)), StandardCharsets.UTF_8);
    }

    /** The batches received, as "topic:body". */
    public static List<String> batches() {
        synchronized (batches) {
            return new ArrayList<>(batches);
        }
    }
}
