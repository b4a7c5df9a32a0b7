package com.landaren.combo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landaren.combo.base.InvokePath;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 29: the engine's calls go through the module registry and the replies come back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComboInternalTest {

    @Before
    public void setUp() {
        UnityPlayer.clearMessages();
    }

    private JSONObject lastReply() throws Exception {
        List<String[]> messages = UnityPlayer.sentMessages();
        String[] last = messages.get(messages.size() - 1);
        assertEquals("MiHoYoSDK", last[0]);
        assertEquals("OnGetInvokeResponse", last[1]);
        return new JSONObject(last[2]);
    }

    @Test
    public void unknownFunctionOfARegisteredModuleIsAnsweredWithMinus10() throws Exception {
        // The engine calls the bridge class by name, as its scripts do.
        UnityPlayer.callStatic("invoke", "ui_no_such_function", "{}", 3);

        JSONObject reply = lastReply();
        assertEquals(3, reply.getInt("index"));
        JSONObject data = new JSONObject(reply.getString("data"));
        assertEquals(-10, data.getInt("ret"));
        assertTrue(data.getString("msg").contains("no_such_function"));
    }

    @Test
    public void unknownModuleGetsNoReplyAndInvokeReturnNamesIt() {
        ComboInternal.INSTANCE.invoke("nomodule_fn", "{}", 4);
        assertTrue(UnityPlayer.sentMessages().isEmpty());

        String result = ComboInternal.INSTANCE.invokeReturn("nomodule_fn", "{}");
        assertTrue(result.contains("\"ret\":\"-10\""));
        assertTrue(result.contains("cannot found module nomodule"));
    }

    @Test
    public void registeredInterceptorRunsBeforeDispatchAndCanRewriteThePath() throws Exception {
        ComboInternal.INSTANCE.registerInvokeInterceptor(invocation -> {
            InvokePath path = invocation.getInvokePath();
            if (path.getModuleName().equals("alias")) {
                invocation.process(invocation.newInvokePath("ui", "alias_" + path.getMethodName(), null, null));
            } else {
                invocation.process(path);
            }
            return kotlin.Unit.INSTANCE;
        });

        ComboInternal.INSTANCE.invoke("alias_fn", "{}", 7);

        JSONObject data = new JSONObject(lastReply().getString("data"));
        assertEquals(-10, data.getInt("ret"));
        assertTrue(data.getString("msg").contains("alias_fn"));
    }
}
