/*
 * Shows the play-center floating ball with a mark when routed to, and removes it on close.
 * openPage first clears any existing float view and links the activity-scoped PlayCenterViewModel
 * to the activity. It then posts a task that attaches the float view and sets its mark according
 * to l10nKey. Both openPage and closePage act through the FloatViewManager singleton, so the float
 * view is shared with any other code that uses it. Each method first hands the call to m__m when
 * it is set and reports a redirect.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Route(path = "/gameFloatingButtonNotice/gameFloatingButtonNotice", name = "GameFloatingButtonNoticePageProvider")
class GameFloatingButtonNoticePageProvider : IPageProvider {

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-7599471f", 0) == true) {
            runtimeDirector.invocationDispatch("-7599471f", 0, this, activity, params)
            return
        }
        // Any activity that is not an AppCompatActivity ends the call without touching the float
        // view.
        val activity = (activity as? AppCompatActivity) ?: return
        // 关闭其他悬浮窗
        FloatViewManager.getInstance().removeFloatView()
        // A ViewModelProvider scoped to this activity returns the same instance on every call for
        // it, so the activity set here is visible to every other user of that model.
        val playCenterViewModel = ViewModelProvider(activity)
            .get(PlayCenterViewModel::class.java)
            .apply { this.activity = activity }

        val l10nKey = params["l10nKey"] as? String ?: ""
        // Posting to the decor view defers the attach and mark until the view's queue runs this
        // task, after openPage has returned rather than inside it.
        activity.window.decorView.post {
            FloatViewManager.getInstance().attach(playCenterViewModel, null)
            // "vibration_guide_tooltip" selects the vibration mark. Any other key, including a
            // missing one mapped to "", selects the feedback mark.
            val markEnum = if (l10nKey == "vibration_guide_tooltip") {
                FloatViewManager.FloatBallMarkEnum.FloatBallMarkVibration
            } else {
                FloatViewManager.FloatBallMarkEnum.FloatBallMarkFeedback
            }
            FloatViewManager.getInstance().setFloatBallMark(true, markEnum)
        }
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-7599471f", 3) == true) {
            runtimeDirector.invocationDispatch("-7599471f", 3, this, params) as Map<String, Any>
        } else {
            super.buildParams(params)
        }
    }

    override fun snapshotScanRoots(): List<View> {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-7599471f", 5) == true) {
            runtimeDirector.invocationDispatch("-7599471f", 5, this, *EmptyArgs.EMPTY) as List<View>
        } else {
            super.snapshotScanRoots()
        }
    }

    override fun captureDelayMs(): Long {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-7599471f", 2) == true) {
            runtimeDirector.invocationDispatch("-7599471f", 2, this, *EmptyArgs.EMPTY) as Long
        } else {
            // A fixed 1500 ms instead of the interface default.
            1500L
        }
    }

    override fun closePage() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-7599471f", 1) == true) {
            runtimeDirector.invocationDispatch("-7599471f", 1, this, *EmptyArgs.EMPTY)
            return
        }
        // Removes whatever float view the singleton currently holds, not only the one that
        // openPage attached.
        FloatViewManager.getInstance().removeFloatView()
    }

    override fun init(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-7599471f", 4) == true) {
            runtimeDirector.invocationDispatch("-7599471f", 4, this, context)
            return
        }
        super.init(context)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
