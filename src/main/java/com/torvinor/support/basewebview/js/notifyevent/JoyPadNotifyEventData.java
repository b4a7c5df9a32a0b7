/*
 * Turns the three joypad integers into the JSON payload of a joypad event. For example, values 1,
 * 2 and 0 give {"num":1,"type":2,"exchange":0}.
 */
package com.torvinor.support.basewebview.js.notifyevent;


import annotations.Nullable2;

import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.json.JSONException;
import org.json.JSONObject;
import Shared.EmptyArgs;

public final class JoyPadNotifyEventData implements EventData {
    public static RuntimeDirector m__m;

    public final int joyPadEnable;
    public final int joyPadType;
    public final int joyPadExchange;

    public JoyPadNotifyEventData(int joyPadEnable, int joyPadType, int joyPadExchange) {
        this.joyPadEnable = joyPadEnable;
        this.joyPadType = joyPadType;
        this.joyPadExchange = joyPadExchange;
    }

    @Nullable2
    @Override
    public JSONObject toJSON() {
        RuntimeDirector m__m = JoyPadNotifyEventData.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (JSONObject) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The enable value goes out under the key num, not a key named enable.
            jsonObject.put("num", joyPadEnable);
            jsonObject.put("type", joyPadType);
            jsonObject.put("exchange", joyPadExchange);
            return jsonObject;
        } catch (JSONException e) {
            // If a put throws, the exception is logged and control falls through to return null
            // instead of a partly filled object.
            ComboLog.d("KeyboardData.toJSON", e);
        }
        return null;
    }
}
