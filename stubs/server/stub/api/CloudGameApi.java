package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import stub.StubServer;

/**
 * The cloud-game session server: ping servers and nodes, dispatch of a session on a node, the
 * queue for a session when the node has no free seat, confirming a queued session, leaving the
 * queue and switching queues. A node has a number of seats; a dispatch takes a free seat, or
 * queues a ticket behind the ones already waiting; a poll of the queue seats its head as soon as a
 * seat is free again (a session ended or a seated ticket left).
 */
public final class CloudGameApi {

    /** The node the stub server offers. */
    public static final String NODE_ID = "stub-node-1";

    private static int freeSeats = 1;
    private static final List<String> queue = new ArrayList<>();
    /** Tickets whose seat came free, waiting for their confirm. */
    private static final Map<String, String> seated = new LinkedHashMap<>();

    /** UGC levels that run below the normal stage. */
    public static final java.util.Set<String> slowLevels = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
    /** The client alert codes the play screen reported. */
    public static final List<String> reportedCodes = new ArrayList<>();

    private CloudGameApi() {
    }

    public static void register(StubServer s) {
        s.route("POST", "/gamer/api/listPingServer", r -> {
            JsonObject server = new JsonObject();
            server.addProperty("ping_server_id", 1);
            server.addProperty("display_name", "Stub");
            server.addProperty("region_id", "stub");
            server.addProperty("node_id", NODE_ID);
            server.addProperty("province_id", 0);
            server.addProperty("isp_type", 0);
            server.addProperty("addr", "127.0.0.1:" + StubServer.PORT);
            JsonArray servers = new JsonArray();
            servers.add(server);
            JsonObject param = new JsonObject();
            param.add("ping_servers", servers);
            JsonObject data = new JsonObject();
            data.addProperty("sdk_param", param.toString());
            return StubServer.ok(data);
        });
        s.route("POST", "/gamer/api/getNodesInfo", r -> {
            JsonObject node = new JsonObject();
            node.addProperty("node_id", NODE_ID);
            node.addProperty("node_alias", "Stub");
            node.addProperty("node_alias_i18n", "Stub");
            node.addProperty("net_state", "GOOD");
            node.addProperty("net_value", 0);
            synchronized (CloudGameApi.class) {
                node.addProperty("queue_state", freeSeats > 0 ? "IDLE" : "BUSY");
                node.addProperty("queue_value", queue.size());
            }
            node.addProperty("recommend", true);
            node.addProperty("vendor_id", 0);
            JsonArray regions = new JsonArray();
            regions.add("stub");
            node.add("region_ids", regions);
            JsonArray nodes = new JsonArray();
            nodes.add(node);
            JsonObject data = new JsonObject();
            data.addProperty("wait_seconds", 0);
            data.add("nodes", nodes);
            data.addProperty("result_code", "OK");
            return StubServer.ok(data);
        });
        // A dispatch names the node it asks for (none: any); this server has only its own.
        s.route("POST", "/gamer/api/dispatch", r -> {
            String node = r.json().has("node_id") ? r.json().get("node_id").getAsString() : "";
            if (!node.isEmpty() && !node.equals(NODE_ID)) {
                JsonObject data = new JsonObject();
                data.addProperty("result_code", "UNAVAILABLE");
                return StubServer.ok(data);
            }
            return dispatch();
        });
        // The in-game redispatch (play card, instant launch retry) takes a seat as a dispatch does.
        s.route("POST", "/gamer/api/paasGameDispatch", r -> dispatch());
        s.route("POST", "/gamer/api/queue", r -> poll(r.json().get("ticket").getAsString()));
        s.route("POST", "/gamer/api/dispatchConfirm", r -> confirm(r.json().get("ticket").getAsString()));
        s.route("POST", "/gamer/api/leaveQueue", r -> {
            synchronized (CloudGameApi.class) {
                String ticket = r.json().get("ticket").getAsString();
                if (!queue.remove(ticket) && seated.remove(ticket) != null) freeSeats++;
            }
            return StubServer.ok(new JsonObject());
        });
        // A UGC level's performance stage: low for the levels set so, normal for the others.
        s.route("GET", "/gamer/api/getUgcStageInfo", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("perf", slowLevels.contains(r.query.get("level_id")) ? "PERF_LOW" : "PERF_NORMAL");
            return StubServer.ok(data);
        });
        s.route("POST", "/gamer/api/reportCgData", r -> {
            synchronized (reportedCodes) {
                for (com.google.gson.JsonElement e : r.json().getAsJsonArray("ca_code_list")) reportedCodes.add(e.getAsString());
            }
            return StubServer.ok(new JsonObject());
        });
        s.route("POST", "/gamer/api/preQueueSwitch", r -> {
            JsonObject data = new JsonObject();
            synchronized (CloudGameApi.class) {
                data.addProperty("switch", queue.contains(r.json().get("ticket").getAsString()));
            }
            data.addProperty("queue_type", "normal");
            return StubServer.ok(data);
        });
    }

    /** The number of tickets waiting in the queue. */
    public static synchronized int waiting() {
        return queue.size();
    }

    /** Sets the number of free seats and empties the queue. */
    public static synchronized void reset(int seats) {
        freeSeats = seats;
        queue.clear();
        seated.clear();
    }

    /** A session ended: its seat is free again. */
    public static synchronized void endSession() {
        freeSeats++;
    }

    private static synchronized JsonObject dispatch() {
        JsonObject data = new JsonObject();
        if (freeSeats > 0 && queue.isEmpty()) {
            freeSeats--;
            data.addProperty("result_code", "FINISHED");
            data.add("finish_result", finishResult(UUID.randomUUID().toString()));
            return StubServer.ok(data);
        }
        String ticket = UUID.randomUUID().toString();
        queue.add(ticket);
        data.addProperty("result_code", "QUEUED");
        data.add("queue_info", queueInfo(ticket));
        return StubServer.ok(data);
    }

    private static synchronized JsonObject poll(String ticket) {
        JsonObject data = new JsonObject();
        if (seated.containsKey(ticket)) {
            data.addProperty("ticket_status", "SUCCESS");
            data.add("finish_result", finishResult(seated.get(ticket)));
            return StubServer.ok(data);
        }
        int rank = queue.indexOf(ticket);
        if (rank < 0) {
            data.addProperty("ticket_status", "FAILED");
            return StubServer.ok(data);
        }
        if (rank == 0 && freeSeats > 0) {
            freeSeats--;
            queue.remove(0);
            String session = UUID.randomUUID().toString();
            seated.put(ticket, session);
            data.addProperty("ticket_status", "SUCCESS");
            data.add("finish_result", finishResult(session));
            return StubServer.ok(data);
        }
        data.addProperty("ticket_status", "QUEUEING");
        data.add("queue_info", queueInfo(ticket));
        return StubServer.ok(data);
    }

    private static synchronized JsonObject confirm(String ticket) {
        String session = seated.remove(ticket);
        if (session == null) return StubServer.fail(-1, "ticket has no seat");
        JsonObject data = new JsonObject();
        data.addProperty("result_code", "FINISHED");
        data.add("finish_result", finishResult(session));
        return StubServer.ok(data);
    }

    private static JsonObject finishResult(String session) {
        JsonObject r = new JsonObject();
        r.addProperty("sdk_msg", "{\"session_id\":\"" + session + "\",\"addr\":\"127.0.0.1:" + StubServer.PORT + "\"}");
        r.addProperty("node_alias", "Stub");
        r.addProperty("node_alias_i18n", "Stub");
        r.addProperty("node_id", NODE_ID);
        r.addProperty("session_id", session);
        r.addProperty("provider", 0);
        r.addProperty("queue_len", 0);
        r.addProperty("branch_queue_len", 0);
        return r;
    }

    private static JsonObject queueInfo(String ticket) {
        int rank = queue.indexOf(ticket);
        JsonObject q = new JsonObject();
        q.addProperty("ticket", ticket);
        q.addProperty("queue_length", queue.size());
        q.addProperty("queue_rank", rank + 1);
        q.addProperty("node_name", "Stub");
        q.addProperty("node_id", NODE_ID);
        q.addProperty("query_interval", "1");
        q.addProperty("branch_queue_len", queue.size());
        q.addProperty("vip_buy", false);
        q.addProperty("vip_queue", false);
        q.addProperty("queued_progress_display", "QUEUED_PROGRESS_DISPLAY_POSITION_LENGTH");
        q.addProperty("retest", false);
        return q;
    }
}
