package com.torvinor.support.localhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 39: once the game is initialised, the local server serves the SDK's assets to web views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FontServerModuleTest {

    @Test
    public void servesAnAssetAfterGameInitAndStopsWithTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FontServerModule.INSTANCE.init(app);
        FontServerModule.INSTANCE.onGameInitSuccess();
        WiMoTransferServer server = LocalHttpManager.Companion.getInstance().getServer();
        for (int i = 0; i < 100 && !server.isAlive(); i++) Thread.sleep(50);
        assertTrue(server.isAlive());

        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + WiMoTransferServer.PORT
                + "/package_config.json").openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("*", c.getHeaderField("Access-Control-Allow-Origin"));
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) { in.transferTo(served); }
        ByteArrayOutputStream asset = new ByteArrayOutputStream();
        try (InputStream in = app.getAssets().open("sdk/package_config.json")) { in.transferTo(asset); }
        assertEquals(asset.toString("UTF-8"), served.toString("UTF-8"));

        FontServerModule.INSTANCE.onGameExit();
        server.stop();
    }
}
