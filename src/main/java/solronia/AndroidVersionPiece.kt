/*
 * Collects the device API level as a decimal string, e.g. "33" on an API 33 device, so readValue
 * can declare a non-null String.
 */
package solronia

import android.content.Context
import android.os.Build
import com.landaren.aerial.processor.annotation.AerialPiece
import device.info.DataCollector

@AerialPiece(pieceName = "android_version")
class AndroidVersionPiece: DataCollector {
    override fun getName(): String = "android_version"
    override fun readValue(context: Context): String {
        return Build.VERSION.SDK_INT.toString()
    }
}
