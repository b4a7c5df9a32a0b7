package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import stub.StubServer;

/**
 * News rows by place (the request sends the ordinals of queue news, home page news, float view and
 * store page) and the feedback remind red dots: a red dot shows until its content is read.
 */
public final class NewsStubApi {

    private static final List<JsonObject> rows = new ArrayList<>();
    private static final List<JsonObject> redDots = new ArrayList<>();

    private NewsStubApi() {
    }

    public static void register(StubServer s) {
        s.route("POST", "/gamer/api/getQueueNews", r -> {
            List<Integer> types = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray("news_type")) types.add(e.getAsInt());
            JsonArray list = new JsonArray();
            synchronized (rows) {
                for (JsonObject row : rows) {
                    if (types.contains(row.get("place").getAsInt())) list.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("rows", list);
            return StubServer.ok(data);
        });
        s.route("POST", "/common/remind/api/getRedDot", r -> {
            JsonArray infos = new JsonArray();
            synchronized (redDots) {
                for (JsonObject dot : redDots) infos.add(dot);
            }
            JsonObject data = new JsonObject();
            data.add("infos", infos);
            return StubServer.ok(data);
        });
    }

    /** Adds a news row shown at a place (the ordinal of the app's news type). */
    public static void addNews(int place, String title, String jumpUrl) {
        synchronized (rows) {
            JsonObject row = new JsonObject();
            row.addProperty("place", place);
            row.addProperty("news_id", String.valueOf(rows.size() + 1));
            row.addProperty("title", title);
            row.addProperty("banner_image_url", "");
            row.addProperty("jump_type", jumpUrl.isEmpty() ? "INVALID" : "WEB");
            row.addProperty("jump_url", jumpUrl);
            row.addProperty("news_type", "NEWS");
            rows.add(row);
        }
    }

    /** Sets whether the red dot of a content shows. */
    public static void setRedDot(int contentId, int type, boolean display) {
        synchronized (redDots) {
            redDots.removeIf(d -> d.get("content_id").getAsInt() == contentId);
            JsonObject dot = new JsonObject();
            dot.addProperty("content_id", contentId);
            dot.addProperty("display", display);
            dot.addProperty("red_dot_type", type);
            redDots.add(dot);
        }
    }
}
