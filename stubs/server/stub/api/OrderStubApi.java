package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import stub.StubServer;

/**
 * The order server of the in-game shop: creates an order for a good (number, amount, currency),
 * reports its status and verifies receipts. No payment service stands behind it, so every order
 * stays unpaid: its status is 1 (waiting) and a verify finds no paid transaction.
 */
public final class OrderStubApi {

    /** Status of an order that was created and never paid. */
    public static final int UNPAID = 1;

    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();

    private OrderStubApi() {
    }

    public static void register(StubServer s) {
        s.route("POST", "/cloud-order/api/createOrder", r -> {
            JsonObject order = r.json().getAsJsonObject("order");
            if (order == null || !order.has("goods_id")) return StubServer.fail(-1, "no order");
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
        // Verifies the receipts of paid orders: none is ever paid here, so no transaction is.
        s.route("POST", "/cloud-order/api/verify", r -> {
            JsonObject data = new JsonObject();
            data.add("txids", new JsonArray());
            return StubServer.ok(data);
        });
    }
}
