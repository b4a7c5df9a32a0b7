/*
 * Reports the JVM "http.agent" system property as the "ua" piece, which is null when that property
 * is not set.
 */
package solronia

import android.content.Context
import com.landaren.aerial.core.utils.LogUtil
import com.landaren.aerial.processor.annotation.AerialPiece
import device.info.DataCollector

@AerialPiece(pieceName ="ua")
class UserAgentPiece: DataCollector {
    override fun getName(): String = "ua"
    override fun readValue(context: Context): String? {
        return try {
            System.getProperty("http.agent")
        } catch (e: Exception) {
            LogUtil.e("UserAgentPiece failed for exception: ${e.message}")
            null
        }
    }
}
