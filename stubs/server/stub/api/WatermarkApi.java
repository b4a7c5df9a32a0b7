package stub.api;

import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import stub.StubServer;

/**
 * The watermark server: genMark makes a mark of the asked size for the player's content (role
 * and region) and answers the URL of its image; the image is a faint PNG whose dot pattern comes
 * from the content. A mark switched off for an app id answers -4002.
 */
public final class WatermarkApi {

    private static final Map<String, JsonObject> marks = new ConcurrentHashMap<>();
    private static final List<JsonObject> requests = new CopyOnWriteArrayList<>();
    private static final Set<String> closedApps = ConcurrentHashMap.newKeySet();

    private WatermarkApi() {
    }

    public static void register(StubServer s) {
        s.route("POST", "/sdk_global/marker/api/genMark", r -> {
            JsonObject body = r.json();
            body.addProperty("token", String.valueOf(r.header("x-rpc-unify_token")));
            body.addProperty("token_type", String.valueOf(r.header("x-rpc-unify_token_type")));
            requests.add(body);
            String appId = body.has("app_id") ? body.get("app_id").getAsString() : "";
            if (appId.isEmpty() || r.header("x-rpc-unify_token") == null) return StubServer.fail(-100, "invalid app id or token");
            if (closedApps.contains(appId)) return StubServer.fail(-4002, "mark closed");
            int width = body.get("width").getAsInt();
            int height = body.get("height").getAsInt();
            if (width <= 0 || height <= 0) return StubServer.fail(-101, "invalid size");
            String id = Integer.toString(marks.size() + 1);
            marks.put(id, body);
            JsonObject data = new JsonObject();
            data.addProperty("url", StubServer.baseUrl() + "/sdk_global/marker/image/" + id + ".png");
            return StubServer.ok(data);
        });
        s.route("GET", "/sdk_global/marker/image/*", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            JsonObject mark = marks.get(name.replace(".png", ""));
            return mark == null ? null : image(mark.get("width").getAsInt(), mark.get("height").getAsInt(),
                    mark.get("content").getAsString());
        });
    }

    private static byte[] image(int width, int height, String content) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        byte[] bits = content.getBytes(StandardCharsets.UTF_8);
        int cell = 16;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y / cell) * (width / cell + 1) + x / cell;
                boolean on = bits.length > 0 && ((bits[i % bits.length] >> (i % 8)) & 1) == 1;
                image.setRGB(x, y, on ? 0x20000000 : 0x08FFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The genMark requests received: body, "token" and "token_type" headers. */
    public static List<JsonObject> requests() {
        return requests;
    }

    public static void close(String appId) {
        closedApps.add(appId);
    }
}
