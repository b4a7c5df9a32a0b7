/*
 * Sends debug, verbose and error messages to Android's log, all under the one shared TAG constant.
 */
package log

import android.util.Log
import annotations.ApiMarker

object SelronexLog {
    const val TAG = "[Selronex-os]"
    @ApiMarker @JvmStatic fun logDebug(msg: String) = Log.d(TAG, msg)
    @Suppress("unused") @ApiMarker @JvmStatic fun logVerbose(msg: String) = Log.v(TAG, msg)
    @ApiMarker @JvmStatic fun logError(msg: String) = Log.e(TAG, msg)
}
