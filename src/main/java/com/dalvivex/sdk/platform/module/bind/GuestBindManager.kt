/*
 * Shows a guest account prompt as a TipsDialog with two localized buttons and a close icon, and
 * keeps that dialog so the close handler can dismiss it. One shared instance comes from
 * getInstance. Each member first asks the companion runtimeDirector whether its call index is
 * redirected. If it is, the member hands its arguments to invocationDispatch and returns that
 * result instead of running its own body. The close handler only has something to dismiss after
 * showGuestBindDialog has assigned the dialog property.
 */
package com.dalvivex.sdk.platform.module.bind

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.TipsDialog
import com.dalvivex.sdk.platform.common.view.TipsLayout
import com.dalvivex.sdk.platform.constants.Icon

class GuestBindManager {

    /**
     * Holds the last dialog shown. Each showGuestBindDialog call overwrites it, so an earlier
     * dialog is no longer reachable through this property. The getter uses redirect index 0 and
     * the setter index 1.
     */
    var dialog: Dialog? = null
        get() {
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector?.invocationDispatch(0, this, arrayOf()) as Dialog?
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector?.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    //保持单例
    companion object {
        // hotfix redirect hook for GuestBindManager
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        // hotfix redirect hook for the companion itself
        var companionRuntimeDirector: RuntimeDirector? = null

        @Volatile
        @JvmField
        var INSTANCE: GuestBindManager? = null

        fun getInstance(): GuestBindManager {
            if (companionRuntimeDirector?.isRedirect(0) == true) {
                return companionRuntimeDirector?.invocationDispatch(
                    0,
                    this,
                    arrayOf()
                ) as GuestBindManager
            }
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: GuestBindManager().also { INSTANCE = it }
            }
        }
    }

    fun showGuestBindDialog(context: Context) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, arrayOf(context))
            return
        }
        val registerButtonText = OSTools.getString("register_now")
        val hasAccountButtonText = OSTools.getString("existing_account")
        val buttonTexts = arrayOf(registerButtonText, hasAccountButtonText)
        val iconPath = Icon.getIconPath("sdk/img/nav_close_default.png")
        val noticeText = OSTools.getString("guest_bind_phone_notice")
        // This anonymous listener declares its own runtimeDirector, which shadows the companion
        // field inside its methods, so its indices 0 to 2 are counted apart from the manager's.
        val clickListener = object : TipsLayout.TitleClickListener {
            var runtimeDirector: RuntimeDirector? = null

            override fun onRight() {
                if (runtimeDirector?.isRedirect(2) == true) {
                    runtimeDirector?.invocationDispatch(2, this, arrayOf())
                    return
                }
                // Dismisses through the property rather than the local tipsDialog, so it acts on
                // whichever dialog was stored last; if dialog is null, nothing happens.
                dialog?.dismiss()
            }

            override fun onLeft() {
                if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector?.invocationDispatch(0, this, arrayOf())
                    return
                }
            }

            override fun onMid() {
                if (runtimeDirector?.isRedirect(1) == true) {
                    runtimeDirector?.invocationDispatch(1, this, arrayOf())
                    return
                }
            }
        }
        // Like the title listener, this object has its own runtimeDirector and redirect indices,
        // separate from the manager's.
        val multipleClickListener = object : TipsLayout.MultipleButtonClickListener {
            var runtimeDirector: RuntimeDirector? = null

            override fun onClick(button: MainStyleButton) {
                if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector?.invocationDispatch(0, this, arrayOf(button))
                    return
                }
                if (TextUtils.equals(button.text, registerButtonText)) {
                } else if (TextUtils.equals(button.text, hasAccountButtonText)) {
                }
            }
        }
        // The spread operator passes the two labels as separate vararg entries, with the register
        // label first.
        val tipsDialog = TipsDialog(context, "", "", iconPath, noticeText, clickListener, multipleClickListener, *buttonTexts)
        // Stored before show() so the close handler can reach the dialog as soon as it is visible.
        dialog = tipsDialog
        tipsDialog.show()
    }
}
