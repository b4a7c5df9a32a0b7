package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import stub.StubServer;

/**
 * The shop's catalogue: the goods the pay panel offers (coin packs and play cards, and the game
 * goods of the event tab), each with its item id (a cloud good's starts with "cloudgames", which the
 * pay SDK's order retry sends to the cloud-order server), type, amount and price tier; and the queue
 * lengths the pay panel's queue guide asks about, read from the dispatcher's queue. Prices come
 * from the store (the billing stand-in) by tier, not from here. Tests may add or clear goods.
 */
public final class GoodsStubApi {

    /** The conventional goods: coin packs and play cards. */
    public static final List<JsonObject> items = new ArrayList<>();
    /** The game goods of the event tab. */
    public static final List<JsonObject> gameItems = new ArrayList<>();

    static {
        reset();
    }

    private GoodsStubApi() {
    }

    /** Back to the catalogue the shop starts with. */
    public static synchronized void reset() {
        items.clear();
        gameItems.clear();
        items.add(good("cloudgames_coin_60", "60 coins", "ITEM_TYPE_COIN", 60, "Tier_1"));
        items.add(good("cloudgames_coin_300", "300 coins", "ITEM_TYPE_COIN", 300, "Tier_5"));
        items.add(good("cloudgames_card_30", "Play card (30 days)", "ITEM_TYPE_PLAY_CARD", 30, "Tier_15"));
    }

    /** A good as the catalogue lists it. */
    public static JsonObject good(String id, String name, String type, long amount, String tier) {
        JsonObject o = new JsonObject();
        o.addProperty("item_id", id);
        o.addProperty("name", name);
        o.addProperty("type", type);
        o.addProperty("amount", amount);
        o.addProperty("tier", tier);
        o.addProperty("original_item_id", "");
        o.addProperty("original_tier", "");
        o.addProperty("purchase_limit_num", 0);
        o.addProperty("purchase_remaining_sec", 0);
        o.add("item_tags", new JsonArray());
        return o;
    }

    public static void register(StubServer s) {
        s.route("GET", "/cloud_item/item/allList", r -> catalogue());
        s.route("GET", "/cloud_item/item/list", r -> catalogue());
        s.route("POST", "/dispatcher/api/getQueueInfo", r -> {
            JsonArray info = new JsonArray();
            JsonElement types = r.json().get("queue_types");
            if (types != null && types.isJsonArray()) {
                for (JsonElement t : types.getAsJsonArray()) {
                    JsonObject q = new JsonObject();
                    q.addProperty("queue_type", t.getAsString());
                    q.addProperty("queue_len", CloudGameApi.waiting());
                    info.add(q);
                }
            }
            JsonObject data = new JsonObject();
            data.add("queue_info", info);
            return StubServer.ok(data);
        });
    }

    private static synchronized JsonObject catalogue() {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonArray games = new JsonArray();
        gameItems.forEach(games::add);
        data.add("items", list);
        data.addProperty("uid", "");
        data.addProperty("game_region", "");
        data.add("game_items_v2", games);
        data.addProperty("gift_limit", 0);
        data.addProperty("gifted_amount", 0);
        data.addProperty("activity_duration_sec", 0);
        return StubServer.ok(data);
    }
}
