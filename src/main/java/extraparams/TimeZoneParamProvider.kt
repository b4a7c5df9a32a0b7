/*
 * Supplies the device's time zone offset in seconds under the key tz; it needs no setup, so init
 * does nothing.
 */
package extraparams

import android.content.Context
import com.landaren.aerial.core.api.IExtraParamProvider
import java.util.TimeZone

class TimeZoneParamProvider : IExtraParamProvider {
    override fun getKey(): String {
        return "tz"
    }

    override fun getValue(): String {
        val tiemzone = TimeZone.getDefault()
        // rawOffset is in milliseconds and leaves out daylight saving; for example UTC+8 gives
        // 28800000 / 1000 = "28800", and UTC-5 gives "-18000".
        return (TimeZone.getDefault().rawOffset / 1000).toString()
    }

    override fun init(context: Context) {

    }

    override fun isWhiteListEnable(): Boolean {
        return true
    }
}
