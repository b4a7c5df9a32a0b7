package com.torvinor.module.ua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.landaren.combo.MHYCombo;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.interf.IUAModule;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.torvinor.openapi.ComboApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the game asks the combo SDK for the user agreement; it opens, and once accepted it is not shown again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UAModuleTest {

    @Test
    public void showOpensTheAgreementAndAnAcceptIsRemembered() {
        ComboApplication.sContext = RuntimeEnvironment.getApplication();
        UserAgreementHandler.Companion.setDataReporter(null); // an earlier start in this JVM may have set one
        ConfigCenter.INSTANCE.init(RuntimeEnvironment.getApplication());
        MultiLangManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ComboApplication.setGameActivity(game);

        String params = "{\"env\":\"2\",\"language\":\"en-us\"}";
        List<String> events = new ArrayList<>();
        IUAModule.IUACallback callback = new IUAModule.IUACallback() {
            @Override public void onShown() { events.add("shown"); }
            @Override public void onRefuse() { events.add("refuse"); }
            @Override public void onSkip(String reason) { events.add("skip"); }
            @Override public void onAccept() { events.add("accept"); }
        };
        MHYCombo.INSTANCE.uaModule().showWithParams(params, callback, accepted -> events.add("finish"));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), started.getComponent().getClassName());

        // The user taps accept on the agreement page.
        ReplaceableUIManager.INSTANCE.getInterfaceEvent("Combo.Protocol")
                .findElementById("Combo.Protocol.AcceptButton").getInvocation()
                .invoke(new JSONObject(), null);
        assertEquals(-1, ServiceLocator.INSTANCE.provideUaRepository()
                .getExternalUserAgreementInfo().getNeedShow());

        MHYCombo.INSTANCE.uaModule().showWithParams(params, callback, accepted -> events.add("finish"));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(Arrays.asList("shown", "accept", "finish", "skip"), events);
    }
}
