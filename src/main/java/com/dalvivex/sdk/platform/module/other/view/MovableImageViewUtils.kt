/*
 * Keeps one floating MovableImageFrameLayout attached to the decor view of the latest activity
 * passed to show. show stores that activity, registers a lifecycle observer on the first call
 * only, and builds the overlay. handleMovableImageFrameLayout removes any existing overlay before
 * adding a new one, so repeated calls do not stack copies. The overlay and the activity are held
 * in static fields that the observer and every call share, and each method and lambda checks m__m
 * for a redirect first.
 */
package com.dalvivex.sdk.platform.module.other.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.ui.LiuHaiScreenUtils

@SuppressLint("StaticFieldLeak")
internal object MovableImageViewUtils {
    @JvmField
    var m__m: RuntimeDirector? = null
    /**
     * This is null before the first show, after hide, or when creation failed.
     */
    private var movableImageFrameLayout: FrameLayout? = null
    private var observedActivity: Activity? = null
    private var observerRegistered = false

    fun show(activity: Activity?) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(
                0,
                this,
                arrayOf(activity)
            )
            return
        }
        // A null activity is ignored and leaves the current overlay in place.
        activity ?: return
        // Screen size and notch are read only in the layout's constructor, so a configuration
        // change rebuilds the overlay. The observer is registered once and follows the latest activity.
        observedActivity = activity
        if (!observerRegistered) {
            observerRegistered = true
            LifecycleManager.registerActivityObserver { observable, arg ->
                val current = observedActivity ?: return@registerActivityObserver
                if (m__m?.isRedirect(3) == true) {
                    m__m?.invocationDispatch(
                        3,
                        null,
                        arrayOf(current, observable, arg)
                    )
                    return@registerActivityObserver
                }
                // All other activity statuses are ignored.
                when (arg) {
                    ActivityStatus.ON_CONFIGURATION_CHANGED -> handleMovableImageFrameLayout(current)
                }
            }
        }
        handleMovableImageFrameLayout(activity)
    }

    private fun handleMovableImageFrameLayout(activity: Activity) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(
                1,
                this,
                arrayOf(activity)
            )
            return
        }
        // The views are added and removed on the UI thread, whatever thread calls show.
        activity.runOnUiThread {
            if (m__m?.isRedirect(4) == true) {
                m__m?.invocationDispatch(4, null, arrayOf(activity))
                return@runOnUiThread
            }
            val view = activity.window.decorView
            if (view is ViewGroup) {
                if (movableImageFrameLayout != null) {
                    // hide also uses runOnUiThread, which runs at once when already on the UI
                    // thread, so the old overlay is removed before the new one is built.
                    hide(activity)
                }
                val rect = LiuHaiScreenUtils.getNotchRect(activity)
                // create
                movableImageFrameLayout = try {
                    MovableImageFrameLayout(activity, rect)
                } catch (e: Throwable) {
                    ComboLog.e("MovableImageViewUtils handleMovableImageFrameLayout", e)
                    H5LogProxy.alarm( -1000, "MovableImage create error: ${e.message}", null)
                    null
                }
                // add view
                movableImageFrameLayout?.apply {
                    view.addView(this)
                }

            }
        }
    }

    private fun hide(activity: Activity?) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(
                2,
                this,
                arrayOf(activity)
            )
            return
        }
        activity ?: return
        activity.runOnUiThread {
            if (m__m?.isRedirect(5) == true) {
                m__m?.invocationDispatch(
                    5,
                    null,
                    arrayOf(activity)
                )
                return@runOnUiThread
            }
            val view = activity.window.decorView
            if (view is ViewGroup) {
                // The overlay may still sit in an earlier activity's decor view, so it is also
                // removed from whatever parent it actually has before the reference is cleared.
                view.removeView(movableImageFrameLayout)
                movableImageFrameLayout?.apply {
                    if (parent != null) {
                        (parent as ViewGroup).removeView(this)
                    }
                    view.removeView(this)
                    movableImageFrameLayout = null
                }
            }
        }
    }
}
