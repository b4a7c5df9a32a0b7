package com.landaRen.sdk.webview.common.system.hardware

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import org.json.JSONObject
import java.util.EnumMap

/**
 * The device sensors that web pages ask for: while a type is open, each reading goes to its
 * listener as JSON.
 */
class SensorManager private constructor() {

    enum class SensorType(val androidType: Int) {
        /** alpha, beta and gamma in degrees: azimuth, pitch and roll. */
        @Suppress("DEPRECATION")
        TYPE_OLD_ORIENTATION(Sensor.TYPE_ORIENTATION)
    }

    interface SensorEventHandlerListener {
        fun handle(value: String)
    }

    private val handlers = EnumMap<SensorType, SensorEventHandlerListener>(SensorType::class.java)
    private val registered = EnumMap<SensorType, SensorEventListener>(SensorType::class.java)

    fun open(context: Context, type: SensorType) {
        if (registered.containsKey(type)) {
            return
        }
        val manager = systemManager(context) ?: return
        val sensor = manager.getDefaultSensor(type.androidType) ?: return
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                val value = JSONObject()
                    .put("alpha", event.values[0].toDouble())
                    .put("beta", event.values[1].toDouble())
                    .put("gamma", event.values[2].toDouble())
                handlers[type]?.handle(value.toString())
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        manager.registerListener(listener, sensor, android.hardware.SensorManager.SENSOR_DELAY_UI)
        registered[type] = listener
    }

    fun close(context: Context, type: SensorType) {
        val listener = registered.remove(type) ?: return
        systemManager(context)?.unregisterListener(listener)
        handlers.remove(type)
    }

    fun setSensorEventListener(type: SensorType, listener: SensorEventHandlerListener) {
        handlers[type] = listener
    }

    private fun systemManager(context: Context): android.hardware.SensorManager? =
        context.getSystemService(Context.SENSOR_SERVICE) as? android.hardware.SensorManager

    companion object {
        private val INSTANCE = SensorManager()

        @JvmStatic
        fun getInstance(): SensorManager = INSTANCE
    }
}
