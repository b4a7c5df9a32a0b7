package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import stub.StubServer;

/**
 * The cloud-game session server: ping servers and nodes, dispatch of a session on a node, the
 * queue for a session when no seat is free, confirming a queued session, leaving the queue and
 * switching queues. The nodes share a number of seats; a dispatch takes a free seat, or queues a
 * ticket behind the ones already waiting (a coin ticket behind the coin tickets only); a poll of
 * the queue seats its head as soon as a seat is free again (a session ended or a seated ticket
 * left).
 */
public final class CloudGameApi {

    /** The nodes the stub server offers: id, name, region. */
    private static final String[][] NODES = {{"stub-node-1", "Stub 1", "stub-1"}, {"stub-node-2", "Stub 2", "stub-2"}};
    /** The first node, the one a dispatch that names none gets. */
    public static final String NODE_ID = NODES[0][0];
    /** Where the nodes' sessions and ping servers are: this server. */
    private static final String ADDR = "127.0.0.1:" + StubServer.PORT;
    /** The queue a coin dispatch asks for. */
    private static final String QUEUE_COIN = "coin";
    /** The minutes a seat takes to come free, for the waiting time of a rank. */
    private static final float MINUTES_PER_SEAT = 3f;

    private static int freeSeats = 1;
    private static final List<String> queue = new ArrayList<>();
    /** The queued tickets of the coin queue, which come first. */
    private static final Set<String> coinTickets = new HashSet<>();
    /** The node each ticket asked for. */
    private static final Map<String, String> ticketNodes = new LinkedHashMap<>();
    /** Tickets whose seat came free, waiting for their confirm. */
    private static final Map<String, String> seated = new LinkedHashMap<>();
    /** The node each session runs on. */
    private static final Map<String, String> sessions = new LinkedHashMap<>();

    /** UGC levels that run below the normal stage. */
    public static final java.util.Set<String> slowLevels = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
    /** The client alert codes the play screen reported. */
    public static final List<String> reportedCodes = new ArrayList<>();

    private CloudGameApi() {
    }

