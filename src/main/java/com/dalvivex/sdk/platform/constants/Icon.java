/*
 * Collects image asset paths as string constants under two directories: BASE for the normal set
 * and PATH for the skin set, plus bare file names in Ext. Callers hand one of these paths to
 * getIconPath, which removes the BASE text and asks the shared com.torvinor.support.base.Icon
 * registry for the image by the remaining name. Every constant is a compile-time constant, so
 * callers get the literal text inlined and must be rebuilt when a directory or file name changes.
 * The only mutable state is m__m, which can take over getIconPath.
 */
package com.dalvivex.sdk.platform.constants;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class Icon {
    /**
     * Redirector consulted by getIconPath; while it is null or not redirecting index 0, the method
     * does its own lookup.
     */
    public static RuntimeDirector m__m;
    /**
     * Prefix of the first group; it ends with a slash so each constant below only appends a file
     * name, e.g. CLOSE is sdk/image/mdkos/normal/close.png. getIconPath strips exactly this text,
     * so changing it changes every name the registry receives.
     */
    public static final String BASE = "sdk/image/mdkos/normal/";
    /**
     * TITLE resolves to logo.png under BASE, so getIconPath hands the registry just logo.png.
     */
    public static final String TITLE = BASE + "logo.png";
    /**
     * Names ending in .9.png follow the Android nine-patch convention for stretchable images; the
     * others are plain PNGs.
     */
    public static final String BG = BASE + "bg.9.png";
    public static final String BG_TWO = BASE + "bg_two.9.png";

    public static final String INPUT_BG = BASE + "input_bg.9.png";
    public static final String SELECT_BG = BASE + "select_bg.9.png";
    public static final String BTN = BASE + "btn.9.png";
    public static final String BTN_PRESSED = BASE + "btn_pressed.9.png";
    public static final String BTN_FRAME = BASE + "btn_frame.9.png";

    public static final String BACK = BASE + "back.png";
    public static final String WEB_BACK = BASE + "web_back.png";
    public static final String WEB_BACK_PRESSED = BASE + "web_back_pressed.png";
    public static final String WEB_BACK_GRAY = BASE + "web_back_gray.png";
    public static final String WEB_NEXT = BASE + "web_next.png";
    public static final String WEB_NEXT_GRAY = BASE + "web_next_gray.png";
    /**
     * The refresh constant resolves to the file retryGoogleOrder.png, so renaming that asset has
     * to be matched here.
     */
    public static final String WEB_REFRESH = BASE + "retryGoogleOrder.png";

    /**
     * Close images come in plain and WEB_ forms, each paired with a _PRESSED file of the same base
     * name.
     */
    public static final String CLOSE = BASE + "close.png";
    public static final String CLOSE_PRESSED = BASE + "close_pressed.png";
    public static final String WEB_CLOSE = BASE + "web_close.png";
    public static final String WEB_CLOSE_PRESSED = BASE + "web_close_pressed.png";

    public static final String EYES_OPEN = BASE + "eyes_open.png";
    public static final String EYES_CLOSE = BASE + "eyes_close.png";
    public static final String QUESTION = BASE + "question.png";
    public static final String PAY_QUESTION = BASE + "pay_question.png";
    public static final String ACCOUNT_LIST_DELETE = BASE + "account_list_delete.png";
    public static final String DELETE = BASE + "delete.png";
    public static final String TIPS = BASE + "tips.png";
    public static final String CLEAR = BASE + "clear.png";

    public static final String SELECT_TIME = BASE + "select_time.png";
    public static final String SELECT_EMAIL = BASE + "select_email.png";
    public static final String SELECT_PHONE = BASE + "select_phone.png";
    public static final String SELECT_USERNAME = BASE + "select_username.png";
    public static final String SELECT_DOWN = BASE + "select_down.png";
    public static final String SELECT_UP = BASE + "select_up.png";
    public static final String ACCOUNT = BASE + "select_account.png";

    /**
     * Case is part of the file name, as in Twitter.png, so the constant text must match the asset
     * file exactly.
     */
    public static final String FACEBOOK = BASE + "facebook.png";
    public static final String FACEBOOK_PRESSED = BASE + "facebook_pressed.png";
    public static final String SELECT_GOOGLE = BASE + "select_google.png";
    public static final String SELECT_GOOGLE_PRESSED = BASE + "select_google_pressed.png";
    public static final String TWITTER = BASE + "Twitter.png";
    public static final String TWITTER_PRESSED = BASE + "Twitter_pressed.png";
    public static final String MORE = BASE + "more.png";
    public static final String MORE_PRESSED = BASE + "more_pressed.png";
    public static final String GUEST = BASE + "select_guest.png";
    public static final String GUEST_PRESSED = BASE + "select_guest_pressed.png";

    /**
     * Last constant built on BASE; everything after it is built on PATH.
     */
    public static final String AUTO_LOGIN_LOADING = BASE + "auto_login_loading.png";
    /**
     * Directory for the SKIN_ constants; it does not contain the BASE text, so getIconPath passes
     * these paths through unchanged, e.g. SKIN_NAV_BACK reaches the registry as
     * sdk/img/nav_back_default.png.
     */
    public static final String PATH = "sdk/img/";


    /**
     * Skin file names carry their state as a suffix (_default, _pressed, _hover, _disable), so
     * each state of a control needs its own constant.
     */
    public static final String SKIN_BG_PRIMARY= PATH + "m_alert_bg_primary_default.png";
    public static final String SKIN_BG_SECONDARY= PATH + "m_alert_bg_secondary_default.png";
    public static final String SKIN_INPUT_BG= PATH + "m_input_bg_default.png";
    public static final String SKIN_INPUT_BG_PRESSED= PATH + "m_input_bg_pressed.png";
    public static final String SKIN_INPUT_BG_DISABLE= PATH + "m_input_bg_disable.png";
    public static final String SKIN_ACCOUNT_LIST_BG= PATH + "m_account_list_bg_default.png";
    public static final String SKIN_LOADING_DBG= PATH + "loading_dbg_default.png";
    public static final String SKIN_LAST_LOGIN_BG= PATH + "m_lastlogin_bg_default.png";
    public static final String SKIN_LAST_LOGIN_DOWN= PATH + "lastlogin_down_default.png";
    public static final String SKIN_LAST_LOGIN_DOWN_HOVER= PATH + "lastlogin_down_hover.png";
    public static final String SKIN_LAST_LOGIN_DOWN_PRESSED= PATH + "lastlogin_down_pressed.png";
    public static final String SKIN_LAST_LOGIN_UP= PATH + "lastlogin_up_default.png";
    public static final String SKIN_LAST_LOGIN_UP_HOVER= PATH + "lastlogin_up_hover.png";
    public static final String SKIN_LAST_LOGIN_UP_PRESSED= PATH + "lastlogin_up_pressed.png";
    public static final String SKIN_NAV_BACK= PATH + "nav_back_default.png";
    public static final String SKIN_NAV_BACK_PRESSED= PATH + "nav_back_pressed.png";
    public static final String SKIN_NAV_CLOSE= PATH + "nav_close_default.png";
    public static final String SKIN_NAV_CLOSE_PRESSED= PATH + "nav_close_pressed.png";
    public static final String SKIN_NAV_HELP= PATH + "nav_help_default.png";
    public static final String SKIN_NAV_HELP_PRESSED= PATH + "nav_help_pressed.png";
    public static final String SKIN_18_LOGO_FULL= PATH + "18logo_full_default.png";
    public static final String SKIN_18_LOGO_FULL_PRESSED= PATH + "18logo_full_pressed.png";
    public static final String SKIN_18_LOGO_MINI= PATH + "18logo_mini_default.png";
    public static final String SKIN_18_LOGO_MINI_PRESSED= PATH + "18logo_mini_pressed.png";
    public static final String SKIN_BTN_PRIMARY= PATH + "m_btn_primary_default.png";
    public static final String SKIN_BTN_PRIMARY_PRESSED= PATH + "m_btn_primary_pressed.png";
    public static final String SKIN_BTN_PRIMARY_DISABLE= PATH + "m_btn_primary_disable.png";
    public static final String SKIN_BTN_SECONDARY= PATH + "m_btn_secondary_default.png";
    public static final String SKIN_BTN_SECONDARY_PRESSED= PATH + "m_btn_secondary_pressed.png";
    public static final String SKIN_BTN_SECONDARY_DISABLE= PATH + "m_btn_secondary_disable.png";
    public static final String SKIN_CHECK_BOX= PATH + "checkbox_default.png";
    public static final String SKIN_CHECK_BOX_PRESSED= PATH + "checkbox_pressed.png";
    public static final String SKIN_RADIO_BTN= PATH + "radiobtn_default.png";
    public static final String SKIN_RADIO_BTN_PRESSED= PATH + "radiobtn_pressed.png";
    public static final String SKIN_INFO_BG= PATH + "m_info_bg_default.png";
    public static final String SKIN_INPUT_CLEAN= PATH + "input_clean_default.png";
    public static final String SKIN_INPUT_CLEAN_HOVER= PATH + "input_clean_hover.png";
    public static final String SKIN_INPUT_CLEAN_PRESSED= PATH + "input_clean_pressed.png";
    public static final String SKIN_LOGO= PATH + "img_logo_default.png";
    public static final String SKIN_LOGO_VN= PATH + "logo_vn_default.png";
    public static final String SKIN_LOGIN_BANNER_BG= PATH + "m_loginbanner_bg_default.png";
    public static final String SKIN_LOGIN_METHOD_GOOGLE= PATH + "login_method_google_default.png";
    public static final String SKIN_LOGIN_METHOD_GOOGLE_PRESSED= PATH + "login_method_google_pressed.png";
    public static final String SKIN_LOGIN_METHOD_DISCORD= PATH + "login_method_discord_default.png";
    public static final String SKIN_LOGIN_METHOD_DISCORD_PRESSED= PATH + "login_method_discord_pressed.png";
    public static final String SKIN_LOGIN_METHOD_TWITTER= PATH + "login_method_twitter_default.png";
    public static final String SKIN_LOGIN_METHOD_TWITTER_PRESSED= PATH + "login_method_twitter_pressed.png";
    public static final String SKIN_LOGIN_METHOD_FACEBOOK= PATH + "login_method_facebook_default.png";
    public static final String SKIN_LOGIN_METHOD_FACEBOOK_PRESSED= PATH + "login_method_facebook_pressed.png";
    public static final String SKIN_LOGIN_METHOD_HOYOLAB= PATH + "login_method_hoyolab_default.png";
    public static final String SKIN_LOGIN_METHOD_HOYOLAB_PRESSED= PATH + "login_method_hoyolab_pressed.png";
    public static final String SKIN_LOGIN_METHOD_EMAIL= PATH + "login_method_email_default.png";
    public static final String SKIN_LOGIN_METHOD_EMAIL_PRESSED= PATH + "login_method_email_pressed.png";
    public static final String SKIN_LOGIN_METHOD_TIME= PATH + "login_method_time_default.png";
    public static final String SKIN_LOGIN_METHOD_ACCOUNT= PATH + "login_method_account_default.png";
    public static final String SKIN_LOGIN_METHOD_ACCOUNT_PRESSED= PATH + "login_method_account_pressed.png";
    public static final String SKIN_LOGIN_METHOD_GUEST= PATH + "login_method_guest_default.png";
    public static final String SKIN_LOGIN_METHOD_GUEST_PRESSED= PATH + "login_method_guest_pressed.png";
    public static final String SKIN_LOGIN_METHOD_MORE= PATH + "login_method_more_default.png";
    public static final String SKIN_LOGIN_METHOD_MORE_PRESSED= PATH + "login_method_more_pressed.png";

    /**
     * With redirection off, String.replace removes every occurrence of BASE, not only a leading
     * one, and the remainder is looked up. For example, BTN_PRESSED becomes btn_pressed.9.png. A
     * null icon throws NullPointerException at replace.
     */
    public static String getIconPath(String icon) {
        RuntimeDirector runtimeDirector = m__m;
        // Index 0 identifies this method to the redirector; the receiver is null because the
        // method is static, and the argument array carries icon.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (String) runtimeDirector.invocationDispatch(0, null, new Object[]{icon});
        }
        return com.torvinor.support.base.Icon.INSTANCE.getIcon(icon.replace(BASE, ""));
    }

    /**
     * Bare file names with no directory; getIconPath passes them through unchanged because they
     * contain no BASE text. Ext.INPUT_BG is input_bg.9.png, while the outer INPUT_BG includes
     * BASE.
     */
    public static class Ext {
        public static final String BG = "bg.png";
        public static final String BG_HEIGHT_460 = "height_460.png";
        public static final String BTN = "btn.png";
        public static final String INPUT_BG = "input_bg.9.png";
        public static final String TIPS_BG = "tips_bg.png";
    }

}
