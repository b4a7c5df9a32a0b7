/*
 * Turns a name and a string map into a TikTok TTBaseEvent, adding each entry as a property through
 * the SDK builder.
 */
package com.landaren.combo.attribution.tiktok

import com.tiktok.appevents.base.TTBaseEvent

object TikTokEventMapper {
    fun custom(eventName: String, params: Map<String, String>): TTBaseEvent {
        val builder = TTBaseEvent.newBuilder(eventName)
        params.forEach { (key, value) ->
            builder.addProperty(key, value)
        }
        return builder.build()
    }
}
