package stub.api;

import com.google.gson.JsonObject;
import stub.StubServer;

/**
 * What the play screen's float page asks when it opens: the setting info, whose only use in the
 * app is its error (maintenance, a black-listed or an invalid account), so a signed-in player gets
 * an empty body (a combo token this server did not issue is refused before: see ComboApi).
 * The bitrate gears it asks too are LaunchApi's route.
 */
public final class FloatViewStubApi {

    private FloatViewStubApi() {
    }

    public static void register(StubServer s) {
        s.route("GET", "/gamer/api/getSettingInfo", r -> StubServer.ok(new JsonObject()));
    }
}
