package device.info

import android.content.Context
import com.landaren.aerial.core.utils.LogUtil

interface DataCollector {

    fun getName(): String

    /**
     * Get value and collect into target map
     */
    fun collect(context: Context, map: MutableMap<String, String>) {
        val value = readValue(context)
        LogUtil.v("collect ${getName()} -> $value")
        // Collectors sharing a getName() overwrite each other's entry. The raw value, possibly
        // null, is logged before it is encoded.
        map[getName()] = ParamUtils.encode(value)
    }

    /**
     * Get value directly
     */
    fun readValue(ctx: Context): String?

}
