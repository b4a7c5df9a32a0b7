package com.landaren.combo.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 32: the engine registers its own toast UI, and the SDK's toast is then shown by the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReplaceableUIModuleTest {

    @Test
    public void toastOfARegisteredPluginUiGoesToTheEngineWithItsText() throws Exception {
        UnityPlayer.clearMessages();
        UnityPlayer.callStatic("invoke", "ui_plugin_register", "{\"event_name\":\"Common.Toast\"}", -1);

        ReplaceableUIManager.INSTANCE.showToast("hello engine");

        List<String[]> messages = UnityPlayer.sentMessages();
        String[] shown = messages.get(messages.size() - 1);
        assertEquals("MiHoYoSDKUIEvent", shown[0]);
        assertEquals("OnShowUI", shown[1]);
        assertTrue(shown[2].contains("Common.Toast"));
        assertTrue(shown[2].contains("hello engine"));
    }
}
