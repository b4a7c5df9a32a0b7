/*
 * Reports the screen brightness from DeviceInfoUtil converted to a string; the safe call keeps a
 * null brightness as null rather than turning it into the text "null".
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.DeviceInfoUtil
import device.info.DataCollector

@AerialPiece(pieceName = "screen_brightness")
class ScreenBrightnessPiece: DataCollector {
    override fun getName(): String = "screen_brightness"
    override fun readValue(context: Context): String? {
        return DeviceInfoUtil.getScreenBrightness(context)?.toString()
    }
}