    public static void register(StubServer s) {
        // One ping server per node, at the node's address.
        s.route("POST", "/gamer/api/listPingServer", r -> {
            JsonArray servers = new JsonArray();
            for (int i = 0; i < NODES.length; i++) {
                JsonObject server = new JsonObject();
                server.addProperty("ping_server_id", i + 1);
                server.addProperty("display_name", NODES[i][1]);
                server.addProperty("region_id", NODES[i][2]);
                server.addProperty("node_id", NODES[i][0]);
                server.addProperty("province_id", 0);
                server.addProperty("isp_type", 0);
                server.addProperty("addr", ADDR);
                servers.add(server);
            }
            JsonObject param = new JsonObject();
            param.add("ping_servers", servers);
            JsonObject data = new JsonObject();
            data.addProperty("sdk_param", param.toString());
            return StubServer.ok(data);
        });
        // Each node's delay is the round trip the client measured to its ping server (the request's
        // ping results); the node with the least delay is recommended.
        s.route("POST", "/gamer/api/getNodesInfo", r -> {
            Map<String, Long> rtt = new LinkedHashMap<>();
            String pings = r.json().has("node") ? r.json().get("node").getAsString() : "";
            if (pings.startsWith("{") && JsonParser.parseString(pings).getAsJsonObject().has("ping_results")) {
                for (JsonElement e : JsonParser.parseString(pings).getAsJsonObject().getAsJsonArray("ping_results")) {
                    JsonObject p = e.getAsJsonObject();
                    rtt.put(p.get("node_id").getAsString(), p.get("rtt").getAsLong());
                }
            }
            String best = null;
            for (String[] n : NODES) {
                if (rtt.containsKey(n[0]) && (best == null || rtt.get(n[0]) < rtt.get(best))) best = n[0];
            }
            JsonArray nodes = new JsonArray();
            for (String[] n : NODES) {
                long delay = rtt.getOrDefault(n[0], -1L);
                JsonObject node = new JsonObject();
                node.addProperty("node_id", n[0]);
                node.addProperty("node_alias", n[1]);
                node.addProperty("node_alias_i18n", n[1]);
                node.addProperty("net_state", delay < 0 || delay > 150 ? "NetStatePoor" : delay > 60 ? "NetStateFair" : "NetStateGood");
                node.addProperty("net_value", delay);
                synchronized (CloudGameApi.class) {
                    node.addProperty("queue_state", freeSeats > 0 && queue.isEmpty() ? "QueueStateEmpty" : queue.size() < 10 ? "QueueStateShort" : "QueueStateLong");
                    node.addProperty("queue_value", queue.size());
                }
                node.addProperty("recommend", n[0].equals(best));
                node.addProperty("vendor_id", 0);
                JsonArray regions = new JsonArray();
                regions.add(n[2]);
                node.add("region_ids", regions);
                nodes.add(node);
            }
            JsonObject data = new JsonObject();
            data.addProperty("wait_seconds", 0);
            data.add("nodes", nodes);
            data.addProperty("result_code", "OK");
            return StubServer.ok(data);
        });
        // Before a dispatch: how long the normal queue and the coin queue would be for a new ticket
        // (0: a seat is free now).
        s.route("POST", "/gamer/api/preDispatchVerify", r -> {
            JsonObject data = new JsonObject();
            synchronized (CloudGameApi.class) {
                boolean free = freeSeats > 0 && queue.isEmpty();
                data.add("queue_info", verifyInfo(free ? 0 : queue.size() + 1, "normal"));
                data.add("prior_queue_info", verifyInfo(free ? 0 : coinTickets.size() + 1, QUEUE_COIN));
            }
            return StubServer.ok(data);
        });
        // A dispatch names the node it asks for (none: the first); a coin dispatch queues ahead of
        // the normal tickets.
        s.route("POST", "/gamer/api/dispatch", r -> {
            JsonObject body = r.json();
            String node = body.has("node_id") ? body.get("node_id").getAsString() : "";
            if (node.isEmpty()) node = NODE_ID;
            if (nodeName(node) == null) {
                JsonObject data = new JsonObject();
                data.addProperty("result_code", "UNAVAILABLE");
                return StubServer.ok(data);
            }
            return dispatch(node, body.has("queue_type") && QUEUE_COIN.equals(body.get("queue_type").getAsString()));
        });
        // The in-game redispatch (play card, instant launch retry) takes a seat as a dispatch does.
        s.route("POST", "/gamer/api/paasGameDispatch", r -> dispatch(NODE_ID, false));
        s.route("POST", "/gamer/api/queue", r -> poll(r.json().get("ticket").getAsString()));
        s.route("POST", "/gamer/api/dispatchConfirm", r -> confirm(r.json().get("ticket").getAsString()));
        s.route("POST", "/gamer/api/leaveQueue", r -> {
            synchronized (CloudGameApi.class) {
                String ticket = r.json().get("ticket").getAsString();
                coinTickets.remove(ticket);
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
        coinTickets.clear();
        seated.clear();
    }

    /** The node a session runs on (null: no such session). */
    public static synchronized String nodeOf(String session) {
        return sessions.get(session);
    }

    /** A session ended: its seat is free again. */
    public static synchronized void endSession() {
        freeSeats++;
    }

    private static String nodeName(String node) {
        for (String[] n : NODES) {
            if (n[0].equals(node)) return n[1];
        }
        return null;
    }

    private static synchronized JsonObject dispatch(String node, boolean coin) {
        JsonObject data = new JsonObject();
        if (freeSeats > 0 && queue.isEmpty()) {
            freeSeats--;
            data.addProperty("result_code", "FINISHED");
            data.add("finish_result", finishResult(UUID.randomUUID().toString(), node));
            return StubServer.ok(data);
        }
        String ticket = UUID.randomUUID().toString();
        ticketNodes.put(ticket, node);
        if (coin) {
            queue.add(coinTickets.size(), ticket);
            coinTickets.add(ticket);
        } else {
            queue.add(ticket);
        }
        data.addProperty("result_code", "QUEUED");
        data.add("queue_info", queueInfo(ticket));
        return StubServer.ok(data);
    }

    private static synchronized JsonObject poll(String ticket) {
        JsonObject data = new JsonObject();
        if (seated.containsKey(ticket)) {
            data.addProperty("ticket_status", "SUCCESS");
            data.add("finish_result", finishResult(seated.get(ticket), ticketNodes.get(ticket)));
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
            coinTickets.remove(ticket);
            String session = UUID.randomUUID().toString();
            seated.put(ticket, session);
            data.addProperty("ticket_status", "SUCCESS");
            data.add("finish_result", finishResult(session, ticketNodes.get(ticket)));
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
        data.add("finish_result", finishResult(session, ticketNodes.remove(ticket)));
        return StubServer.ok(data);
    }

    private static JsonObject finishResult(String session, String node) {
        sessions.put(session, node);
        JsonObject r = new JsonObject();
        r.addProperty("sdk_msg", "{\"session_id\":\"" + session + "\",\"addr\":\"" + ADDR + "\"}");
        r.addProperty("node_alias", nodeName(node));
        r.addProperty("node_alias_i18n", nodeName(node));
        r.addProperty("node_id", node);
        r.addProperty("session_id", session);
        r.addProperty("provider", 0);
        r.addProperty("queue_len", 0);
        r.addProperty("branch_queue_len", 0);
        return r;
    }

    /** What the client is told of a queue before it dispatches: its length and waiting time for a new ticket. */
    private static JsonObject verifyInfo(int length, String type) {
        JsonObject q = new JsonObject();
        q.addProperty("queue_len", length);
        q.addProperty("queue_type", type);
        q.addProperty("waiting_time_min", String.valueOf(length * MINUTES_PER_SEAT));
        return q;
    }

    private static JsonObject queueInfo(String ticket) {
        int rank = queue.indexOf(ticket);
        boolean coin = coinTickets.contains(ticket);
        JsonObject q = new JsonObject();
        q.addProperty("ticket", ticket);
        q.addProperty("queue_length", queue.size());
        q.addProperty("queue_rank", rank + 1);
        q.addProperty("node_name", nodeName(ticketNodes.get(ticket)));
        q.addProperty("node_id", ticketNodes.get(ticket));
        q.addProperty("query_interval", "1");
        q.addProperty("branch_queue_len", coin ? coinTickets.size() : queue.size() - coinTickets.size());
        q.addProperty("queue_type", coin ? QUEUE_COIN : "normal");
        q.addProperty("waiting_time_min", (rank + 1) * MINUTES_PER_SEAT);
        q.addProperty("vip_buy", false);
        q.addProperty("vip_queue", false);
        q.addProperty("queued_progress_display", "QUEUED_PROGRESS_DISPLAY_POSITION_LENGTH");
        q.addProperty("retest", false);
        return q;
    }
}
