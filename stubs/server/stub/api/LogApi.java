package stub.api;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import stub.StubServer;

/**
 * The log upload server: keeps each batch of log records that the app posts, by topic, and
 * answers retcode 0 so the app drops the records it sent.
 */
public final class LogApi {

    private static final List<String> batches = new ArrayList<>();

    private LogApi() {
    }

    public static void register(StubServer s) {
        s.route("POST", "/common/h5log/log/batch", r -> {
            String topic = r.query.getOrDefault("topic", "");
            synchronized (batches) {
                batches.add(topic + ":" + r.body);
            }
            return StubServer.ok(new JsonObject());
        });
    }

    /** The batches received, as "topic:body". */
    public static List<String> batches() {
        synchronized (batches) {
            return new ArrayList<>(batches);
        }
    }
}
