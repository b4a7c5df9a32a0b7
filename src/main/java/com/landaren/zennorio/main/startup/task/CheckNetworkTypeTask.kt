/*
 * Decides during launch whether the player must agree to use mobile data before the launch goes
 * on. execute reads the launch info's skip flag and the active network type. On mobile data it
 * shows a dialog whose confirm callback calls next(info) and whose cancel callback calls fail with
 * the not-allowed-mobile error code. The dialog sets the skip flag on confirm, listens to
 * NetworkStateMonitor through its (Boolean, Boolean) function type, and closes itself on logout or
 * input events. Every method except invoke and isOnMobileData first checks m__m and hands the call
 * to it when it reports a redirect.
 */
package com.landaren.zennorio.main.startup.task

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import app.input.InputEvent
import app.input.LogoutEvent
import app.language2.LanguageManager
import app.launcher.LauncherTaskBase
import lifecycle.bindDestroy
import app.context.AppResources
import app.track.sendLog
import app.util2.EventBus
import app.util2.NetworkStateMonitor
import app.web.HtmlText
import com.landaren.zennorio.commonlib.utils.appendSpans
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackNetworkNoticeEnd
import com.landaren.zennorio.track.TrackNetworkNoticeStart
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * The step reports its outcome only through next(info) or fail(...), and execute returns while the
 * dialog is still waiting for an answer.
 */
