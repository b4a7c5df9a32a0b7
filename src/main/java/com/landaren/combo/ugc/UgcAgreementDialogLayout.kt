package com.landaren.combo.ugc

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.torvinor.support.base.Icon
import com.landaren.combo.language.MultiLangManager

/**
 * The community-post agreement: title, agreement text, then refuse and accept buttons. A second
 * press within 500 ms of the last one is dropped, as in UgcReconfirmDialogLayout.
 */
class UgcAgreementDialogLayout(context: Context, private val onButtonClickListener: OnButtonClickListener) :
    RelativeLayout(context) {

    private var lastClickTime: Long = 0

    init {
        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        val params = LayoutParams(getPx(580), LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT)
        contentLayout.layoutParams = params
        contentLayout.background = DrawableUtils.createNinePatch(
            getContext(),
            Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png")
        )
        contentLayout.setPadding(getPx(48), getPx(32), getPx(48), getPx(32))

        contentLayout.addView(TextView(context).apply {
            gravity = Gravity.CENTER
            text = MultiLangManager.getString(UgcMultiLanguage.UGC_BBS_AGREEMENT_TITLE)
        })
        contentLayout.addView(TextView(context).apply {
            text = MultiLangManager.getString(UgcMultiLanguage.UGC_BBS_AGREEMENT_CONTENT_HYL)
        })

        val buttonLayout = LinearLayout(context)
        buttonLayout.orientation = LinearLayout.HORIZONTAL
        buttonLayout.addView(Button(context).apply {
            text = MultiLangManager.getString(UgcMultiLanguage.REFUSE)
            setOnClickListener { dealFastClick { onButtonClickListener.onRejectClick() } }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttonLayout.addView(Button(context).apply {
            text = MultiLangManager.getString(UgcMultiLanguage.ACCEPT)
            setOnClickListener { dealFastClick { onButtonClickListener.onAcceptClick() } }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        contentLayout.addView(buttonLayout)

        addView(contentLayout)
    }

    interface OnButtonClickListener {
        fun onAcceptClick()
        fun onRejectClick()
        fun onCloseFromOuter()
    }

    private fun dealFastClick(block: () -> Unit) {
        val time = System.currentTimeMillis()
        if (time - lastClickTime < 500) {
            return
        }
        lastClickTime = time
        block()
    }

    private fun getPx(designPx: Int): Int {
        return ScreenUtils.getDesignPx(context, designPx)
    }
}
