package com.landaren.combo.attribution.tiktok.constant

/**
 * Internal events reported to TikTok; eventName is the string that is sent, as for the AppsFlyer
 * events.
 */
enum class InternalTikTokEvent(val eventName: String) {
    EVENT_LOGIN("event_login"),
    EVENT_CREATE_ORDER("event_create_order"),
    EVENT_PAY_SUCCESS("event_pay_success")
}
