/*
 * Event whose type string is enable_joypad_control and which carries three joypad integers. The
 * constructor keeps the integers as fields and wraps the same three values in a
 * JoyPadNotifyEventData, which the base class writes out under the data key.
 */
package com.torvinor.support.basewebview.js.notifyevent;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class JoyPadNotifyEvent extends MiHoYoGameJSEvent<JoyPadNotifyEventData> {
    public static RuntimeDirector m__m;

    public final int joyPadEnable;
    public final int joyPadType;
    public final int joyPadExchange;

    public JoyPadNotifyEvent(int joyPadEnable, int joyPadType, int joyPadExchange) {
        super();
        this.joyPadEnable = joyPadEnable;
        this.joyPadType = joyPadType;
        this.joyPadExchange = joyPadExchange;
        // Assigning data here is required: the base constructor never sets it, and toJSONString
        // calls data.toJSON() without a null check.
        this.data = new JoyPadNotifyEventData(joyPadEnable, joyPadType, joyPadExchange);
    }

    @NotNull
    @Override
    public String getType() {
        RuntimeDirector m__m = JoyPadNotifyEvent.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return "enable_joypad_control";
    }
}
