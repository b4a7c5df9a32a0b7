package com.torvinor.module.watermark;

import com.landaren.combo.common.ComboInitResponseCallback;
import java.util.concurrent.CountDownLatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.landaren.combo.account.ComboLoginManager;
import com.torvinor.framework.base.SDKConfig;
import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stub.StubServer;
import stub.api.WatermarkApi;
import weltelor.view.WatermarkView;

/** Job 36 (from the SDK's start): the game switches the watermark on, the SDK covers its window and hands the engine a mark of the size it asks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComboApplication.class)
public class WatermarkModuleTest {

    @Test
    public void gameWindowIsCoveredAndTheEngineGetsItsMarkUntilTheServerClosesIt() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKConfig.Companion.getInstance().setActivity(game);

        UnityPlayer.callStatic("invoke", "watermark_set_enable", "true", -1);
        // The game's SDK init: once it succeeds, every module hears it and the watermark starts.
        UnityPlayer.clearMessages();
        // As in a fresh process: no init left waiting on an earlier test's A/B fetch.
        ComboInitResponseCallback.abTestLock = new CountDownLatch(0);
        UnityPlayer.callStatic("invoke", "login_init", "", 1);
        for (int i = 0; i < 100 && UnityPlayer.sentMessages().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        ComboLoginManager.INSTANCE.enterGameSuccess("{\"role_id\":\"1001\",\"server_id\":\"os_global\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof WatermarkView);
        JsonObject windowMark = waitForRequest(0);
        assertEquals("u:1001,r:os_global", windowMark.get("content").getAsString());
        assertEquals("clgm_global", windowMark.get("app_id").getAsString());
        assertEquals("1", windowMark.get("token_type").getAsString());

        AtomicReference<Object> result = new AtomicReference<>();
        WatermarkBridgeCallBack engine = new WatermarkBridgeCallBack() {
            @Override
            public void onSuccess(WatermarkByteArrayBridgeWrapper wrapper) {
                result.set(wrapper.getBytes());
            }

            @Override
            public void onFailed(int code, String msg) {
                result.set(code + "|" + msg);
            }
        };
        WatermarkBridgeForUnity.requestWatermarkWithSpecialRation(640, 360, 30, engine);
        Object bytes = waitFor(result);
        assertTrue(String.valueOf(bytes), bytes instanceof byte[] && ((byte[]) bytes).length > 0);
        boolean asked = false;
        for (JsonObject r : WatermarkApi.requests()) asked |= r.get("width").getAsInt() == 640 && r.get("height").getAsInt() == 360;
        assertTrue(asked);

        // The server switches the mark off: the engine hears -2, with the raw code kept.
        WatermarkApi.close("clgm_global");
        result.set(null);
        WatermarkBridgeForUnity.requestWatermarkWithSpecialRation(320, 180, 30, engine);
        assertEquals("-2|gen url server response rune mark close code=-4002 message=mark closed|raw code:-10006", waitFor(result));
    }

    private static JsonObject waitForRequest(int index) throws InterruptedException {
        for (int i = 0; i < 200 && WatermarkApi.requests().size() <= index; i++) Thread.sleep(25);
        return WatermarkApi.requests().get(index);
    }

    private static Object waitFor(AtomicReference<Object> result) throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertNotNull(result.get());
        return result.get();
    }
}
