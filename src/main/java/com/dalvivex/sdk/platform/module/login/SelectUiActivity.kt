/*
 * Shows a login screen for a saved account and lets the user switch to another saved account,
 * delete one, or go to a different login. The constructor clears login status and loads the first
 * saved account; with none it finishes and reports a failure. Otherwise it builds the layout and
 * wires its listeners. currentAccountEntity, mLayout and window are shared state that the
 * selection, deletion and dismiss paths all update. Whenever these paths refresh the layout they
 * pick its icons by account count: one account gets a clear icon and delete action, more get a
 * down arrow and a dropdown list.
 */
package com.dalvivex.sdk.platform.module.login

import res.OverseaLoginIds

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.adapter.SelectAdapter
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.view.SelectWindowLayout
import com.dalvivex.sdk.platform.common.view.TwoBottomBtnDialog
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.constants.OSResult
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.passport.PassportSelectUiPresenter
import com.dalvivex.sdk.platform.module.login.view.SelectLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AccountListEvent

/**
 * Saved accounts login UI
 */
class SelectUiActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseMvpActivity<SelectUiPresenter>(sdkActivity) {

    /**
     * Stays null when construction finds no account, which is why later calls use safe calls on
     * it.
     */
    var mLayout: SelectLayout? = null

    /**
     * The account shown and passed to verification; replaced on selection and reloaded from
     * storage when the shown account is deleted.
     */
    var currentAccountEntity: AccountEntity? = null

    /**
     * The latest popup list; showPopupwindow checks it so a second tap does not open another while
     * one is showing.
     */
    var window: PopupWindow? = null

    /**
     * Used only in single-account mode: after the right button of the confirm dialog, it acts only
     * if exactly one saved account remains, then clears that account's stored flag, deletes it and
     * opens the account login UI.
     */
    val deleteCallback: () -> Unit = {
        TwoBottomBtnDialog(sdkActivity) { which ->
            if (which == TwoBottomBtnDialog.RIGHT) {
                var list = PassportOSHelper.getAccountListExcludeThirdParty()?.toMutableList()
                if (currentAccountEntity != null && list != null && list.size == 1) {
                    reset(currentAccountEntity!!)
                    PassportOSHelper.deleteAccount(currentAccountEntity!!)
                    list.removeAt(0)
                    currentAccountEntity = null
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                }
            }
        }.show()
    }

