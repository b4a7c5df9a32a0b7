/*
 * Reports a fixed version string for "lib_version"; the value changes only when this literal is
 * edited, and the context is unused.
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.info.DataCollector

@AerialPiece(pieceName = "lib_version")
class LibVersionPiece: DataCollector {
    override fun getName(): String = "lib_version"
    override fun readValue(context: Context): String {
        return "0.1.6.7"
    }
}
