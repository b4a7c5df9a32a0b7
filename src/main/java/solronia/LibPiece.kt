/*
 * Reports the constant "Android" under the piece name "lib", whatever context is passed in.
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.info.DataCollector

@AerialPiece(pieceName = "lib")
class LibPiece: DataCollector {
    override fun getName(): String = "lib"
    override fun readValue(context: Context): String {
        return "Android"
    }
}
