/*
 * Shows a one-button message dialog with a fixed title and multi-paragraph agreement and privacy
 * text over the current AppCompatActivity. It is configured the same way as ShowAgreementDialog,
 * and the hotfix runtime can replace the call.
 */
package com.landaren.zennorio.debug

import androidx.appcompat.app.AppCompatActivity
import app.dialog2.MessageRemarkDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import tracker.ActivityTracker

internal object ShowPrivacyPolicyDialog : Function0<Unit> {
    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        show()
    }

    fun show() {
        val m__m = ShowPrivacyPolicyDialog.m__m
        if (m__m != null && m__m.isRedirect("-533e878", 0)) {
            m__m.invocationDispatch("-533e878", 0, this, *arrayOfNulls<Any>(0));
            return
        }

        // A missing activity or a non-AppCompatActivity throws here, before any dialog is built.
        val activity = ActivityTracker.currentActivity()!! as AppCompatActivity

        MessageRemarkDialog(activity)
            .apply {
                setCancelVisibleFlag(false)
                setEnsureText("知道了")
                setTitleRaw("XXXX规则")
                // trimMargin with "|" removes everything up to and including the bar on each line.
                // The four spaces after the bar survive, so the first and third paragraphs start
                // indented and the second starts flush. The blank first and last lines are
                // dropped.
                setMessage(
                    """
                        |    欢迎使用示例平台App！在您使用示例平台App产品或服务前，请认真阅读并充分理解示例平台用户协议及隐私政策。当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。
                        |当您点击同意并开始使用产品服务时服务时即表示你已理解并同意该条款容。
                        |    当您点击同意并开始使用产品服时即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。当您点击同意并开始使用产品服务约并分理解示例平台用户协议及隐私政法律约并分理解
                    """.trimMargin(
                        "|"
                    )
                )
            }.show()
    }
}
