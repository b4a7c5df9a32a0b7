/*
 * Reports Build.DEVICE, the device name set by the build, under the piece name "devicetype"
 * without using the context.
 */
package solronia

import android.content.Context
import android.os.Build
import com.landaren.aerial.processor.annotation.AerialPiece
import device.info.DataCollector

@AerialPiece(pieceName = "devicetype")
class DeviceTypePiece: DataCollector {
    override fun getName(): String = "devicetype"
    override fun readValue(context: Context): String? {
        return Build.DEVICE
    }
}
