package com.torvinor.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.landaren.combo.MHYCombo;
import com.landaren.combo.account.ComboLoginManager;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.framework.ModulesManager;
import com.landaren.combo.language.MultiLangManager;
import com.torvinor.framework.base.SDKConfig;
import com.torvinor.module.notice.utils.NoticeUtils;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.basewebview.js.JsBridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stub.StubServer;

/** Job 7: the combo config names the notice board's page; the app opens the board on it, and the page closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoticeModuleTest {

    @Test
    public void boardOpensOnTheConfiguredPageAndThePageClosesIt() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ComboApplication.sContext = app;
        ConfigCenter.INSTANCE.init(app);
        MultiLangManager.INSTANCE.init(app);
        // As the start does for every module: the SDK's info and the board's own module.
        for (String name : new String[]{"info", "notice"}) ModulesManager.INSTANCE.loadModule(name).init(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKConfig.Companion.getInstance().setActivity(game); // as the host's combo set-up does

        // The game's SDK init loads the combo config, which names the board's page.
        ComboLoginManager.INSTANCE.gameInitStart();
        for (int i = 0; i < 100 && NoticeUtils.INSTANCE.getAnnounceUrl(game) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        String page = StubServer.baseUrl() + "/combo/notice/index.html";
        assertEquals(page, NoticeUtils.INSTANCE.getAnnounceUrl(game));

        HashMap<String, String> params = new HashMap<>();
        params.put("region", "os_global");
        params.put("uid", "1001");
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        MHYCombo.INSTANCE.noticeModule().showAnnouncementWithSpecificParams(true, params, events::add);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog);
        assertTrue(dialog.isShowing());
        WebView web = ((NoticeDialog) dialog).webView.getWebView();
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?"));
        assertTrue(loaded, loaded.contains("region=os_global"));
        assertTrue(loaded, loaded.contains("uid=1001"));

        // The page's close button posts "close" to the SDK's bridge.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke");
        bridge.postMessage("{\"type\":\"close\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
