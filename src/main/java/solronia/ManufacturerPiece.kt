/*
 * Registered as "manufacturer" but reads Build.BRAND, so the value reported is the brand string
 * set by the build; the context is unused.
 */
package solronia

import android.content.Context
import android.os.Build
import com.landaren.aerial.processor.annotation.AerialPiece
import device.info.DataCollector

@AerialPiece(pieceName = "manufacturer")
class ManufacturerPiece: DataCollector {

    override fun getName(): String = "manufacturer"

    override fun readValue(context: Context): String? {
        return Build.BRAND
    }
}
