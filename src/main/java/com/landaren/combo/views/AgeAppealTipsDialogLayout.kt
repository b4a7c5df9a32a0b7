package com.landaren.combo.views

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils

/**
 * The age-gate refusal notice: a title, two lines of tips, then the appeal button (upper, the
 * confirm action) above the cancel button (lower).
 */
class AgeAppealTipsDialogLayout(
    context: Context,
    titleText: String,
    tipText1: String,
    tipText2: String,
    underBtnText: String,
    upBtnText: String
) : RelativeLayout(context) {

    private var listener: OnClickListener? = null

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val params = LayoutParams(getPx(580), LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT)
        content.layoutParams = params
        content.background = DrawableUtils.createNinePatch(context, "sdk/img/m_alert_bg_secondary_default.png")
        content.setPadding(getPx(48), getPx(48), getPx(48), getPx(48))
        content.addView(TextView(context).apply { gravity = Gravity.CENTER; text = titleText })
        content.addView(TextView(context).apply { text = tipText1 })
        content.addView(TextView(context).apply { text = tipText2 })
        content.addView(Button(context).apply {
            text = upBtnText
            setOnClickListener { listener?.onConfirmButtonClick() }
        })
        content.addView(Button(context).apply {
            text = underBtnText
            setOnClickListener { listener?.onCancelButtonClick() }
        })
        addView(content)
    }

    fun setOnClickListener(listener: OnClickListener?) {
        this.listener = listener
    }

    interface OnClickListener {
        fun onCancelButtonClick()
        fun onConfirmButtonClick()
    }

    private fun getPx(designPx: Int): Int = ScreenUtils.getDesignPx(context, designPx)
}
