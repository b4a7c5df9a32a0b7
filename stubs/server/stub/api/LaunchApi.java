package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stub.StubServer;

/**
 * What a launch asks before its dispatch: the game's status (its maintenance notice while the game
 * is under maintenance, none otherwise) and the stream's bitrate gears for the screen.
 */
public final class LaunchApi {

    /** The notice of the running maintenance, or null when the game is open. */
    public static volatile JsonObject maintenance;

    private LaunchApi() {
    }

    public static void register(StubServer s) {
        s.route("GET", "/gamer/api/queryStatus", r -> {
            JsonObject data = new JsonObject();
            data.add("maintenance_info", maintenance);
            return StubServer.ok(data);
        });
        // Three gears, the middle one the default, each a bitrate band in kbit/s.
        s.route("GET", "/gamer/api/getBitrateConfig", r -> {
            JsonArray list = new JsonArray();
            String[] names = {"Low", "Standard", "High"};
            for (int i = 0; i < names.length; i++) {
                JsonObject gear = new JsonObject();
                gear.addProperty("id", i + 1);
                gear.addProperty("name", names[i]);
                gear.addProperty("bottom", 2000 + 4000 * i);
                gear.addProperty("top", 6000 + 4000 * i);
                list.add(gear);
            }
            JsonObject data = new JsonObject();
            data.addProperty("default_gear", 2);
            data.add("list", list);
            data.addProperty("fluent_bottom", 2000);
            return StubServer.ok(data);
        });
    }

    /** Puts the game under maintenance from now for an hour, with the given title and text. */
    public static void startMaintenance(String title, String content) {
        JsonObject info = new JsonObject();
        long now = System.currentTimeMillis() / 1000;
        info.addProperty("title", title);
        info.addProperty("content", content);
        info.addProperty("start_time", now);
        info.addProperty("end_time", now + 3600);
        maintenance = info;
    }
}
