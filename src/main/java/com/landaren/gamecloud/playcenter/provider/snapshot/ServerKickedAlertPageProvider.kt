/*
 * Shows a server-kicked alert dialog when this route's page is opened, and dismisses it when the
 * page is closed. openPage turns the l10nKey parameter into dialog type 3 or 5 and resolves the
 * title, message and button texts through LanguageManager. It then builds either
 * ServerKickedAlertDialog with a charge button or a common dialog, stores it in dialog and shows
 * it. closePage dismisses whatever dialog holds and clears the field, so it only has an effect
 * after openPage has stored one. Every overridden method and both nested callbacks first ask their
 * own static m__m whether to redirect, and if so use its invocationDispatch result instead of the
 * local body.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.BackDismissDialog
import app.language2.LanguageManager
import app.playcenter.DialogFactory
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import config.AppConfig

@Route(
    path = "/serverKickedAlert/serverKickedAlert",
    name = "ServerKickedAlertPageProvider"
)
class ServerKickedAlertPageProvider : IPageProvider {

    /**
     * Used only for type 3; besides the exit button it is given a confirm button carrying the
     * common_goto_charge text.
     */
    class ServerKickedAlertDialog(activity: AppCompatActivity) : BackDismissDialog(activity) {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun interceptBackPress(): Boolean {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("2b7147f5", 0)) {
                return runtimeDirector.invocationDispatch("2b7147f5", 0, this) as Boolean
            }

            // With no redirect, the back-press check always answers true.
            return true
        }
    }
    // 当前Dialog实例
    @JvmField
    var dialog: DialogInterface? = null

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    /**
     * 页面初始化
     */
    override fun init(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-690f36eb", 4) == true) {
            runtimeDirector.invocationDispatch("-690f36eb", 4, this, context)
            return
        }

        super.init(
            context
        )
    }

    /**
     * Passed as backPressed for the type 5 dialog; it ignores the dialog it receives and answers
     * true unless redirected.
     */
    object AlwaysTrueDialogPredicate : Function1<BackDismissDialog, Boolean> {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke(p1: BackDismissDialog): Boolean {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("2b7147f7", 0)) {
                return runtimeDirector.invocationDispatch("2b7147f7", 0, this, p1) as Boolean
            }
            return true
        }
    }
    /**
     * 构建参数
     */
    override fun buildParams(specialParams: Map<String, String>): Map<String, Any?> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-690f36eb", 2) == true) {
            return runtimeDirector.invocationDispatch("-690f36eb", 2, this, specialParams) as Map<String, Any>
        }

        return super.buildParams(specialParams)
    }

    /**
     * 打开页面
     */
    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-690f36eb", 0) == true) {
            runtimeDirector.invocationDispatch("-690f36eb", 0, this, activity, params)
            return
        }

        // Both dialog kinds need an AppCompatActivity; any other Activity makes openPage return
        // without showing anything or setting dialog.
        val dialogContext = activity as? AppCompatActivity ?: return

        // A missing or non-String l10nKey becomes the empty string, which fails every type 3 test
        // below and so yields type 5.
        val l10nKey = params["l10nKey"] as? String ?: ""
        // 海外多加了一种构造
        val overseaContentL10nKey = "content_mihoyo_custom_dialog_business_type3_oversea"
        // type3 类型的服务端错误
        val isMiHoYoCustomDialogBusinessType3 = l10nKey == overseaContentL10nKey
                || l10nKey == "common_goto_charge" || l10nKey.startsWith("mihoyo_custom_dialog_business_type3")
        // Example: common_goto_charge, the overseas content key, or any key starting with the
        // business type3 prefix gives 3; an empty or unrelated key gives 5.
        val dialogType = if (isMiHoYoCustomDialogBusinessType3) {
            // type3 类型弹窗
            3
        } else {
            // 其他类型统一按 type5 弹窗
            5
        }

        // The title key is numbered by dialogType, so type 3 reads the type3 title; the type 5
        // title text is passed as the second argument.
        val title = LanguageManager.getText("title_mihoyo_custom_dialog_business_type$dialogType", LanguageManager.formatArgs("title_mihoyo_custom_dialog_business_type5"))
        // Overseas builds use the dedicated overseas content for every type 3 key, not only for
        // that key itself; otherwise the content key is numbered by dialogType.
        val messageKey = if (AppConfig.isOversea && dialogType == 3) {
            overseaContentL10nKey
        } else {
            "content_mihoyo_custom_dialog_business_type$dialogType"
        }
        val message = LanguageManager.getText(messageKey, LanguageManager.formatArgs("content_mihoyo_custom_dialog_business_type5"))
        val cancelText = LanguageManager.formatArgs("exit")


        val estimateDialog: BackDismissDialog
        // type3 使用带充值按钮的弹窗，否则使用通用消息弹窗
        if (dialogType == 3) {
            val serverKickedAlertDialog = ServerKickedAlertDialog(dialogContext)
            serverKickedAlertDialog.setTitleRaw(title)
            serverKickedAlertDialog.setMessage(message)
            serverKickedAlertDialog.setCancelText(cancelText)
            val confirmL10nKey = "common_goto_charge"
            val confirmText = LanguageManager.formatArgs(confirmL10nKey)
            serverKickedAlertDialog.setEnsureText(confirmText)
            // Cancel stays visible so both the exit and charge buttons show, and touches outside
            // the dialog do not cancel it.
            serverKickedAlertDialog.setCancelVisibleFlag(true)
            serverKickedAlertDialog.setCanceledOnTouchOutside(false)
            estimateDialog = serverKickedAlertDialog

        } else {
            estimateDialog = DialogFactory.createCommonDialog(
                dialogContext,
                title,
                message,
                cancelText,
                backPressed = AlwaysTrueDialogPredicate
            )
        }
        // Stored before show so that closePage dismisses this same instance.
        dialog = estimateDialog


        estimateDialog.show()

    }

    /**
     * 截图前的延迟时长
     */
    override fun captureDelayMs(): Long {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-690f36eb", 3) == true) {
            return runtimeDirector.invocationDispatch("-690f36eb", 3, this) as Long
        }

        return super.captureDelayMs()
    }

    /**
     * 关闭页面
     */
    override fun closePage() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-690f36eb", 1) == true) {
            runtimeDirector.invocationDispatch("-690f36eb", 1, this)
            return
        }

        // The null-checked call makes closePage a no-op when openPage never stored a dialog or
        // closePage has already run.
        dialog?.dismiss()

        // 置空释放引用
        dialog = null
    }

    /**
     * 截图查找根布局处理
     */
    override fun snapshotScanRoots(): List<View> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-690f36eb", 5) == true) {
            return runtimeDirector.invocationDispatch("-690f36eb", 5, this) as List<View>
        }

        return super.snapshotScanRoots()
    }
}
