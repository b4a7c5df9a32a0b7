package com.landaRen.sdk.webview.entity.event

import com.torvinor.support.basewebview.js.notifyevent.EventData
import com.torvinor.support.basewebview.js.notifyevent.MiHoYoGameJSEvent
import org.json.JSONObject

/** A device orientation reading for the page; [value] is the sensor's JSON. */
class OrientationEvent(value: String) : MiHoYoGameJSEvent<OrientationEvent.OrientationData>() {

    init {
        data = OrientationData(value)
    }

    override fun getType(): String = "onDeviceOrientation"

    class OrientationData(private val value: String) : EventData {
        override fun toJSON(): JSONObject = try {
            JSONObject(value)
        } catch (e: Exception) {
            JSONObject()
        }
    }
}
