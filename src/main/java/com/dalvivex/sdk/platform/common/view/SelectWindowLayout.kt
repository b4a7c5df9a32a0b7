/*
 * Stacks a header row for the given account, a thin divider and the caller's RecyclerView in a
 * vertical panel with a nine-patch background. The header is one SelectView built during init.
 * setClickListener and update later act on that same instance: the first forwards its right-side
 * clicks, and the second refreshes its text and icon from another account.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.AccountEntity

class SelectWindowLayout constructor(context: Context, val account: AccountEntity, val listView: RecyclerView) : LinearLayout(context) {
    /**
     * Assigned by initView during init, so it is already set once a caller holds this layout.
     */
    lateinit var selectView: SelectView

    init {
        initView()
    }

    //分割线
    private fun addDividerView(): View {
        val lineView = View(context)
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, px(2))
        params.setMargins(px(24), 0, px(24), 0)
        lineView.layoutParams = params
        lineView.setBackgroundColor(UIConfigCenter.Colors.LIST_STROKE)
        return lineView
    }

    private fun px(value: Int): Int {
        return ScreenUtils.getDesignPx(context, value)
    }

    private fun initView() {
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.orientation = LinearLayout.VERTICAL

        setBackgroundDrawable(DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_account_list_bg_default.png")))

        // The header takes its text from getTipsAccount(true) and getLoginNotice, plus the account
        // icon and a second icon path.
        selectView = SelectView(
            context,
            account.getTipsAccount(true),
            account.getLoginNotice(),
            null,
            account.getIcon(),
            Icon.getIconPath("sdk/img/lastlogin_up_default.png"),
            true
        )

        addView(selectView)
        addView(addDividerView())
        // The order of these calls sets the stacking: header on top, then the divider, then the
        // list.
        addView(listView)
        //下padding
        this.setPadding(0, 0, 0, px(2))
    }

    fun setClickListener(listener: () -> Unit) {
        if (::selectView.isInitialized) {
            selectView.setRightClickListener {
                listener()
            }
        }
    }

    fun update(newAccount: AccountEntity?) {
        // A null account leaves the header unchanged.
        if (newAccount == null) return
        if (::selectView.isInitialized) {
            selectView.setContent(newAccount.getTipsAccount(true), newAccount.getLoginNotice(), newAccount.getIcon())
        }
    }


}
