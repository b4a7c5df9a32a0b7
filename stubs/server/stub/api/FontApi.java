package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import stub.StubServer;

/**
 * The combo SDK's font service: lists the fonts it holds ("<language>.ttf"), each with the md5 of
 * its file and the URL it is served from, and serves the files.
 */
public final class FontApi {

    private static final Map<String, byte[]> fonts = new ConcurrentHashMap<>();

    private FontApi() {
    }

    public static void register(StubServer s) {
        s.route("*", "/combo/getFont", r -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, byte[]> font : fonts.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("font_id", String.valueOf(list.size() + 1));
                o.addProperty("name", font.getKey());
                o.addProperty("url", StubServer.baseUrl() + "/combo/font/" + font.getKey());
                byte[] md5 = MessageDigest.getInstance("MD5").digest(font.getValue());
                o.addProperty("md5", String.format("%032x", new BigInteger(1, md5)));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("fonts", list);
            return StubServer.ok(data);
        });
        s.route("GET", "/combo/font/*", r -> fonts.get(r.path.substring(r.path.lastIndexOf('/') + 1)));
    }

    /** Adds a font file to the ones the service offers. */
    public static void publish(String name, byte[] font) {
        fonts.put(name, font);
    }
}
