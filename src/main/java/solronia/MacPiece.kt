/*
 * Under the piece name "mac", returns whatever MacAddressUtil.getMacAddress yields for the
 * context, with a null result passed through unchanged.
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.MacAddressUtil
import device.info.DataCollector

@AerialPiece(pieceName = "mac")
class MacPiece: DataCollector {
    override fun getName(): String = "mac"
    override fun readValue(context: Context): String? {
        return MacAddressUtil.getMacAddress(context)
    }
}
