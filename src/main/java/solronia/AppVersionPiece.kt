/*
 * Reports the host app's versionName from the package info of its own package name, returning null
 * when that lookup throws.
 */
package solronia

import android.content.Context
import com.landaren.aerial.core.utils.LogUtil
import com.landaren.aerial.processor.annotation.AerialPiece
import device.info.DataCollector

@AerialPiece(pieceName = "app_version")
class AppVersionPiece: DataCollector {
    override fun getName(): String = "app_version"
    override fun readValue(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            LogUtil.e("get app_version error: ${e.message}")
            null
        }
    }
}
