package com.landaren.combo.ugc;

import com.landaren.combo.common.ComboInitResponseCallback;
import java.util.concurrent.CountDownLatch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvinor.framework.base.SDKConfig;
import com.landaren.combo.account.ComboLoginManager;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.language.MultiLangManager;
import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stub.StubServer;

/** Job 31: the community-post agreement asked of the server, shown, accepted and remembered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UgcModuleTest {

    private static final String DOMAIN = "{\"scheme_domain\":\"http://127.0.0.1:18600?from=game\"}";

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

    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void agreementIsAskedShownAcceptedAndThenAnsweredFromTheCache() throws Exception {
        StubServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ComboApplication.sContext = RuntimeEnvironment.getApplication();
        ComboApplication.setGameActivity(game);
        SDKConfig.Companion.getInstance().setActivity(game); // as the host's combo set-up does
        ConfigCenter.INSTANCE.init(RuntimeEnvironment.getApplication());
        SDKInfo.INSTANCE.initSDKInfo(RuntimeEnvironment.getApplication());
        MultiLangManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        UnityPlayer.clearMessages();
        // As in a fresh process: no init left waiting on an earlier test's A/B fetch.
        ComboInitResponseCallback.abTestLock = new CountDownLatch(0);
        UnityPlayer.callStatic("invoke", "login_init", "", 9);
        assertEquals(0, replyTo(9).getInt("ret"));

        // Before the game is entered there is no user to ask for.
        UnityPlayer.callStatic("invoke", "ugc_show_bbs_agreement", DOMAIN, 1);
        assertEquals(-1, replyTo(1).getInt("ret"));

        ComboLoginManager.INSTANCE.enterGameSuccess("{\"role_id\":\"2001\",\"server_id\":\"os_eu\"}");
        UnityPlayer.callStatic("invoke", "ugc_set_token", "tok-1", -1);
        UnityPlayer.callStatic("invoke", "ugc_show_bbs_agreement", DOMAIN, 2);
        Dialog dialog = null;
        for (int i = 0; i < 100 && !(dialog instanceof UgcAgreementDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            dialog = ShadowDialog.getLatestDialog();
        }
        button(dialog.getWindow().getDecorView(), MultiLangManager.INSTANCE.getString(UgcMultiLanguage.ACCEPT)).performClick();
        assertEquals(0, replyTo(2).getInt("ret"));

        // Approved on the server and cached: the next ask answers 1 with no dialog.
        UnityPlayer.callStatic("invoke", "ugc_show_bbs_agreement", DOMAIN, 3);
        assertEquals(1, replyTo(3).getInt("ret"));
    }
}
