/*
 * Shows a one-line user-agreement notice in which the translated agreement phrase is colored and
 * tappable. Tapping the phrase either opens the current agreement URL in a web page or shows a
 * network-error toast. The layout is inflated into this LinearLayout when the view is built, the
 * init block then styles the notice text, and the nested span handles the click.
 */
package com.landaren.gamecloud.pay.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.landaren.zennorio.commonlib.utils.setSpansForText
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.combo.MHYCombo
import config.AppConfig
import databinding.PayUaBinding
import app.language2.LanguageManager
import app.payment.ui.ResourceIds
import viewutil.ViewUtils
import zennorio.web.ZennoRioComboWebManager

/**
 * 用户协议行
 */
class PayUaView @kotlin.jvm.JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This is declared above init because property initializers and init blocks run in source
     * order, and the init block reads this binding.
     */
    @JvmField
    val binding = PayUaBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // 特殊部分高亮显示和点击行为
        binding.noticeText.text = SpannableStringBuilder(LanguageManager.translate("pay_ua_notice_title")).apply {
            // The click phrase is given to setSpansForText twice, once with the click span and
            // once with a brand-colored span, so the same phrase is both tappable and colored.
            LanguageManager.translate("pay_ua_notice_click").also {
                setSpansForText(
                    it,
                    UserAgreementSpan(context)
                )
                setSpansForText(
                    it,
                    ForegroundColorSpan(ContextCompat.getColor(context, ResourceIds.ColorIds.text_brand_3))
                )

            }
        }
        // A TextView only forwards touches to ClickableSpan.onClick when a LinkMovementMethod is
        // set.
        binding.noticeText.movementMethod = LinkMovementMethod.getInstance()
        //点击后取消高亮
        binding.noticeText.highlightColor = ContextCompat.getColor(context, ResourceIds.ColorIds.transparent)
    }

    class UserAgreementSpan(private val context: Context) :
        ClickableSpan() {
        override fun onClick(widget: View) {

            // A null module, a null URL and a blank URL all end in the same toast. Only a
            // non-blank URL opens a page.
            MHYCombo.uaModule()?.getCurrentUserAgreementUrl()?.let {
                if (it.isNotBlank()) {
                    ZennoRioComboWebManager.openUrl(
                        ViewUtils.findActivity(widget),
                        it,
                        if (AppConfig.isOversea) "" else "zh-CN"
                    )
                } else {
                    showToast(LanguageManager.translate("net_work_error2"))
                }

            } ?: run {
                showToast(LanguageManager.translate("net_work_error2"))
            }
        }

        /**
         * The body is left empty, so the span's color comes only from the ForegroundColorSpan
         * added in init.
         */
        override fun updateDrawState(ds: TextPaint) {
            //去掉ClickableSpan自带的下划线
            //不设置属性时,默认属性是蓝色,并且有下划线
        }
    }
}
