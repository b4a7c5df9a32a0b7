package stub.api;

import com.google.gson.JsonArray;
import com.android.billingclient.api.StandInBilling;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.UUID;
import stub.StubServer;

/**
 * The order server of the in-game shop: creates an order for a good (number, amount, currency;
 * a minor's waits for a parent's consent, as the account server's orders do),
 * reports its status and verifies receipts. A verify asks the store (the billing stand-in) whether
 * the receipt's purchase was made: only then is the order paid (status 900) and its good delivered to
 * the wallet, once. The store pays only when a test's own call lets it, so every other order stays
 * unpaid (status 1) and its verify finds no paid transaction. A store purchase with no order of its
 * own (the app never verified it) is paid and delivered through a first payment.
 */
public final class OrderStubApi {

    /** Status of an order that was created and never paid. */
    public static final int UNPAID = 1;
    /** Status of an order whose receipt was verified and whose good was delivered. */
    public static final int PAID = 900;

    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();

    private OrderStubApi() {
    }

    public static void register(StubServer s) {
        s.route("POST", "/cloud-order/api/createOrder", r -> {
            JsonObject order = r.json().getAsJsonObject("order");
            if (order == null || !order.has("goods_id")) return StubServer.fail(-1, "no order");
            String account = str(order, "account");
            JsonObject gate = PlatformApi.ageGate(r, PlatformApi.payer(account), account);
            if (gate != null) return gate;
            String orderNo = UUID.randomUUID().toString().replace("-", "");
            JsonObject o = new JsonObject();
            o.addProperty("order_no", orderNo);
            o.addProperty("currency", order.has("currency") ? order.get("currency").getAsString() : "");
            o.addProperty("amount", order.has("amount") ? order.get("amount").getAsString() : "0");
            o.addProperty("foreign_serial", "");
            o.addProperty("encode_order", orderNo);
            o.addProperty("display_dont_show_again", false);
            o.addProperty("notice_amount", 0);
            o.addProperty("goods_title", order.has("goods_title") ? order.get("goods_title").getAsString() : "");
            o.addProperty("goods_id", order.get("goods_id").getAsString());
            o.addProperty("status", UNPAID);
            synchronized (orders) {
                orders.put(orderNo, o);
            }
            return StubServer.ok(o);
        });
        s.route("POST", "/cloud-order/api/checkOrder", r -> {
            JsonObject o;
            synchronized (orders) {
                o = orders.get(r.json().get("order_no").getAsString());
            }
            if (o == null) return StubServer.fail(-1, "no such order");
            JsonObject data = new JsonObject();
            data.addProperty("status", o.get("status").getAsInt());
            data.addProperty("amount", o.get("amount").getAsString());
            data.addProperty("goods_num", 1);
            data.addProperty("goods_title", o.get("goods_title").getAsString());
            return StubServer.ok(data);
        });
        // Verifies the receipt of an order: the store's purchase for the order's good, under the
        // given transaction id. A verified order is paid and its good delivered; its txid is returned.
        s.route("POST", "/cloud-order/api/verify", r -> {
            JsonObject body = r.json();
            JsonArray txids = new JsonArray();
            JsonArray orderNos = body.getAsJsonArray("order_no");
            JsonArray ids = body.getAsJsonArray("txid");
            if (orderNos == null || orderNos.size() != 1 || ids == null || ids.size() != 1 || !body.has("receipt")) {
                return StubServer.fail(-1, "no receipt");
            }
            String receipt = body.get("receipt").getAsString();
            String sign = body.has("receipt_sign") ? body.get("receipt_sign").getAsString() : "";
            String txid = ids.get(0).getAsString();
            synchronized (orders) {
                JsonObject o = orders.get(orderNos.get(0).getAsString());
                if (o == null) return StubServer.fail(-1, "no such order");
                boolean bought = bought(receipt, sign, txid, o.get("goods_id").getAsString());
                if (bought && o.get("status").getAsInt() == UNPAID) {
                    o.addProperty("status", PAID);
                    deliver(o.get("goods_id").getAsString());
                }
                if (bought) txids.add(txid);
            }
            JsonObject data = new JsonObject();
            data.add("txids", txids);
            return StubServer.ok(data);
        });
        // A store purchase that has no order here (its verify never came) gets one: the purchase
        // must be the store's, and a transaction id gets one order, paid and delivered once.
        s.route("POST", "/cloud-order/api/firstPayment", r -> {
            JsonObject body = r.json();
            String txid = str(body, "txid");
            String goodsId = str(body, "goods_id");
            if (!bought(str(body, "receipt"), str(body, "receipt_sign"), txid, goodsId)) {
                return StubServer.fail(-1, "no such purchase");
            }
            JsonObject o;
            synchronized (orders) {
                o = orders.values().stream().filter(x -> txid.equals(str(x, "txid"))).findFirst().orElse(null);
                if (o == null) {
                    o = new JsonObject();
                    o.addProperty("order_no", UUID.randomUUID().toString().replace("-", ""));
                    o.addProperty("goods_id", goodsId);
                    o.addProperty("amount", str(body, "amount"));
                    o.addProperty("goods_title", str(body, "goods_title"));
                    o.addProperty("txid", txid);
                    o.addProperty("status", PAID);
                    orders.put(o.get("order_no").getAsString(), o);
                    deliver(goodsId);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("txid", txid);
            data.addProperty("order_no", o.get("order_no").getAsString());
            return StubServer.ok(data);
        });
    }

    /** The store (the billing stand-in) holds this purchase: its receipt, signature and transaction id, of this good. */
    static boolean bought(String receipt, String sign, String txid, String goodsId) {
        return StandInBilling.purchases.stream().anyMatch(p -> p.getOriginalJson().equals(receipt)
                && p.getSignature().equals(sign) && txid.equals(p.getOrderId()) && p.getProducts().get(0).equals(goodsId));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Hands the good to the player: its coins, or its play-card days. */
    private static void deliver(String goodsId) {
        for (JsonObject good : GoodsStubApi.items) {
            if (!good.get("item_id").getAsString().equals(goodsId)) continue;
            long amount = good.get("amount").getAsLong();
            if ("ITEM_TYPE_PLAY_CARD".equals(good.get("type").getAsString())) {
                WalletStubApi.addPlayCard(TimeUnit.DAYS.toSeconds(amount));
            } else {
                WalletStubApi.addCoins(amount);
            }
        }
    }

    /** The status of every order, oldest first. */
    public static List<Integer> statuses() {
        synchronized (orders) {
            List<Integer> list = new ArrayList<>();
            orders.values().forEach(o -> list.add(o.get("status").getAsInt()));
            return list;
        }
    }

    /** Forgets every order. */
    public static void reset() {
        synchronized (orders) {
            orders.clear();
        }
    }
}
