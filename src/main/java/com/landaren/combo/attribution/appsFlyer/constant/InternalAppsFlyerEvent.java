/*
 * Names the internal attribution events, namely activation, login, order creation, payment success
 * and server entry, plus a consent status event, each mapped to a string exposed through
 * getEventName.
 */
package com.landaren.combo.attribution.appsFlyer.constant;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public enum InternalAppsFlyerEvent {
    EVENT_ACTIVE("event_active"),
    EVENT_LOGIN("event_login"),
    EVENT_CREATE_ORDER("event_create_order"),
    EVENT_PAY_SUCCESS("event_pay_success"),
    EVENT_SERVER_ENTRY("event_server_entry"),

    /**
     * Its string does not follow the event_ prefix used by the other five constants.
     */
    EVENT_FIREBASE_CONSENT("consent_agree_status");

    public static RuntimeDirector m__m;

    // 事件名称
    @NotNull
    public final String eventName;

    @NotNull
    public final String getEventName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(0))) {
            return (String) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return eventName;
    }

    InternalAppsFlyerEvent(String eventName) {
        this.eventName = eventName;
    }
}