class CheckNetworkTypeTask : LauncherTaskBase() {
    companion object {
        /**
         * While this is null, each guarded method runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    /**
     * Shows the network dialog when the network check is not skipped and the active network is mobile data;
     * otherwise the launch moves straight on. When m__m is set and reports a redirect, the call
     * goes to it and the body is skipped.
     */
    override fun execute(context: Context, info: LaunchInfo) {
        val arg = m__m
        if (arg != null && arg.isRedirect("-5fcfda29", 1)) {
            arg.invocationDispatch("-5fcfda29", 1, this, context, info)
            return
        }
        // The skip flag is checked first, so once the ensure button has set it, mobile data is not
        // checked again for the same LaunchInfo.
        if (info.skipCheckNetworkType.not() && isOnMobileData(context)) {

            // The dialog needs the activity both as its window owner and as the lifecycle it
            // observes in onCreate.
            val activity = context as AppCompatActivity

            // Neither callback runs until a button, the network listener or an event acts, so the
            // launch stays pending after show() returns.
            CheckNetworkTypeDialog(
                activity,
                info,
                onConfirm = {
                    next(info)
                },
                onCancel = {
                    fail(
                        LauncherError.NOT_ALLOW_USE_MOBILE.value
                    )
                },
            ).show()
        } else {
            next(info)
        }
    }

    /**
     * The suppression covers the deprecated activeNetworkInfo API. A missing service or no active
     * network counts as not mobile, so the launch continues without a prompt.
     */
    @Suppress("DEPRECATION")
    private fun isOnMobileData(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val active = cm.activeNetworkInfo ?: return false
        // A connected Wi-Fi network has type TYPE_WIFI and gives false, and a mobile network that
        // is not yet connected also gives false.
        return active.isConnected && active.type == ConnectivityManager.TYPE_MOBILE
    }

    override fun getTaskName(): String {
        val arg = m__m
        if (arg != null && arg.isRedirect("-5fcfda29", 0)) {
            return arg.invocationDispatch("-5fcfda29", 0, this, *EmptyArgs.EMPTY) as String
        }
        return "CheckNetworkTypeTask"
    }

    /**
     * Implementing (Boolean, Boolean) -> Unit lets the dialog itself be added to
     * NetworkStateMonitor, and invoke forwards each call to handleConfirm.
     */
    class CheckNetworkTypeDialog(
        private val activityCompat: AppCompatActivity,
        private val launchInfo: LaunchInfo?,
        private val onConfirm: () -> Unit,
        private val onCancel: () -> Unit,
    ) : app.dialog2.MessageRemarkDialog(activityCompat),
        LifecycleObserver,
        (Boolean, Boolean) -> Unit {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null

            const val timeout = 90L
        }

        // 网络状态回调：两个参数都为 true 且弹窗仍在显示时，关闭弹窗并继续启动
        fun handleConfirm(needReport: Boolean, isConfirm: Boolean) {
            val arg = m__m
            if (arg != null && arg.isRedirect("42b7f755", 3)) {
                arg.invocationDispatch("42b7f755", 3, this, needReport, isConfirm)
                return
            } else {
                if (needReport && isConfirm) {
                    // The dialog is dismissed before the launch goes on, so a repeated callback
                    // finds it hidden and does nothing. The end event logs result code 4 here,
                    // against 1 for ensure and 2 for cancel. Unlike the ensure button, this path
                    // leaves skipCheckNetworkType unchanged.
                    if (isShowing) {
                        dismiss()
                        ActionType.NETWORK_NOTICE_END.sendLog(
                            TrackNetworkNoticeEnd(
                                launchInfo?.transNo ?: "",
                                "hk4e_global",
                                1,
                                4
                            )
                        )
                        onConfirm()
                    }
                }
                return
            }
        }

        override fun invoke(needReport: Boolean, isConfirm: Boolean) {
            handleConfirm(needReport, isConfirm)
        }

        /**
         * Logs the start event once the window is attached, with the same empty-string fallback
         * for transNo that the end events use.
         */
        override fun onAttachedToWindow() {
            val arg = m__m
            if (arg != null && arg.isRedirect("42b7f755", 0)) {
                arg.invocationDispatch("42b7f755", 0, this, *EmptyArgs.EMPTY)
                return
            }
            super.onAttachedToWindow()
            ActionType.NETWORK_NOTICE_START.sendLog(
                TrackNetworkNoticeStart(
                    launchInfo?.transNo ?: "",
                    "hk4e_global",
                    1
                )
            )
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            val arg = m__m
            if (arg != null && arg.isRedirect("42b7f755", 1)) {
                arg.invocationDispatch("42b7f755", 1, this, savedInstanceState)
                return
            } else {
                super.onCreate(savedInstanceState)

                activityCompat.lifecycle.addObserver(this)
                // The message is built in two parts: first the translated HTML content, with the
                // brand color passed in as a hex string, then a blank line and a 12dp gray tip
                // added with spans.
                val untextSpan = HtmlText.toSpanned(
                    LanguageManager.translate(
                        "dispatch_cellular_network_dialog_content",
                        colorToHex(
                            ContextCompat.getColor(context, AppResources.ColorIds.text_brand_1)
                        )
                    )
                )
                val spanText = SpannableStringBuilder(untextSpan)
                spanText.append("\n\n")
                val secondSpanText =
                    LanguageManager.getText("zennorio_mobile_network_tip")
                spanText.appendSpans(
                    secondSpanText,
                    AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(ContextCompat.getColor(context, AppResources.ColorIds.gray_gray04))
                )

                setTitleRaw(LanguageManager.getText("launcher_title_network_tip"))
                setMessage(spanText)
                setEnsureText(LanguageManager.getText("zennorio_net_exception_choose_ok"))
                setCancelText(LanguageManager.getText("dispatch_cellular_network_dialog_exit_game"))
                setForceVertical(true)
                // Back-key and outside-touch cancels are blocked, so the dialog can only close
                // through its handlers below or the network callback.
                setCancelable(false)
                setOnCancel {
                    ActionType.NETWORK_NOTICE_END.sendLog(
                        TrackNetworkNoticeEnd(
                            launchInfo?.transNo ?: "",
                            "hk4e_global",
                            1,
                            2
                        )
                    )
                    onCancel()
                }

                setOnEnsure {
                    ActionType.NETWORK_NOTICE_END.sendLog(
                        TrackNetworkNoticeEnd(
                            launchInfo?.transNo ?: "",
                            "hk4e_global",
                            1,
                            1
                        )
                    )
                    // 设置跳过移动网络检测的标志位
                    launchInfo?.skipCheckNetworkType = true
                    // The flag is set before onConfirm, so a later execute with this LaunchInfo
                    // skips the prompt.
                    onConfirm()
                }

                // 监听网络状态
                NetworkStateMonitor.addListener(this)
                // Any dismiss removes the listener, so the monitor keeps no reference to a closed
                // dialog.
                setOnDismissListener {
                    NetworkStateMonitor.removeListener(this)
                }

                // 收到以下事件时关闭弹窗
                EventBus.eventsOfType(LogoutEvent::class.java)
                    .subscribe {
                        // The subscription ends when the context is destroyed, and exceptions from
                        // dismiss are caught and dropped. Closing the dialog here calls neither
                        // onConfirm nor onCancel.
                        try {
                            if (isShowing) {
                                dismiss()
                            }
                        } catch (e: Exception) {
                        }
                    }.bindDestroy(context)

                // Input events get the same handling as logout events.
                EventBus.eventsOfType(InputEvent::class.java)
                    .subscribe {
                        try {
                            if (isShowing) {
                                dismiss()
                            }
                        } catch (e: Exception) {
                        }
                    }.bindDestroy(context)
                return
            }
        }

        override fun onStart() {
            val arg = m__m
            if (arg != null && arg.isRedirect("42b7f755", 2)) {
                arg.invocationDispatch("42b7f755", 2, this, *EmptyArgs.EMPTY)
                return
            }
            super.onStart()
            // 消息文本靠起始边对齐
            messageGravity = Gravity.START
        }
    }
}
