/*
 * Adapts the UI event to an Activity-backed screen. close() finishes the stored activity on its UI
 * thread. The removal from UIStack moves out of closeUI() and into onDestroyed(). startActivity()
 * tags the intent with the interface id.
 */
package com.landaren.combo.plugin.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.landaRen.support.utils.LogUtils

abstract class BaseActivityComboUIEvent<out T : IUILifecycle>
constructor(interfaceId: String) : AbstractComboUIEvent<T>(interfaceId) {

    var activity: Activity? = null

    abstract fun closeActivity(activity: Activity)

    override fun close() {
        // The local copy keeps the activity for the posted lambda, because the field is set to
        // null right after posting.
        val activity = this.activity
        activity?.runOnUiThread {
            closeActivity(activity)
        }
        this.activity = null
    }

    override fun closeUI() {
        // Skips the UIStack removal that the parent performs; here that happens in onDestroyed().
        lifecyclePresenter.onDestroy()
        close()
    }

    fun startActivity(context: Context?,intent: Intent) {
        if (context != null) {
            // The target activity receives the interface id under the "interface_id" extra.
            intent.putExtra("interface_id", interfaceId)
            context.startActivity(intent)
        } else {
            LogUtils.e("can not show ${intent.component?.className} because of null context")
        }
    }

    override fun onDestroyed() {
        if (lifecyclePresenter.needTraceUIStack()) {
            LogUtils.i("UIStack log remove $interfaceId")
            UIStack.remove(this)
        }
        activityLikeListener?.onDestroyed()
    }
}
