/*
 * Reports whether the device has a usable network from the active connection's info, unless m__m
 * is set and redirects the check.
 */
package com.torvinor.module.notice.utils

import android.content.Context
import android.net.ConnectivityManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object NetUtils {

  @JvmField
  var m__m: RuntimeDirector? = null

  fun isNetworkAvailable(context: Context?): Boolean {
    m__m?.let { rdInstance ->
      if (rdInstance.isRedirect(0)) {
        return rdInstance.invocationDispatch(0, this, arrayOf(context)) as Boolean
      }
    }
    // A null context counts as online.
    if (context == null) {
      return true
    }
    val cm =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val activeNetwork = cm.activeNetworkInfo
    // No active network gives false.
    return activeNetwork?.isAvailable ?: false
  }
}
