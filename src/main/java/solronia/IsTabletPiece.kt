/*
 * Reports the result of DeviceInfoUtil.isTablet for the context through toString, e.g. "true", so
 * the value is declared as a non-null String.
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.DeviceInfoUtil
import device.info.DataCollector

@AerialPiece(pieceName = "istablet")
class IsTabletPiece: DataCollector {
    override fun getName(): String = "istablet"
    override fun readValue(context: Context): String {
        return DeviceInfoUtil.isTablet(context).toString()
    }
}
