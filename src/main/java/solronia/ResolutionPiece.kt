/*
 * Under "resolution", returns the screen resolution string from DeviceInfoUtil.getScreenResolution
 * for the context, passing any null through.
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.DeviceInfoUtil
import device.info.DataCollector

@AerialPiece(pieceName = "resolution")
class ResolutionPiece: DataCollector {
    override fun getName(): String = "resolution"
    override fun readValue(context: Context): String? {
        return DeviceInfoUtil.getScreenResolution(context)
    }
}
