package com.torvinor.framework.drm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landaren.combo.config.ConfigCenter;
import com.torvinor.framework.drm.impl.UpdateScheduler;
import com.torvinor.openapi.ComboApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stub.StubServer;
import stub.api.TorvinorApi;

/** Job 43: gray switches are pulled from the server at init; a device is gray when white-listed and not black-listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrmManagerTest {

    private static JsonArray list(String key, Object value) {
        JsonObject condition = new JsonObject();
        if (value instanceof Number) condition.addProperty(key, (Number) value);
        else condition.addProperty(key, (String) value);
        JsonArray list = new JsonArray();
        list.add(condition);
        return list;
    }

    @Test
    public void switchesArePulledAndTheBlackListWins() throws Exception {
        StubServer.start();
        ComboApplication.sContext = RuntimeEnvironment.getApplication();
        ConfigCenter.INSTANCE.init(RuntimeEnvironment.getApplication());
        // Every device's bucket is below 1000; the second feature black-lists this package.
        TorvinorApi.publishGray("featureA", list("thousandRate", 1000), new JsonArray());
        TorvinorApi.publishGray("featureB", list("thousandRate", 1000),
                list("packageName", RuntimeEnvironment.getApplication().getPackageName()));
        // The worker thread is static: one left by an earlier test in this JVM has been quit.
        UpdateScheduler.workHandler = null;

        DrmManager.INSTANCE.init();
        assertFalse(DrmManager.INSTANCE.isGray("featureA"));
        for (int i = 0; i < 100 && !DrmManager.INSTANCE.getConfig().containsKey("featureA"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        assertTrue(DrmManager.INSTANCE.isGray("featureA"));
        assertFalse(DrmManager.INSTANCE.isGray("featureB"));
        assertFalse(DrmManager.INSTANCE.isGray("featureC"));
    }
}
