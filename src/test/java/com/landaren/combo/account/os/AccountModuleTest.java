package com.landaren.combo.account.os;

import com.landaren.combo.common.ComboInitResponseCallback;
import java.util.concurrent.CountDownLatch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.language.MultiLangManager;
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

/** The engine's "login" module: init and logout reach the platform SDK through the channel plug-in and answer the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountModuleTest {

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
    public void initAndLogoutGoThroughTheChannelPlugin() throws Exception {
        ComboInternal.invokeInterceptors.subList(0, ComboInternal.invokeInterceptors.size() - 1).clear();
        ComboInternal.callbackInterceptors.subList(0, ComboInternal.callbackInterceptors.size() - 1).clear();
        StubServer.start();
        ComboApplication.sContext = RuntimeEnvironment.getApplication();
        MultiLangManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        ConfigCenter.INSTANCE.init(RuntimeEnvironment.getApplication());
        // The player has allowed notifications, so init does not wait on the permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        UnityPlayer.clearMessages();

        // As in a fresh process: no init left waiting on an earlier test's A/B fetch.
        ComboInitResponseCallback.abTestLock = new CountDownLatch(0);
        ComboInternal.INSTANCE.invoke("login_init", "", 1);
        assertEquals(0, replyTo(1).getInt("ret"));

        ComboInternal.INSTANCE.invoke("login_logout_without_confirm", "", 2);
        assertEquals(0, replyTo(2).getInt("ret"));
        ComboInternal.INSTANCE.invoke("login_no_such_call", "", 3);
        assertEquals(-10, replyTo(3).getInt("ret"));
    }
}
