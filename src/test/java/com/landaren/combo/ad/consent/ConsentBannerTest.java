package com.landaren.combo.ad.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.landaRen.support.utils.AppStatusManager;
import com.landaren.combo.tracer.ComboTracker;
import com.landaren.combo.ad.AnalyticsReporter;
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyActivity;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.zennorio.R;
import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stub.StubServer;
import stub.api.ComboApi;

/** Job 30: the consent banner is shown where the region asks for it; the choice is kept and reaches analytics at login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConsentBannerTest {

    private static JSONObject replyTo(int index) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (String[] m : UnityPlayer.sentMessages()) {
                JSONObject reply = new JSONObject(m[2]);
                if (reply.getInt("index") == index) return new JSONObject(reply.getString("data"));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        throw new AssertionError("no reply to " + index);
    }

    @Test
    public void bannerOnlyWhereTheRegionAsksAcceptAllIsKeptAndAppliedAtLogin() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ComboApplication.sContext = app;
        ConfigCenter.INSTANCE.init(app);
        SDKInfo.INSTANCE.initSDKInfo(app);
        ComboTracker.INSTANCE.init(app); // as the engine's info module does
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.AppStatus.STATUS_NORMAL); // as the SDK's init does
        MultiLangManager.INSTANCE.init(app);
        AnalyticsReporter.INSTANCE.init(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ComboApplication.setGameActivity(game);
        UnityPlayer.clearMessages();

        // A region without a consent rule: no banner, everything granted for now, nothing saved.
        ComboApi.setClientRegion("US");
        UnityPlayer.callStatic("invoke", "launch_show_consent_banner", "{\"level\":\"privacy\"}", 1);
        assertEquals(ConsentManager.RETURN_CODE_NOT_SHOWN, replyTo(1).getInt("ret"));
        assertNull(shadowOf(app).getNextStartedActivity());

        ComboApi.setClientRegion("DE");
        UnityPlayer.callStatic("invoke", "launch_show_consent_banner", "{\"level\":\"privacy\"}", 2);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            started = shadowOf(app).getNextStartedActivity();
        }
        ConsentPrivacyActivity banner = Robolectric.buildActivity(ConsentPrivacyActivity.class, started).setup().get();
        // "Accept all" is the container's button beside "accept necessary".
        ViewGroup container = banner.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof android.widget.Button && v.getId() != R.id.btnAcceptNecessary) v.performClick();
        }
        JSONObject reply = replyTo(2);
        assertEquals(ConsentManager.RETURN_CODE_SHOWN, reply.getInt("ret"));
        assertTrue(banner.isFinishing());

        // The saved choice is applied once the user logs in, and the banner is not asked again.
        AnalyticsReporter.INSTANCE.onLogin(null);
        assertEquals(FirebaseAnalytics.ConsentStatus.GRANTED,
                FirebaseAnalytics.getInstance(app).consent().get(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION));
        UnityPlayer.callStatic("invoke", "launch_show_consent_banner", "{\"level\":\"privacy\"}", 3);
        assertEquals(ConsentManager.RETURN_CODE_NOT_SHOWN, replyTo(3).getInt("ret"));
    }
}
