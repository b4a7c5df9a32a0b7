/*
 * Shows the same tappable user-agreement notice as PayUaView, built on PayUaV2Binding and colored
 * with the purchase agreement color. The binding is inflated first in init, then the notice text
 * gets its spans and movement method, and the nested span opens the agreement URL or shows a
 * network-error toast when the phrase is tapped.
 */
package com.landaren.gamecloud.pay.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.landaren.zennorio.commonlib.utils.setSpansForText
import com.landaren.zennorio.commonlib.utils.showToast
import config.AppConfig
import databinding.PayUaV2Binding
import app.language2.LanguageManager
import app.payment.ui.ResourceIds
import viewutil.ViewUtils
import zennorio.web.ZennoRioComboWebManager

/**
 * 用户协议行
 */
class PayUaViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This is assigned at the start of init, so it is set before the constructor returns and
     * before any other code in this class reads it.
     */
    lateinit var binding: PayUaV2Binding

    init {
        binding = PayUaV2Binding.inflate(LayoutInflater.from(context), this, true)

        // 特殊部分高亮显示和点击行为
        binding.noticeText.text = android.text.SpannableStringBuilder(LanguageManager.translate("pay_ua_notice_title")).apply {
            // Both spans are applied to the same translated phrase, so the tappable part and the
            // colored part match.
            LanguageManager.translate("pay_ua_notice_click").also {
                setSpansForText(
                    it,
                    UserAgreementSpan(context)
                )
                setSpansForText(
                    it,
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            ResourceIds.ColorIds.text_purchase2_general_agreement
                        )
                    )
                )
            }
        }
        // Without this movement method, taps on the notice would not reach
        // UserAgreementSpan.onClick.
        binding.noticeText.movementMethod = LinkMovementMethod.getInstance()
        //点击后取消高亮
        binding.noticeText.highlightColor = ContextCompat.getColor(context, ResourceIds.ColorIds.transparent)
    }

    class UserAgreementSpan(private val context: Context) :
        android.text.style.ClickableSpan() {
        override fun onClick(widget: android.view.View) {
            // The URL is read through the uaModule property accessor, and a missing module or URL
            // gives the same toast as a blank URL. For a non-blank URL, the locale argument is
            // empty for overseas builds and zh-CN otherwise.
            com.landaren.combo.MHYCombo.uaModule()?.currentUserAgreementUrl?.let {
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
         * The default ClickableSpan styling is not applied, so only the agreement-color
         * ForegroundColorSpan sets the text color.
         */
        override fun updateDrawState(ds: android.text.TextPaint) {
            // 去掉ClickableSpan自带的下划线
        }
    }
}
