package com.landaren.sdk.rennotro.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import app.overlay.LinkOverlayView;
import app.torrazo.FloatingLinkManager;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.framework.ModulesManager;
import com.landaren.zennorio.ui.SplashActivity;
import com.torvinor.module.rennotro.RennoTroModule;
import com.torvinor.openapi.ComboApplication;
import debug.overlay.DebugOverlayHost;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import rennotro.launch.RennoTroLauncher;

/** Marketing deep link: the link opens the app's start screen, keeps its deferred deep link, reports the launch and leaves a back button to the sending app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RennoTroProtocolActivityTest {

    private static Activity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity trampoline = Robolectric.buildActivity(RennoTroProtocolActivity.class, intent).create().get();
        assertTrue(trampoline.isFinishing());
        Intent next = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        return trampoline;
    }

    @Test
    public void linkOpensTheAppAndLeavesABackButtonToTheSender() {
        Application app = RuntimeEnvironment.getApplication();
        ComboApplication.sContext = app;
        ConfigCenter.INSTANCE.init(app);
        ModulesManager.INSTANCE.loadModule("rennotro").init(app); // as the combo start does for each module
        List<String> reports = new ArrayList<>();
        RennoTroLauncher.INSTANCE.updateReporter(reports::add);

        // An unknown channel still opens the app and is reported, but leaves no back button.
        open("rennotrocomlandarenzennorio://open?channel=other&backurl=bilibili%3A%2F%2Fvideo%2F1");
        assertNull(DebugOverlayHost.getOverlay());
        assertEquals("{}", RennoTroModule.INSTANCE.getDeferredDeeplink());

        open("rennotrocomlandarenzennorio://open?channel=bili&backurl=bilibili%3A%2F%2Fvideo%2F1&deferred_deeplink=page%3Dpay%26id%3D7");
        assertEquals("{\"page\":\"pay\",\"id\":\"7\"}", RennoTroModule.INSTANCE.getDeferredDeeplink());
        assertEquals(2, reports.size());
        assertTrue(reports.get(1).contains("deferred_deeplink") && reports.get(1).contains("\\\"type\\\":\\\"start\\\""));
        FloatingLinkManager overlay = DebugOverlayHost.getOverlay();
        assertNotNull(overlay);

        // The back button follows the app's next screen; tapping it goes back to the sender.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        LinkOverlayView button = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof LinkOverlayView) button = (LinkOverlayView) decor.getChildAt(i);
        }
        assertNotNull(button);
        assertSame(home, overlay.getActivityRef().getCurrentActivity().get());
        button.getChildAt(0).performClick();
        assertEquals("bilibili://video/1", shadowOf(home).getNextStartedActivity().getDataString());
        assertNull(button.getParent());
    }
}
