/*
 * Builds a login card showing the last-used account in a SelectView, an enter-game button and an
 * "another account" link, with click actions supplied by the host. getContentView creates all
 * child views and assigns selectView, so selectView stays null until then. The public setters and
 * update use safe calls and do nothing before that point. update either swaps the row into an
 * unlock mode or an expand mode, each with its own right icon and click handlers.
 */
package com.dalvivex.sdk.platform.module.login.view

import res.OverseaLoginIds
import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SelectView
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.AccountEntity

class SelectLayout(
    context: Context,
    private val account: String,
    private val lastLoginTime: String,
    private val icon: String
) : SimpleLayout(
    context,
    false,
    // The card is as high as 532 design px; its width is the SDK layout's own.
    ScreenUtils.getDesignPx(
        context,
        532f
    ),
    0,
    account,
    lastLoginTime,
    icon
) {


    var selectView: SelectView? = null
    /**
     * otherUnit and login default to lambdas that return null, so taps made before a listener is
     * set do nothing.
     */
    var otherUnit: () -> Unit? = { null }
    var login: () -> Unit? = { null }
    /**
     * Runs after the host activity has been asked to finish, from the close handler set in
     * getContentView.
     */
    var onCloseListener: () -> Unit = {}

    /**
     * 更改右侧图标资源
     */
    fun changeRightIcon(icon: String) {
        selectView?.changeRightIcon(icon)
    }

    /**
     * Casts exts[0], exts[1] and exts[2] to String, so fewer than three extras, or a non-string
     * one, throws.
     */
    override fun getContentView(vararg exts: Any?): View {
        // Puts the id on the parent view, not on the returned content.
        parent.id = OverseaLoginIds.Id2.layout_oversea_select_account

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            leftMargin = getPx(40)
            rightMargin = getPx(40)
            topMargin = getPx(30)
        }
        content.layoutParams = layoutParams
        // Argument order is account text, second line, background image, icon, then the down-arrow
        // image.
        selectView = SelectView(
            context,
            exts[0] as String,
            exts[1] as String,
            Icon.getIconPath("sdk/img/m_lastlogin_bg_default.png"),
            exts[2] as String,
            Icon.getIconPath("sdk/img/lastlogin_down_default.png")
        ).apply {
            id = OverseaLoginIds.Id2.layout_oversea_current
        }
        val selectLayoutParams = LinearLayout.LayoutParams(
            getPx(600),
            getPx(102)
        )
        selectLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
        selectView?.layoutParams = selectLayoutParams
        content.addView(selectView)

        val loginButton = MainStyleButton(context).apply {
            id = OverseaLoginIds.Id2.button_oversea_current_enter_game
        }
        val layoutLoginButton = LinearLayout.LayoutParams(
            getPx(600),
            ScreenUtils.getDesignPx(
                context,
                80f
            )
        ).apply {
            topMargin = getPx(40)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        // The lambda reads login when tapped, so a listener set through setLoginListener after
        // this runs still takes effect.
        loginButton.setOnClickListener {
            login()
        }
        loginButton.layoutParams = layoutLoginButton
        loginButton.text = OSTools.getString("enter_game")
        content.addView(loginButton)

        val otherButton = WordWrapTextView(context).apply {
            id = OverseaLoginIds.Id2.button_oversea_current_other_login
            setPadding(getPx(20), getPx(20), getPx(20), getPx(20))
        }
        val layoutParams3 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams3.setMargins(0, getPx(10), 0, 0)
        otherButton.layoutParams = layoutParams3
        // Gravity is set on the params object already given to otherButton; it still applies
        // because the button is added to content only afterwards.
        layoutParams3.gravity = Gravity.CENTER_HORIZONTAL
        otherButton.text = OSTools.getString("another_account")
        // Size is in raw pixels from getPx(23), so it follows getPx rather than the user's font
        // scale.
        otherButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(23).toFloat())
        otherButton.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
        otherButton.setOnClickListener { otherUnit() }
        content.addView(otherButton)

        // Finishes the host only when the context is an Activity, but calls onCloseListener in
        // every case.
        setCloseOnClickListener {
            if (context is Activity) {
                (context as Activity).finish()
            }
            onCloseListener()
        }

        return content
    }

    /**
     * 获取选择框高度
     * @return 高度
     */
    val selectHeight: Int
        get() = (selectView!!).height

    /**
     * 获取选择框宽度
     * @return 宽度
     */
    val selectWidth: Int
        get() = getPx(600)


    fun setLoginListener(listener: () -> Unit) {
        login = listener
    }

    fun setOtherLoginListener(listener: () -> Unit) {
        otherUnit = listener
    }

    /**
     * A null value passes a null listener, which clears any whole-row click on selectView.
     */
    fun setRightClickListener(value: ((view: View) -> Unit)?) {
        (selectView)?.setOnClickListener(value?.let { View.OnClickListener { it1 -> value(it1) } })
    }

    // 修改最近登录的文案和右侧按钮
    fun update(
        account: AccountEntity?,
        tips: String? = null,
        unLockCallback: (() -> Unit)? = null,
        loginTips: String? = null,
        expandCallback: ((view: View) -> Unit)? = null,
    ) {
        // Null account fields fall back to empty strings, so a null account blanks the row.
        val tmpView = selectView
        if (tmpView != null) {
            tmpView.setContent(
                account?.getTipsAccount(true) ?: "", account?.loginNotice ?: "", account?.icon ?: ""
            )
        }

        // Unlock mode shows tips as the right icon, routes the right tap to unLockCallback and
        // clears the whole-row click.
        if (tips != null && unLockCallback != null) {
            selectView?.changeRightIcon(tips)
            selectView?.setRightClickListener(unLockCallback)
            setRightClickListener(null)
        } else if (loginTips != null && expandCallback != null) {
            selectView?.changeRightIcon(loginTips)
            selectView?.setRightClickListener { selectView?.let { it1 -> expandCallback(it1) } }
            setRightClickListener(expandCallback)
        }
    }
}
