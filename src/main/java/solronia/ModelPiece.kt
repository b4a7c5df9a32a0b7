/*
 * Reports Build.MODEL, the end-user model name set by the build, under the piece name "model"; the
 * context is unused.
 */
package solronia

import android.content.Context
import android.os.Build
import com.landaren.aerial.processor.annotation.AerialPiece
import device.info.DataCollector

@AerialPiece(pieceName = "model")
class ModelPiece: DataCollector {
    override fun getName(): String = "model"
    override fun readValue(context: Context): String? {
        return Build.MODEL
    }
}
