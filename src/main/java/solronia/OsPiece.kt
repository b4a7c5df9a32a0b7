/*
 * Reports the constant "Android" under the piece name "os", the same literal that LibPiece returns
 * for "lib".
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.info.DataCollector

@AerialPiece(pieceName = "os")
class OsPiece: DataCollector {

    override fun getName(): String = "os"

    override fun readValue(context: Context): String {
        return "Android"
    }

}
