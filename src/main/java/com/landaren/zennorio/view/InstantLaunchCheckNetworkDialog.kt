/*
 * Shows a dialog that cannot be cancelled. onCreate builds its text from translation keys and
 * gives it a continue button and a go-to-home-page button, and the tracking logs record when it is
 * shown and each way it closes. The continue button calls onConfirm(true) and the cancel button
 * calls onCancel. The dialog also registers itself with NetworkStateMonitor, and when its invoke
 * callback gets two true flags it calls onConfirm(false). That registration is removed in the
 * dismiss listener, and LogoutEvent or PayTaskData events close the dialog while it is showing.
 * Each override first checks m__m, and if m__m reports a redirect for its key and index, the call
 * goes there instead of running the body.
 */
package com.landaren.zennorio.view


import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver

import app.dialog2.MessageRemarkDialog
import app.input.LogoutEvent
import app.input.PayTaskData
import app.input.WalletDataCenter
import app.language2.LanguageManager
import app.track.sendLog
import app.util2.NetworkStateMonitor
import app.web.HtmlText

import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CommonTrackBodyInfo
import com.landaren.zennorio.track.TrackOp
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import ViewIds.R
import Shared.EmptyArgs

/**
 * Implements (Boolean, Boolean) -> Unit so the instance itself can be passed to
 * NetworkStateMonitor.addListener. The flag given to onConfirm is true when it comes from the
 * button and false when it comes from that callback.
 */
class InstantLaunchCheckNetworkDialog(
    private val activityCompat: AppCompatActivity,
    private val onConfirm: (continueWithCellData: Boolean) -> Unit,
    private val onCancel: () -> Unit
) : MessageRemarkDialog(activityCompat), LifecycleObserver, (Boolean, Boolean) -> Unit {

    companion object {
        /**
         * Null by default, and while it is null every method runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onAttachedToWindow() {
        val runtimeDirector = m__m
        // With a redirect for index 0, both super.onAttachedToWindow and the exposure log below
        // are skipped.
        if (runtimeDirector != null && runtimeDirector.isRedirect("102e4368", 0)) {
            runtimeDirector.invocationDispatch("102e4368", 0, this, *EmptyArgs.EMPTY)
            return
        }
        super.onAttachedToWindow()
        // Sent on each attach and carries the current free time and coin count from
        // WalletDataCenter.
        ActionType.NETWORK_SELECTION_EXPOSURE.sendLog(CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("102e4368", 1)) {
            runtimeDirector.invocationDispatch("102e4368", 1, this, savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        activityCompat.lifecycle.addObserver(this)
        setTitleRaw(LanguageManager.formatArgs("launcher_title_network_tip"))
        // The brand color is turned into a hex string and passed into the translated content,
        // which is then parsed as HTML into styled text.
        val content = HtmlText.toSpanned(LanguageManager.translate("dispatch_cellular_network_dialog_content", colorToHex(ContextCompat.getColor(context, R.color.text_brand_1))))
        this.setMessage(SpannableStringBuilder(content))
        setEnsureText(LanguageManager.formatArgs("instant_launch_check_network_dialog_continue"))
        setCancelText(LanguageManager.formatArgs("go_to_home_page"))
        setForceVertical(true)
        // The back key and outside touches do not close the dialog, so closing is left to the two
        // buttons, the event subscriptions below and invoke.
        setCancelable(false)
        setOnEnsure {
            // TrackOp 0 marks the continue button, 1 the cancel button and 2 the network callback
            // in invoke.
            ActionType.NETWORK_SELECTION_CLICK.sendLog(TrackOp(0), false)
            onConfirm(true)
        }
        setOnCancel {
            ActionType.NETWORK_SELECTION_CLICK.sendLog(TrackOp(1), false)
            onCancel()
        }
        // Registered here and removed by the dismiss listener below.
        NetworkStateMonitor.addListener(this)
        this.setOnDismissListener {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && runtimeDirector2.isRedirect("102e4368", 4)) {
                runtimeDirector2.invocationDispatch("102e4368", 4, null, this@InstantLaunchCheckNetworkDialog, it)
                return@setOnDismissListener
            }
            NetworkStateMonitor.removeListener(this@InstantLaunchCheckNetworkDialog)
        }
        // Closes the dialog on logout or a pay task, and the isShowing check skips a dialog that
        // is already hidden.
        subscribeEvent(LogoutEvent::class.java) {
            try {
                if (isShowing) {
                    this@InstantLaunchCheckNetworkDialog.dismiss()
                }
            } catch (e: Exception) {

            }
        }
        subscribeEvent(PayTaskData::class.java) {
            try {
                if (isShowing) {
                    this@InstantLaunchCheckNetworkDialog.dismiss()
                }
            } catch (e: Exception) {

            }
        }
    }

    override fun onStart() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("102e4368", 2)) {
            runtimeDirector.invocationDispatch("102e4368", 2, this, *EmptyArgs.EMPTY)
            return
        }
        super.onStart()
        // Set after super.onStart(), so the start alignment is applied again on every start.
        messageGravity = Gravity.START
    }

    override fun invoke(p1: Boolean, p2: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("102e4368", 3)) {
            runtimeDirector.invocationDispatch("102e4368", 3, this, p1, p2)
            return
        }
        // Both flags must be true and the dialog must still be showing. For example, (true, false)
        // does nothing, and so does a callback that arrives after dismiss, so onConfirm(false)
        // runs at most once per showing.
        if (p1 && p2) {
            if (isShowing) {
                dismiss()
                ActionType.NETWORK_SELECTION_CLICK.sendLog(TrackOp(2), false)
                onConfirm(false)
            }
        }
    }
}
