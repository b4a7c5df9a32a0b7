package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stub.StubServer;

/**
 * The dispatcher's area list: the server areas a game (its biz key) can be played in, each with its
 * game id, name key and whether it is the recommended one. A biz key with no areas gets an empty
 * list.
 */
public final class AreaApi {

    private static final JsonArray areas = new JsonArray();

    private AreaApi() {
    }

    public static void register(StubServer s) {
        if (areas.size() == 0) {
            add("hk4e_global", "os_euro", "Europe", "area_europe", false);
            add("hk4e_global", "os_usa", "America", "area_america", true);
        }
        s.route("POST", "/dispatcher/api/listArea", r -> {
            String biz = r.json().has("biz_key") ? r.json().get("biz_key").getAsString() : "";
            JsonArray list = new JsonArray();
            synchronized (areas) {
                for (int i = 0; i < areas.size(); i++) {
                    JsonObject a = areas.get(i).getAsJsonObject();
                    if (biz.equals(a.get("biz_key").getAsString())) list.add(a.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("areas", list);
            return StubServer.ok(data);
        });
    }

    private static void add(String biz, String gameId, String name, String i18nKey, boolean recommend) {
        JsonObject a = new JsonObject();
        a.addProperty("biz_key", biz);
        a.addProperty("game_id", gameId);
        a.addProperty("access_key_id", "");
        a.addProperty("access_key_secret", "");
        a.addProperty("domain", "");
        a.addProperty("vendor", 1);
        a.addProperty("is_pre", false);
        a.addProperty("name", name);
        a.addProperty("name_i18n", i18nKey);
        a.addProperty("type", 0);
        a.addProperty("status", 0);
        a.addProperty("is_recommend", recommend);
        synchronized (areas) {
            areas.add(a);
        }
    }
}
