/*
 * Registers the "deviceid" piece, whose readValue ignores the context and returns null on every
 * call.
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.info.DataCollector

@AerialPiece(pieceName = "deviceid")
class DeviceIdPiece: DataCollector {
    override fun getName(): String = "deviceid"
    override fun readValue(context: Context): String? {
        return null
    }
}
