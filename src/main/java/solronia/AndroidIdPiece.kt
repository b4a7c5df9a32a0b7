/*
 * Registers, under the piece name "androidid", a collector whose value is whatever
 * DeviceInfoUtil.getAndroidId returns for the context, null included.
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.DeviceInfoUtil
import device.info.DataCollector

@AerialPiece(pieceName = "androidid")
class AndroidIdPiece: DataCollector{
    override fun getName(): String = "androidid"
    override fun readValue(context: Context): String? {
        return DeviceInfoUtil.getAndroidId(context)
    }
}
