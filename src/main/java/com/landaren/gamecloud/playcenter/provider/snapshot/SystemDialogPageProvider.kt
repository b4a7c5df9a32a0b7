/*
 * Shows one of two in-game system dialogs when this route's page is opened, and dismisses it on
 * close. openPage reads l10nKey: the notification-permission key gets a non-cancelable message
 * dialog with a single acknowledge button, and any other value gets the resolution-check loading
 * dialog. After showing either one, it sets the contentDescription of that dialog's text view to
 * l10n: followed by the language key. It then keeps the dialog for closePage to dismiss and clear.
 * Each overridden method and DismissDialogAction first defer to invocationDispatch when their own
 * m__m reports a redirect.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.context.AppResources
import common.R
import app.dialog2.LoadingNoticeDialog
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 游戏内系统交互对话框, 如通知权限提示弹窗
 */
@Route(
    path = "/systemDialog/systemDialog",
    name = "SystemDialogPageProvider"
)
class SystemDialogPageProvider : IPageProvider {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    // 当前Dialog实例
    @JvmField
    var dialog: Dialog? = null

    /**
     * 页面初始化
     */
    override fun init(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-77d8feaa", 4) == true) {
            runtimeDirector.invocationDispatch("-77d8feaa", 4, this, context)
            return
        }

        super.init(
            context
        )
    }

    /**
     * 构建参数
     */
    override fun buildParams(specialParams: Map<String, String>): Map<String, Any?> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-77d8feaa", 2) == true) {
            return runtimeDirector.invocationDispatch("-77d8feaa", 2, this, specialParams) as Map<String, Any>
        }

        return super.buildParams(specialParams)
    }

    /**
     * 打开页面
     */
    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-77d8feaa", 0) == true) {
            runtimeDirector.invocationDispatch("-77d8feaa", 0, this, activity, params)
            return
        }

        // Both dialogs are built on an AppCompatActivity; any other Activity returns without
        // showing a dialog or setting dialog.
        val dialogContext = activity as? AppCompatActivity ?: return

        // Absent or non-String values become empty, which falls through to the loading dialog
        // branch.
        val l10nKey: String = params["l10nKey"] as? String ?: ""

        // Only this exact key gets the message dialog; every other key, including the empty one,
        // shows the loading dialog, and that key itself is never displayed.
        if (l10nKey == "request_permission_notification") {
            // 适配通知权限弹窗样式，预置了一个dialog
            val messageDialog = MessageRemarkDialog(dialogContext).apply {
                setTitleRaw(LanguageManager.formatArgs("comm_dialog_title_tip"))

                // 弹窗信息语言包部分
                setMessage(LanguageManager.formatArgs(l10nKey))

                setEnsureText(LanguageManager.formatArgs("common_i_know"))

                // With cancel hidden, the ensure button is the dialog's only button.
                setCancelVisibleFlag(false)

                // The action keeps a reference to this dialog and dismisses it when ensure is
                // pressed; the provider's dialog field is left unchanged.
                setOnEnsure(DismissDialogAction(this))

                setCancelable(false)
            }
            messageDialog.show()


            // 为弹窗内容设置语言包标记，方便截图识别
            val tvMessage = messageDialog.contentLayout.findViewById<TextView>(R.id.tv_message)
            tvMessage?.contentDescription = "l10n:${l10nKey}"

            dialog = messageDialog
        } else {
            // 分辨率检测的加载提示
            val defaultMsgLong = LanguageManager.formatArgs("check_resolution_loading_msg")
            // Styling comes entirely from resources; the title is the dialog's only text and is
            // the one tagged below.
            val loadingDialog =  LoadingNoticeDialog(
                activity = dialogContext,
                title = defaultMsgLong,
                textColorRes = R.color.white_alpha_100,
                iconRes = AppResources.IconResources.loading_white,
                animationRes = R.style.FadeAnimationDialog,
                backgroundRes = R.drawable.bg_comm_black_bg_round9
            )
            // Inside run, this is the activity, so the provider's field is reached through
            // this@SystemDialogPageProvider.
            dialogContext.run {
                // 为加载标题设置语言包标记
                this@SystemDialogPageProvider.dialog = loadingDialog.apply{
                    show()
                    // Searched after show(); a null result skips tagging.
                    findViewById<TextView>(R.id.tv_title)?.run{
                        this.contentDescription = "l10n:check_resolution_loading_msg"
                    }
                }
            }
        }
    }

    /**
     * Given to setOnEnsure; unless its own m__m redirects the call, it dismisses only the dialog
     * it was constructed with.
     */
    class DismissDialogAction(
        val messageDialog: MessageRemarkDialog,
    ) : Function0<Unit> {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun invoke() {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect("-124bf1f", 0) == true) {
                runtimeDirector.invocationDispatch("-124bf1f", 0, this)
                return
            }

            messageDialog.dismiss()
        }
    }

    /**
     * 截图前的延迟时长
     */
    override fun captureDelayMs(): Long {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-77d8feaa", 3) == true) {
            return runtimeDirector.invocationDispatch("-77d8feaa", 3, this) as Long
        }

        return super.captureDelayMs()
    }

    /**
     * 关闭页面
     */
    override fun closePage() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-77d8feaa", 1) == true) {
            runtimeDirector.invocationDispatch("-77d8feaa", 1, this)
            return
        }

        // Dismisses whichever dialog the last openPage stored; the null-checked call does nothing
        // when none was stored or the page is already closed.
        dialog?.dismiss()

        // 置空释放引用
        dialog = null
    }

    /**
     * 截图查找根布局处理
     */
    override fun snapshotScanRoots(): List<View> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-77d8feaa", 5) == true) {
            return runtimeDirector.invocationDispatch("-77d8feaa", 5, this) as List<View>
        }

        return super.snapshotScanRoots()
    }
}
