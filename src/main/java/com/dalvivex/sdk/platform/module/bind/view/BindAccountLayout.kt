package com.dalvivex.sdk.platform.module.bind.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.InputLayout
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon

/**
 * Binds the guest to an existing account: account and password inputs, a forgot-password link and
 * the bind button.
 */
class BindAccountLayout(context: Context) : SimpleLayout(
    context,
    OSTools.getString("bind_account_title"),
    true, false,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    true, false
) {

    private var listener: OnClickListener? = null
    private lateinit var account: InputLayout
    private lateinit var password: InputLayout

    override fun getContentView(): View {
        val drawable: Drawable? = DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"))
        if (drawable != null) {
            parent.background = drawable
        }
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(getPx(40), getPx(10), getPx(40), getPx(40))
        layout.layoutParams = params

        account = InputLayout(context, InputLayout.TYPE_NONE, OSTools.getString("oversea_input_account"))
        account.setMaxLength(50)
        layout.addView(account)
        password = InputLayout(context, InputLayout.TYPE_NONE, OSTools.getString("input_password"))
        password.setMaxLength(50)
        password.input.transformationMethod = PasswordTransformationMethod.getInstance()
        layout.addView(password)
        (password.layoutParams as? LinearLayout.LayoutParams)?.topMargin = getPx(15)

        val forget = WordWrapTextView(context)
        val forgetParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        forgetParams.gravity = Gravity.END
        forgetParams.topMargin = getPx(10)
        forget.layoutParams = forgetParams
        forget.text = OSTools.getString("forget_pwd")
        forget.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
        forget.setTextColor(Colors.TEXT_INTERACT)
        forget.setOnClickListener { listener?.onForgetPwd() }
        layout.addView(forget)

        val bind = MainStyleButton(context)
        val bindParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80))
        bindParams.topMargin = getPx(30)
        bind.layoutParams = bindParams
        bind.text = OSTools.getString("bind_confirm")
        bind.setOnClickListener { listener?.onBind(account.text, password.text) }
        layout.addView(bind)
        return layout
    }

    fun setBindListener(listener: OnClickListener?) {
        this.listener = listener
    }

    interface OnClickListener {
        fun onBind(username: String, password: String)

        fun onForgetPwd()
    }
}
