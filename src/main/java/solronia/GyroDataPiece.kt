/*
 * Under "gyroData", returns the gyroscope reading string from DeviceInfoUtil as it is; the value
 * is not reformatted here and may be null.
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.DeviceInfoUtil
import device.info.DataCollector

@AerialPiece(pieceName = "gyroData")
class GyroDataPiece: DataCollector {
    override fun getName(): String = "gyroData"
    override fun readValue(context: Context): String? {
        return DeviceInfoUtil.getGyroscopeReading(context)
    }
}
