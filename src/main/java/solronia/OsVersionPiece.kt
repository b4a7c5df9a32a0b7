/*
 * Reports Build.VERSION.RELEASE, the user-visible release string such as "14", unlike
 * AndroidVersionPiece, which reports the numeric API level.
 */
package solronia

import android.content.Context
import android.os.Build
import com.landaren.aerial.processor.annotation.AerialPiece
import device.info.DataCollector

@AerialPiece(pieceName = "osversion")
class OsVersionPiece: DataCollector {
    override fun getName(): String = "osversion"
    override fun readValue(context: Context): String? {
        return Build.VERSION.RELEASE
    }
}
