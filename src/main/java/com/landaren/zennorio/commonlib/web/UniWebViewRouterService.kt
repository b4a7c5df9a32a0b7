package com.landaren.zennorio.commonlib.web

import android.app.Activity
import com.landaren.zennorio.commonlib.arouter.ServiceProvider

/**
 * Handles the uniwebview:// commands that the game's web views send (go to launch, close, open a
 * URL); routed at /UniWebViewRouterService/uniwebview.
 */
interface UniWebViewRouterService : ServiceProvider {
    /** True when the URL was a command this service carried out. */
    fun handleUniWebViewUrl(activity: Activity, uniWebViewUrl: String?, name: String): Boolean
}
