/*
 * Reports the package name read through the application context; the safe call makes the value
 * null if applicationContext is null.
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.info.DataCollector

@AerialPiece(pieceName = "pkgname")
class PkgNamePiece: DataCollector {
    override fun getName(): String = "pkgname"
    override fun readValue(context: Context): String? {
        return context.applicationContext?.packageName
    }
}
