/*
 * Shows a localized loading toast only while the current activity exists and is not finishing. It
 * remembers that activity, so dismissLoading hides the toast only under the same condition.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base

import android.app.Activity
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools

public abstract class AbstractLoadingWrapper {

    /**
     * Set only by showLoading; while it is null, dismissLoading does nothing.
     */
    private var mActivity: Activity? = null

    fun dismissLoading() {
        if (mActivity != null && !mActivity!!.isFinishing) {
            ReplaceableUIManager.closeToastWithLoading()
        }
    }

    fun showLoading() {
        mActivity = ComboApplication.getCurrentActivity()
        if (mActivity != null && !mActivity!!.isFinishing) {
            ReplaceableUIManager.showToastWithLoading(OSTools.getString("loading"))
        } else {
            LogUtils.d("---> OverSeaProgressSubscriber illegalStatus $mActivity")
        }
    }
}
