/*
 * Under the piece name "electricityData", returns the string DeviceInfoUtil.getBatteryLevel gives
 * for the context, passing a null result straight through.
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.DeviceInfoUtil
import device.info.DataCollector

@AerialPiece(pieceName = "electricityData")
class ElectricityDataPiece: DataCollector {
    override fun getName(): String = "electricityData"
    override fun readValue(context: Context): String? {
        return DeviceInfoUtil.getBatteryLevel(context)
    }
}
