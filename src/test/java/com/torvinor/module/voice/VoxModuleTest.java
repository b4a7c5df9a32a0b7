package com.torvinor.module.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landaren.combo.account.ComboLoginManager;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.framework.ComboInternal;
import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stub.StubServer;

/** Job 35: the engine enters a voice room through the vox module; calls that need the voice engine then reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoxModuleTest {

    private static JSONObject replyTo(int index) throws Exception {
        for (int i = 0; i < 100; i++) {
            List<String[]> messages = UnityPlayer.sentMessages();
            for (String[] m : messages) {
                JSONObject reply = new JSONObject(m[2]);
                if (reply.getInt("index") == index) return new JSONObject(reply.getString("data"));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        throw new AssertionError("no reply to " + index);
    }

    @Test
    public void entersARoomAndAnswersRoomCallsFromTheEngine() throws Exception {
        // An earlier full start in this JVM may have left its interceptors; keep only the built-in ones.
        ComboInternal.invokeInterceptors.subList(0, ComboInternal.invokeInterceptors.size() - 1).clear();
        ComboInternal.callbackInterceptors.subList(0, ComboInternal.callbackInterceptors.size() - 1).clear();
        StubServer.start();
        ComboApplication.sContext = RuntimeEnvironment.getApplication();
        ConfigCenter.INSTANCE.init(RuntimeEnvironment.getApplication());
        VoxModule.INSTANCE.init(RuntimeEnvironment.getApplication());
        // The game has handed over its role, as it does before voice is used.
        ComboLoginManager.INSTANCE.resolveUserData("{\"role_id\":\"1001\",\"server_id\":\"s1\"}");
        UnityPlayer.clearMessages();

        ComboInternal.INSTANCE.invoke("vox_get_mic_status", "", 1);
        assertEquals(-14, replyTo(1).getInt("ret"));

        ComboInternal.INSTANCE.invoke("vox_enter_room", "{\"room_id\":\"r1\",\"auth_key\":\"k1\"}", 2);
        assertEquals(0, replyTo(2).getInt("ret"));

        ComboInternal.INSTANCE.invoke("vox_get_mic_status", "", 3);
        assertEquals(0, replyTo(3).getInt("ret"));

        VoxModule.INSTANCE.onGameExit();
    }
}
