package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import stub.StubServer;

/**
 * The notification server: holds the player's notices (gift, reward, refund, CD key rewards), each
 * with its type and message, lists the ones not yet acknowledged (all, or those of one type), and
 * acknowledges one by id; and the home page's notify messages (title and content).
 */
public final class NotificationStubApi {

    private static final Map<Long, JsonObject> notices = new LinkedHashMap<>();
    private static final JsonArray messages = new JsonArray();
    private static long nextId = 1;

    private NotificationStubApi() {
    }

    public static void register(StubServer s) {
        s.route("GET", "/gamer/api/listNotifications", r -> {
            String type = r.query.get("notice_type");
            JsonArray list = new JsonArray();
            synchronized (notices) {
                for (JsonObject n : notices.values()) {
                    if (type == null || type.equals(n.get("type").getAsString())) list.add(n);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return StubServer.ok(data);
        });
        s.route("POST", "/gamer/api/ackNotification", r -> {
            long id = Long.parseLong(r.json().get("id").getAsString());
            synchronized (notices) {
                if (notices.remove(id) == null) return StubServer.fail(-1, "no such notification");
            }
            return StubServer.ok(new JsonObject());
        });
        s.route("GET", "/gamer/api/listNotifyMessage", r -> {
            JsonObject data = new JsonObject();
            synchronized (notices) {
                data.add("message", messages.deepCopy());
            }
            return StubServer.ok(data);
        });
    }

    /** Gives the player a notice of a type with its message (a JSON text); returns its id. */
    public static long add(String type, String msg) {
        synchronized (notices) {
            JsonObject n = new JsonObject();
            long id = nextId++;
            n.addProperty("id", id);
            n.addProperty("type", type);
            n.addProperty("msg", msg);
            n.addProperty("created_at", System.currentTimeMillis() / 1000);
            notices.put(id, n);
            return id;
        }
    }

    /** Adds a notify message for the home page. */
    public static void addMessage(String title, String content) {
        synchronized (notices) {
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(nextId++));
            m.addProperty("title", title);
            m.addProperty("content", content);
            messages.add(m);
        }
    }
}