    /**
     * Opens the list only when more than one account is saved, e.g. a count of 1 does nothing, and
     * swaps the arrow to point up; the popup's dismiss listener restores the icons.
     */
    val expandCallback: (View) -> Unit = {
        if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 1L) {
            showPopupwindow()
            mLayout?.changeRightIcon(Icon.getIconPath("sdk/img/lastlogin_up_default.png"))
        }
    }

    init {
        // clear status
        PassportOSHelper.clearLoginStatus()
        // A null here means no saved account outside third-party ones, so nothing can be shown.
        val account = PassportOSHelper.getFirstAccountExcludeThirdParty()
        if (account == null) {
            // The failure is reported right after finishing, so the caller learns why the screen
            // closed.
            mSdkActivity.finish()
            LoginManager.getInstance().loginFailed(OSResult.LOGIN_SELECT_UI_FAILED, "account is null")
        } else {
            currentAccountEntity = account
            LogUtils.d("account:$account")
            MDKOSTracker.trackAccountList(AccountListEvent.STAGE_REVEAL)
            val account_tips = account.getTipsAccount(true)
            mLayout = SelectLayout(
                sdkActivity,
                account_tips,
                account.loginNotice,
                account.icon
            )
            // Count 1 passes the clear icon and deleteCallback; count 3 passes the down arrow and
            // expandCallback, leaving the other pair null.
            val isSingle = PassportOSHelper.getAccountListCountExcludeThirdParty() == 1L
            mLayout?.update(
                currentAccountEntity,
                if (isSingle) Icon.getIconPath("sdk/img/input_clean_default.png") else null,
                if (isSingle) deleteCallback else null,
                if (isSingle) null else Icon.getIconPath("sdk/img/lastlogin_down_default.png"),
                if (isSingle) null else expandCallback
            )
            sdkActivity.setContentView(mLayout)
            // The right icon also routes through expandCallback, so its more-than-one-account
            // check applies to both entry points.
            mLayout?.setRightClickListener {
                expandCallback.invoke(it)
            }

            mLayout?.setOtherLoginListener {
                onClickOtherLogin()
                val passport = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                passport.showUI()
            }

            mLayout?.setLoginListener {
                // The uid is read before verification starts so the tracked event names the
                // account that was submitted.
                val uid = currentAccountEntity?.uid
                mPresenter.startVerify(currentAccountEntity)
                MDKOSTracker.trackAccountList(AccountListEvent.STAGE_LOGIN_START, uid)
            }

            mLayout?.onCloseListener = {
                MDKOSTracker.trackAccountList(AccountListEvent.STAGE_CLICK_EXIT)
            }
        }
    }

    /**
     * Only reacts when the deleted account is the shown one; deleting any other row leaves the
     * main layout unchanged.
     */
    private fun compareCurrent(accountEntity: AccountEntity) {
        if (currentAccountEntity?.uid == accountEntity.uid) {
            //--------delete current account, load first valid one ------
            currentAccountEntity = PassportOSHelper.getFirstAccountExcludeThirdParty()
            // No account left means this screen has nothing to show, so it hands over to the
            // account login UI and skips the layout refresh.
            if (currentAccountEntity == null) {
                val passport =
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                passport.showUI()
                return
            }
            val isSingle = PassportOSHelper.getAccountListCountExcludeThirdParty() == 1L
            mLayout?.update(
                currentAccountEntity,
                if (isSingle) Icon.getIconPath("sdk/img/input_clean_default.png") else null,
                if (isSingle) deleteCallback else null,
                if (isSingle) null else Icon.getIconPath("sdk/img/lastlogin_down_default.png"),
                if (isSingle) null else expandCallback
            )
            // The popup header is refreshed only when its content view is the expected layout
            // type, so the header and main layout show the same account.
            val popWindowLayout =
                if (window?.contentView is SelectWindowLayout) {
                    window?.contentView as SelectWindowLayout
                } else {
                    null
                }
            popWindowLayout?.update(currentAccountEntity)
        }
    }

    private fun onClickOtherLogin() {
        MDKOSTracker.trackAccountList(AccountListEvent.STAGE_CLICK_OTHER)
    }

    private fun reset(account: AccountEntity) {
        // Only accounts of TYPE_ACCOUNT have the stored key; e.g. uid 42 removes
        // "oversea_bind_email_dialog_time_42".
        if (account.type == AccountEntity.TYPE_ACCOUNT) {
            val flag = "oversea_bind_email_dialog_time_" + account.uid
            PreferenceTools.remove(mSdkActivity, flag)
        }
    }

    private fun showPopupwindow() {
        // Returns early so repeated taps while the list is open do not stack popups.
        if (window != null && window?.isShowing!!) {
            return
        }
        val recyclerView = RecyclerView(sdkActivity)
        recyclerView.layoutManager = LinearLayoutManager(sdkActivity)
        val accountList = PassportOSHelper.getAccountListExcludeThirdParty()
        // Without a first account there is nothing to list, so no popup is built.
        val firstAccount = PassportOSHelper.getFirstAccountExcludeThirdParty() ?: return
        val layout = SelectWindowLayout(
            sdkActivity,
            currentAccountEntity ?: firstAccount,
            recyclerView
        )
        layout.setClickListener {
            window?.dismiss()
        }
        // The popup takes the select area's width plus 2 pixels and is created focusable.
        val width: Int = mLayout!!.selectWidth + 2
        window = PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // The adapter gets this mutable copy so a deleted row can be removed by position without
        // reloading the list.
        val accountList1 = accountList?.toMutableList()
        recyclerView.adapter = SelectAdapter(sdkActivity.applicationContext, accountList1, {
            accountEntity ->
            MDKOSTracker.trackAccountList(AccountListEvent.STAGE_CHOOSE_ACCOUNT, accountEntity.uid)
            // Mode is worked out from the stored count at tap time, so deletions made while the
            // list is open are reflected.
            val isSingle = PassportOSHelper.getAccountListCountExcludeThirdParty() == 1L
            currentAccountEntity = accountEntity
            mLayout?.update(
                accountEntity,
                if (isSingle) Icon.getIconPath("sdk/img/input_clean_default.png") else null,
                if (isSingle) deleteCallback else null,
                if (isSingle) null else Icon.getIconPath("sdk/img/lastlogin_down_default.png"),
                if (isSingle) null else expandCallback
            )
            val popWindowLayout =
                if (window?.contentView is SelectWindowLayout) {
                    window?.contentView as SelectWindowLayout
                } else {
                    null
                }
            popWindowLayout?.update(accountEntity)
            window?.dismiss()
        }, {
            position, accountEntity ->
            TwoBottomBtnDialog(sdkActivity) { which ->
                if (which == TwoBottomBtnDialog.RIGHT) {
                    MDKOSTracker.trackAccountList(AccountListEvent.STAGE_DELETE_ACCOUNT, accountEntity.uid)
                    reset(accountEntity)
                    PassportOSHelper.deleteAccount(accountEntity)
                    // The row is dropped from the adapter's copy after the stored account is
                    // deleted, keeping position and data in step before the refresh.
                    accountList1?.removeAt(position)
                    recyclerView.adapter?.notifyDataSetChanged()
                    // Runs after deletion so, when the shown account was removed, the first
                    // remaining account is picked instead.
                    compareCurrent(accountEntity)
                    // At one remaining account the list is closed; the dismiss listener then
                    // switches the layout to single mode with the delete action.
                    if (PassportOSHelper.getAccountListCountExcludeThirdParty() == 1L) {
                        window?.dismiss()
                    }
                }
            }.show()
        }, {
            // Only tracks the click; the adapter's own handling decides what follows.
            onClickOtherLogin()
        })

        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // init decoration
        val decor = DividerItemDecoration(sdkActivity, DividerItemDecoration.VERTICAL)
        decor.setDrawable(
            InsetDrawable(
                object : GradientDrawable() {
                    init {
                        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(sdkActivity, 2f))
                        setColor(UIConfigCenter.Colors.LIST_STROKE)
                    }
                },
                ScreenUtils.getDesignPx(sdkActivity, 24f),
                0,
                ScreenUtils.getDesignPx(sdkActivity, 24f),
                0
            )
        )
        recyclerView.addItemDecoration(decor)

        window?.animationStyle = OverseaLoginIds.Styles.PopWindow
        window?.setBackgroundDrawable(ColorDrawable(0xffffff))

        // The negative y offset of selectHeight lifts the popup so it covers the select view
        // rather than opening below it.
        window?.showAsDropDown(mLayout!!.selectView, 0, -mLayout!!.selectHeight)
        window?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Dismissal by any path puts back the icons for the current count, undoing the up
                // arrow set by expandCallback.
                val isSingle = PassportOSHelper.getAccountListCountExcludeThirdParty() == 1L
                mLayout?.update(
                    currentAccountEntity,
                    if (isSingle) Icon.getIconPath("sdk/img/input_clean_default.png") else null,
                    if (isSingle) deleteCallback else null,
                    if (isSingle) null else Icon.getIconPath("sdk/img/lastlogin_down_default.png"),
                    if (isSingle) null else expandCallback
                )
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Events with more than one pointer are reported as handled and never reach the views, so
        // only single-touch input is processed.
        return if (ev.pointerCount <= 1) {
            super.dispatchTouchEvent(ev)
        } else {
            true
        }
    }

    /**
     * The presenter type depends on whether passport is open; both are created with this screen.
     */
    override fun getPresenter(): SelectUiPresenter =
        if (PassportOSHelper.isOpenPassport()) {
            PassportSelectUiPresenter(this)
        } else SelectUiPresenter(this)
}
