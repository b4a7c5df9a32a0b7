/*
 * Under "network_type", returns the network type string that MacAddressUtil.getNetworkType gives
 * for the context, or null when that call gives null.
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.MacAddressUtil
import device.info.DataCollector

@AerialPiece(pieceName = "network_type")
class NetworkTypePiece: DataCollector {
    override fun getName(): String = "network_type"
    override fun readValue(context: Context): String? {
        return MacAddressUtil.getNetworkType(context)
    }
}
