/*
 * Fills the elements of the "Login.SuccessTip" event from the signed-in account in SdkConfig.
 * prepareUI registers a tip text element and an account icon element in that event's elements
 * manager. It must run after an account is set and before those elements are read, because with no
 * current account it returns and registers nothing. The event itself uses the NONE lifecycle
 * presenter, so it has no presenter state of its own.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaRen.support.utils.StringUtils
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon

abstract class LoginSuccessUIEvent : AbstractComboUIEvent<IUILifecycle>("Login.SuccessTip") {
    override val lifecyclePresenter: IUILifecycle
        get() = IUILifecycle.NONE.INSTANCE

    companion object {
        fun prepareUI() {
            val currentUser = SdkConfig.getInstance().currentAccountEntity ?: return

            // default texts
            val welcomeText = if (currentUser.type == 3)
                // Account type 3 takes the guest_login_tips string as is, and every other type
                // formats tips_enter_game with tipsAccount.
                OSTools.getString("guest_login_tips")
            else
                StringUtils.safeFormat(
                    OSTools.getString("tips_enter_game"),
                    currentUser.tipsAccount
                )

            val manager =
                ReplaceableUIManager.getInterfaceEvent("Login.SuccessTip").elementsManager()
            // Both elements registered here use a no-op handler, so they carry only their value.
            manager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.SuccessTip.Tip",
                    { _, _ -> },
                    welcomeText,
                    true,
                    null
                )
            )

            // The account's icon path is compared with each resolved default icon path in turn,
            // and the first equal one picks the name; a path equal to none of them falls to
            // "UserName".
            val defaultIcon = when (currentUser.icon) {
                Icon.getIconPath("sdk/img/login_method_email_default.png") -> {
                    "Email"
                }
                Icon.getIconPath("sdk/img/login_method_google_default.png") -> {
                    // Google
                    "Google"
                }
                Icon.getIconPath("sdk/img/login_method_facebook_default.png") -> {
                    // Facebook
                    "Facebook"
                }
                Icon.getIconPath("sdk/img/login_method_twitter_default.png") -> {
                    // Twitter
                    "Twitter"
                }
                Icon.getIconPath("sdk/img/login_method_discord_default.png") -> {
                    // Discord
                    "Discord"
                }
                Icon.getIconPath("sdk/img/login_method_guest_default.png") -> {
                    // Guest
                    "Guest"
                }
                Icon.getIconPath("sdk/img/login_method_hoyolab_default.png") -> {
                    // HoYoLab
                    "HoYoLab"
                }
                else -> {
                    "UserName"
                }
            }

            manager.registerElement(
                ComboElementFactory.baseElement(
                    "Login.SuccessTip.AccountIcon",
                    { _, _ -> },
                    defaultIcon,
                    true,
                    null
                )
            )
        }
    }
}
