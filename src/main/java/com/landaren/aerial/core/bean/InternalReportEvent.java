/*
 * Fixed set of internal report events, each carrying the string that getEventName returns. Most of
 * these strings are the constant name in lowercase; EVENT_FIREBASE_CONSENT maps to
 * consent_agree_status instead.
 */
package com.landaren.aerial.core.bean;

import org.jetbrains.annotations.NotNull;

public enum InternalReportEvent {
    EVENT_ACTIVE("event_active"),
    EVENT_LOGIN("event_login"),
    EVENT_CREATE_ORDER("event_create_order"),
    EVENT_PAY_SUCCESS("event_pay_success"),
    EVENT_SERVER_ENTRY("event_server_entry"),
    EVENT_FIREBASE_CONSENT("consent_agree_status");
    
    @NotNull
    private final String eventName;

    InternalReportEvent(String eventName) {
        this.eventName = eventName;
    }

    @NotNull
    public final String getEventName() {
        return this.eventName;
    }
}
