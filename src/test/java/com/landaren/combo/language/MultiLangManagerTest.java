package com.landaren.combo.language;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.info.SDKInfo;
import com.torvinor.openapi.ComboApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import stub.StubServer;
import stub.api.ComboApi;

/**
 * Job 38: a language pack is fetched once, saved, and answers getString; its saved version stops a second fetch.
 * The region texts follow the language the engine sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiLangManagerTest {

    private final List<Map<String, String>> updates = new CopyOnWriteArrayList<>();

    private void setLanguage(Context app) {
        MultiLangManager.INSTANCE.setLanguage(app, "en", false, (lang, map) -> {
            updates.add(map);
            return Unit.INSTANCE;
        });
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) Thread.sleep(20);
    }

    @Test
    public void packIsFetchedSavedAndNotFetchedAgainForTheSameVersion() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        ConfigCenter.INSTANCE.init(app);
        MultiLangManager.INSTANCE.init(app);
        ComboApi.publishPack("en", "{\"network_no_connection\":\"No network\"}");
        int before = ComboApi.packDownloads("en");

        setLanguage(app);
        await(() -> updates.size() == 2);
        assertEquals("No network", MultiLangManager.INSTANCE.getString(MultiLangManager.HTTP_NO_CONNECTED));
        assertEquals(before + 1, ComboApi.packDownloads("en"));

        // The second call applies the saved pack at once and, its version being known, fetches nothing.
        updates.clear();
        setLanguage(app);
        assertEquals("No network", updates.get(0).get("network_no_connection"));
        Thread.sleep(500);
        assertEquals(1, updates.size());
        assertEquals(before + 1, ComboApi.packDownloads("en"));
    }

    @Test
    public void regionTextsOfTheLanguageTheEngineSetsAreFetchedAndAnswered() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        ComboApplication.sContext = app;
        ConfigCenter.INSTANCE.init(app);
        SDKInfo.INSTANCE.initSDKInfo(app);
        MultiLangManager.INSTANCE.init(app);
        MultiRegionManager.INSTANCE.init(app);
        ComboApi.publishRegionPack("en-us", "{\"region_tip\":\"Not offered in your region\"}");

        ComboInternal.INSTANCE.invoke("info_set_language", "en", -1);
        await(() -> !ComboInternal.INSTANCE.invokeReturn("info_get_region_multiple_language", "region_tip").isEmpty());
        assertEquals("Not offered in your region",
                ComboInternal.INSTANCE.invokeReturn("info_get_region_multiple_language", "region_tip"));
    }
}
