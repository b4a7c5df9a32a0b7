/*
 * Builds relative asset paths for SDK images kept under sdk/img/. getIcon adds that folder prefix
 * to a bare file name and returns a name that already has the prefix unchanged, so applying it
 * twice gives the same path. The constants hold the same kind of paths, fixed at compile time,
 * usually one entry per visual state such as default, pressed or disable. Only getIcon can be
 * redirected through the director field; the const values are inlined where they are used and
 * bypass it.
 */
package com.torvinor.support.base

import android.text.TextUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object Icon {

    /**
     * When set, and when it reports a redirect for index 0, getIcon skips its own logic and
     * returns the string the director supplies.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    fun getIcon(subName: String): String {
        if (m__m?.isRedirect(0) == true) {
            return m__m?.invocationDispatch(
                0,
                this,
                arrayOf(subName)
            ) as String
        }
        // Empty input yields an empty string rather than the bare folder path sdk/img/.
        if (TextUtils.isEmpty(subName)) {
            return ""
        }
        // For example, "logo.png" becomes "sdk/img/logo.png", while "sdk/img/logo.png" is returned
        // as is; "img/logo.png" is still prefixed, because only the full PATH is checked.
        return if (subName.startsWith(PATH)) {
            subName
        } else {
            "$PATH$subName"
        }
    }


    /**
     * Unlike the entries below, this name has no PATH prefix and no .png extension; passing it to
     * getIcon would add the prefix.
     */
    const val NOTICE_ICON_LOCAL_NAME = "jpush_notification_icon"
    /**
     * Every path below is built from this prefix, so changing it moves them all; the trailing
     * slash stops startsWith from matching a longer folder name such as sdk/imgs.
     */
    const val PATH = "sdk/img/"
    const val NOTICE_PIC_CLOSE = PATH + "popimage_close_default.png"
    const val WEBVIEW_NAV_BG = PATH + "webview_nav_default.png"
    const val WEBVIEW_NAV_BACK = PATH + "webview_nav_left_default.png"
    /**
     * Navigation buttons come in separate default, pressed and disable image files, one per state.
     */
    const val WEBVIEW_NAV_BACK_PRESSED = PATH + "webview_nav_left_pressed.png"
    const val WEBVIEW_NAV_BACK__DISABLE = PATH + "webview_nav_left_disable.png"
    const val WEBVIEW_NAV_NEXT = PATH + "webview_nav_right_default.png"
    const val WEBVIEW_NAV_NEXT_PRESSED = PATH + "webview_nav_right_pressed.png"
    const val WEBVIEW_NAV_NEXT_DISABLE = PATH + "webview_nav_right_disable.png"

    const val WEBVIEW_NAV_REFRESH = PATH + "webview_nav_refresh_default.png"
    const val WEBVIEW_NAV_REFRESH_PRESSED = PATH + "webview_nav_refresh_pressed.png"
    const val WEBVIEW_NAV_CLOSE = PATH + "webview_nav_close_default.png"
    const val WEBVIEW_NAV_CLOSE_PRESSED = PATH + "webview_nav_close_pressed.png"

    /**
     * Full-screen backgrounds, loading spinners and status images, each with only a default state.
     */
    const val WEBVIEW_BG = PATH + "webview_bg_default.png"
    const val WEBVIEW_LOADING = PATH + "webview_loading_default.png"
    const val STATE_FAILURE = PATH + "states_failure_default.png"
    const val DESCRIPTION_ALERT = PATH + "description_alert_default.png"
    const val DBG_LOADING = PATH + "loading_dbg_default.png"

    const val NAV_BACK = PATH + "nav_back_default.png"
    const val NAV_BACK_PRESSED = PATH + "nav_back_pressed.png"
    const val NAV_HELP = PATH + "nav_help_default.png"
    const val NAV_HELP_PRESSED = PATH + "nav_help_pressed.png"
    const val NAV_CLOSE = PATH + "nav_close_default.png"
    const val NAV_CLOSE_PRESSED = PATH + "nav_close_pressed.png"

    /**
     * Text-field accessories: the clear button has a pressed state, while the hide and show
     * toggles have one image each.
     */
    const val INPUT_CLEAN = PATH + "input_clean_default.png"
    const val INPUT_CLEAN_PRESSED = PATH + "input_clean_pressed.png"
    const val INPUT_HIDE = PATH + "input_hide_default.png"
    const val INPUT_SHOW = PATH + "input_show_default.png"

    const val BG_ACCOUNT_LIST = PATH + "m_account_list_bg_default.png"
    const val BG_ACCOUNT_LIST_PRESSED = PATH + "m_account_list_bg_pressed.png"
    const val BG_INPUT_DEFAULT = PATH + "m_input_bg_default.png"
    const val BG_INPUT_ACTIVE = PATH + "m_input_bg_active.png"

    /**
     * Buttons and login-method tiles follow the same naming pattern: a default file plus matching
     * pressed and, for buttons, disable files.
     */
    const val BTN_PRIMARY = PATH + "m_btn_primary_default.png"
    const val BTN_PRIMARY_PRESSED = PATH + "m_btn_primary_pressed.png"
    const val BTN_PRIMARY_DISABLE = PATH + "m_btn_primary_disable.png"
    const val BTN_SECONDARY = PATH + "m_btn_secondary_default.png"
    const val BTN_SECONDARY_PRESSED = PATH + "m_btn_secondary_pressed.png"
    const val BTN_SECONDARY_DISABLE = PATH + "m_btn_secondary_disable.png"
    const val BG_PRIMARY = PATH + "m_alert_bg_primary_default.png"
    const val BG_SECONDARY = PATH + "m_alert_bg_secondary_default.png"
    const val LOGIN_TAPTAP = PATH + "login_method_taptap_default.png"
    const val LOGIN_TAPTAP_PRESSED = PATH + "login_method_taptap_pressed.png"
    const val LOGIN_ACCOUNT = PATH + "login_method_account_default.png"
    const val LOGIN_ACCOUNT_PRESSED = PATH + "login_method_account_pressed.png"
    const val LOGIN_EMAIL = PATH + "login_method_email_default.png"
    const val LOGIN_EMAIL_PRESSED = PATH + "login_method_email_pressed.png"
    const val LOGIN_QUICKSTART = PATH + "login_method_quickstart_default.png"
    const val LOGIN_QUICKSTART_PRESSED = PATH + "login_method_quickstart_pressed.png"
    const val LOGO = PATH + "img_logo_default.png"
    const val BG_LOGIN_BANNER = PATH + "m_loginbanner_bg_default.png"
    const val SCAN_LINE = PATH + "scan_line_default.png"
    const val SCAN_BORDER = PATH + "scan_border_default.png"

    const val RADIO_BTN = PATH + "radiobtn_default.png"
    const val RADIO_BTN_PRESSED = PATH + "radiobtn_pressed.png"
    const val CHECKBOX = PATH + "checkbox_default.png"
    /**
     * The selected state of a checkbox reuses the pressed image; no separate selected file exists.
     */
    const val CHECKBOX_SELECTED = PATH + "checkbox_pressed.png"



    /**
     * Gamepad button glyphs, one group per controller family, each with a default image only.
     */
    const val XBOX_A = PATH + "xbox_a_default.png"
    const val XBOX_B = PATH + "xbox_b_default.png"
    const val XBOX_LB = PATH + "xbox_lb_default.png"
    const val XBOX_RB = PATH + "xbox_rb_default.png"
    const val PS4_CROSS = PATH + "ps4_cross_default.png"
    const val PS4_CIRCLE = PATH + "ps4_circle_default.png"
    const val PS4_L1 = PATH + "ps4_l1_default.png"
    const val PS4_R1 = PATH + "ps4_r1_default.png"
    const val PS5_CROSS = PATH + "ps5_cross_default.png"
    const val PS5_CIRCLE = PATH + "ps5_circle_default.png"
    const val PS5_L1 = PATH + "ps5_l1_default.png"
    const val PS5_R1 = PATH + "ps5_r1_default.png"

    const val SCAN_CLOSE = PATH + "scan_close_default.png"
    const val PERMISSION_TIPS_ICON = PATH + "permission_tips_icon_default.png"
}
