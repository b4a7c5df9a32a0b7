package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stub.StubServer;

/**
 * The wallet server: the player's coins, free minutes and play card, the history of what changed
 * them (coin and free-time records, newest first, ten a page), and CD key exchange: a key the
 * server issued adds its coins once, records it and leaves a reward notice; any other key, or one
 * already used, is refused.
 */
public final class WalletStubApi {

    /** Coins that make one minute of play. */
    public static final int EXCHANGE = 10;

    private static long coins;
    private static long freeSeconds;
    private static long cardSeconds;
    private static final List<JsonObject> coinRecords = new ArrayList<>();
    private static final List<JsonObject> freeTimeRecords = new ArrayList<>();
    /** Keys that can still be exchanged, with the coins each gives. */
    private static final Map<String, Long> cdKeys = new LinkedHashMap<>();

    private WalletStubApi() {
    }

    public static void register(StubServer s) {
        s.route("GET", "/wallet/wallet/get", r -> StubServer.ok(wallet()));
        s.route("GET", "/wallet/wallet/coinCosts", r -> page(coinRecords, r));
        s.route("GET", "/wallet/wallet/freeTimeCosts", r -> page(freeTimeRecords, r));
        s.route("POST", "/common/apicdkey/api/ZennoRioExchangeCdkey", r -> {
            String key = r.json().get("cdkey").getAsString().trim().toUpperCase();
            long amount;
            synchronized (WalletStubApi.class) {
                Long value = cdKeys.remove(key);
                if (value == null) return StubServer.fail(-2003, "invalid or used CD key");
                amount = value;
                coins += amount;
                coinRecords.add(0, record("cdkey", "CD key " + key, amount));
            }
            // A coin reward (type 1) in the message form the app's notices read.
            JsonObject msg = new JsonObject();
            msg.addProperty("msg", "CD key " + key);
            msg.addProperty("type", 1);
            msg.addProperty("num", amount);
            msg.addProperty("over_num", 0);
            msg.addProperty("over_gifted", 0);
            msg.addProperty("func_type", 13);
            msg.addProperty("func_ext", "");
            msg.addProperty("is_converted", false);
            NotificationStubApi.add("NotificationTypeObvious", msg.toString());
            return StubServer.ok(new JsonObject());
        });
    }

    /** Issues a CD key worth some coins. */
    public static synchronized void issueCdKey(String key, long coinAmount) {
        cdKeys.put(key.toUpperCase(), coinAmount);
    }

    /** Sets the balances and clears the history. */
    public static synchronized void reset(long coinNum, long freeTime, long playCard) {
        coins = coinNum;
        freeSeconds = freeTime;
        cardSeconds = playCard;
        coinRecords.clear();
        freeTimeRecords.clear();
    }

    /** Adds bought coins, with their record. */
    public static synchronized void addCoins(long amount) {
        coins += amount;
        coinRecords.add(0, record("ADD", "order", amount));
    }

    /** Adds bought play-card time. */
    public static synchronized void addPlayCard(long seconds) {
        cardSeconds += seconds;
    }

    /** Charges play time: free minutes first, then coins. */
    public static synchronized void consume(long seconds) {
        long free = Math.min(seconds, freeSeconds);
        freeSeconds -= free;
        if (free > 0) freeTimeRecords.add(0, record("DEDUCT", "play", -free / 60));
        long minutes = (seconds - free + 59) / 60;
        if (minutes > 0) {
            coins -= minutes * EXCHANGE;
            coinRecords.add(0, record("DEDUCT", "play", -minutes * EXCHANGE));
        }
    }

    private static synchronized JsonObject wallet() {
        JsonObject coin = new JsonObject();
        coin.addProperty("coin_num", coins);
        coin.addProperty("coin_limit", 100000);
        coin.addProperty("exchange", EXCHANGE);
        JsonObject free = new JsonObject();
        free.addProperty("free_time", freeSeconds / 60);
        free.addProperty("free_time_limit", 600);
        JsonObject card = new JsonObject();
        card.addProperty("remaining_sec", cardSeconds);
        card.addProperty("expire", cardSeconds == 0 ? 0 : System.currentTimeMillis() / 1000 + cardSeconds);
        // The most play-card days a player may hold: the shop refuses a card past it.
        card.addProperty("play_card_limit", 180);
        long total = freeSeconds / 60 + coins / EXCHANGE + cardSeconds / 60;
        JsonObject status = new JsonObject();
        status.addProperty("msg", total > 0 ? "" : "no play time left");
        // The app's codes: status_new 0 normal, 4 coins insufficient; total_time_status 0 normal, 2 used up.
        status.addProperty("status_new", total > 0 ? 0 : 4);
        status.addProperty("total_time_status", total > 0 ? 0 : 2);
        JsonObject data = new JsonObject();
        data.add("coin", coin);
        data.add("free_time", free);
        data.add("play_card", card);
        data.add("status", status);
        data.addProperty("total_time", total);
        return data;
    }

    private static JsonObject record(String opType, String source, long num) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = new JsonObject();
        o.addProperty("game", "clgm_global");
        o.addProperty("icon", "");
        o.addProperty("num", num);
        o.addProperty("start", now);
        o.addProperty("create_date", now);
        o.addProperty("min", Math.abs(num));
        o.addProperty("op_type", opType);
        o.addProperty("source_name", source);
        o.addProperty("source", source);
        return o;
    }

    /** One page of records in the list envelope (retCode, msg, data with items). */
    private static synchronized JsonObject page(List<JsonObject> records, StubServer.Request r) {
        int page = Integer.parseInt(r.query.getOrDefault("page", "1"));
        int size = Integer.parseInt(r.query.getOrDefault("page_size", "10"));
        String opType = r.query.get("op_type");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject o : records) {
            if (opType == null || opType.isEmpty() || opType.equals(o.get("op_type").getAsString())) matching.add(o);
        }
        JsonArray items = new JsonArray();
        int from = Math.max(page - 1, 0) * size;
        for (int i = from; i < Math.min(from + size, matching.size()); i++) items.add(matching.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("next_offset", String.valueOf(page + 1));
        data.addProperty("is_last", from + size >= matching.size());
        data.add("items", items);
        JsonObject o = new JsonObject();
        o.addProperty("retCode", "0");
        o.addProperty("msg", "OK");
        o.add("data", data);
        return o;
    }
}
