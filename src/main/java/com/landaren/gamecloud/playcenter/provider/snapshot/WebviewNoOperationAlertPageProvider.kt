/*
 * Shows a countdown alert for an idle web page and lets the caller close it again. openPage reads
 * a timeout from params, builds a ContentCountDownMessageDialog with fixed language keys and two
 * shared callback objects, stores it in the dialog field and shows it. closePage dismisses the
 * stored dialog and clears the field. Each method first checks its own m__m: when a
 * RuntimeDirector is set and isRedirect matches the id and index, invocationDispatch handles the
 * call and the local body is skipped. The dialog field is the only state that openPage and
 * closePage share.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.view.dialog.ContentCountDownMessageDialog
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 网页长时间无操作的倒计时提示弹窗
 */
@Route(
    path = "/webviewNoOperationAlert/webviewNoOperationAlert",
    name = "WebviewNoOperationAlertPageProvider"
)
class WebviewNoOperationAlertPageProvider : IPageProvider {

    companion object {
        /**
         * This m__m guards only the provider's own methods. The two callback objects each check
         * their own separate m__m.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        // 公共的确认/取消 callback 对象
        object CountdownConfirmAction : Function0<Unit> {
            /**
             * Declared inside the companion, so openPage can name it unqualified, and every dialog
             * shares this one instance.
             */
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun invoke() {
                val runtimeDirector = m__m
                // Without a redirect the body is empty, so a button click runs nothing here.
                if (runtimeDirector?.isRedirect("-16d6e5a6", 0) == true) {
                    runtimeDirector.invocationDispatch("-16d6e5a6", 0, this)
                    return
                }
            }
        }
        /**
         * Same as CountdownConfirmAction: cancel has no local effect unless redirected.
         */
        object CountdownCancelAction : Function0<Unit> {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun invoke() {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect("-16d6e5a5", 0) == true) {
                    runtimeDirector.invocationDispatch("-16d6e5a5", 0, this)
                    return
                }
            }
        }

    }

    // 当前Dialog实例
    @JvmField
    var dialog: ContentCountDownMessageDialog? = null
    /**
     * 页面初始化
     */
    override fun init(context: Context?) {
        val runtimeDirector = m__m
        // The provider's methods use indexes 0 to 5 under "-62260970", one per method, so a
        // redirect targets a single method.
        if (runtimeDirector?.isRedirect("-62260970", 4) == true) {
            runtimeDirector.invocationDispatch("-62260970", 4, this, context)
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
        if (runtimeDirector?.isRedirect("-62260970", 2) == true) {
            // The dispatch result is cast to Map, so a result that is not a Map throws
            // ClassCastException here.
            return runtimeDirector.invocationDispatch("-62260970", 2, this, specialParams) as Map<String, Any>
        }

        // Without a redirect, the interface default builds the params.
        return super.buildParams(specialParams)
    }

    /**
     * 打开页面
     */
    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-62260970", 0) == true) {
            // Under a redirect the dialog field is neither set nor shown here, so closePage only
            // sees what the dispatched code stored.
            runtimeDirector.invocationDispatch("-62260970", 0, this, activity, params)
            return
        }

        // Nothing opens without an AppCompatActivity. For timeout, 30 stays 30, 12.9 truncates to
        // 12, and 0, -5 or the String "30" (not a Number) give 20.
        val dialogContext = activity as? AppCompatActivity ?: return

        // 未传入或非正数时默认 20
        val timeout = (params["timeout"] as? Number)?.toInt()?.takeIf { it > 0 } ?: 20


        // 复用倒计时对话框
        val countdownMessageDialog = ContentCountDownMessageDialog(
                dialogContext, timeout,
                "webview_long_time_no_operation_title",
                "webview_long_time_no_operation_content",
                "webview_long_time_no_operation_button",
                onBtnClick =  CountdownConfirmAction,
                onTimeEnd =  CountdownCancelAction
        )
        // Stored before show() so closePage can reach it. A later openPage overwrites the
        // reference without dismissing the earlier dialog.
        dialog = countdownMessageDialog

        countdownMessageDialog.show()
    }

    /**
     * 截图前的延迟时长
     */
    override fun captureDelayMs(): Long {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-62260970", 3) == true) {
            // A null or non-Long dispatch result fails this cast.
            return runtimeDirector.invocationDispatch("-62260970", 3, this) as Long
        }

        // Without a redirect, the delay before a capture comes from the interface default.
        return super.captureDelayMs()
    }

    /**
     * 关闭页面
     */
    override fun closePage() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-62260970", 1) == true) {
            // Under a redirect the field is not cleared, so the stored dialog stays referenced.
            runtimeDirector.invocationDispatch("-62260970", 1, this)
            return
        }

        // This does nothing when no dialog is open. Clearing the field keeps a second closePage
        // from dismissing the same dialog again.
        dialog?.dismiss()

        // 置空释放引用
        dialog = null
    }

    /**
     * 截图查找根布局处理
     */
    override fun snapshotScanRoots(): List<View> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-62260970", 5) == true) {
            return runtimeDirector.invocationDispatch("-62260970", 5, this) as List<View>
        }

        // Without a redirect, the views scanned for a snapshot come from the interface default.
        return super.snapshotScanRoots()
    }
}
