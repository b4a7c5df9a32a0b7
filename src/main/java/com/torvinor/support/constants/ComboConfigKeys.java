/*
 * Holds the string keys used to look up configuration values: switches, counts, intervals, limits
 * and compatibility settings. Every key is a public static final String, so code reads the
 * constants directly. The private constructor leaves INSTANCE as the only object.
 */
package com.torvinor.support.constants;

import kotlin.Deprecated;

import org.jetbrains.annotations.NotNull;

/**
 * Combo配置服务下发的key常量类
 */
public final class ComboConfigKeys {

    /**
     * 复制功能高敏开关
     */
    @NotNull
    public static final String DISABLE_PASTE_BOARD = "disable_pasteboard";

    @NotNull
    public static final String COMBO_CLIENT_CONFIG = "combo_client_config";

    @NotNull
    public static final String VALS = "vals";

    /**
     * google查询商品重试次数
     */
    @NotNull
    public static final String GET_GOOGLE_PRODUCT_INFO_RETRY_COUNT = "google_product_info_retry_count";

    @NotNull
    public static final String ENABLE_BIND_GOOGLE_PAY_AID_UID = "enable_bind_google_pay_aid_uid";

    @NotNull
    public static final String HTTP_KEEP_ALIVE_TIME = "http_keep_alive_time";

    @NotNull
    public static final String LAUNCH_USER_AGREEMENT_TIMEOUT = "launch_user_agreement_timeout";

    @NotNull
    public static final String LOGIN_FLOW_NOTIFICATION = "login_flow_notification";

    @NotNull
    public static final String RESUME_UNITY_FOCUS = "resume_unity_focus";

    @NotNull
    public static final String SET_CONSENT_BY_AGE_COUNTRY = "set_consent_by_age_country";

    @NotNull
    public static final String SET_CONSENT_FALSE_COUNTRY = "set_consent_false_country";

    @NotNull
    public static final String ENABLE_GOOGLE_CREDENTIAL_LOGIN = "enable_google_credential_login";

    /**
     * The constant splits WEB_VIEW into two words, but the key is webview_track_divisor. Lookups
     * match on the string value only.
     */
    @NotNull
    public static final String WEB_VIEW_TRACK_DIVISOR = "webview_track_divisor";

    @NotNull
    public static final String SHARE_PINTEREST_COMPAT_CONFIG = "share_pinterest_compat_config";

    @NotNull
    public static final String SHARE_TWITTER_COMPAT_CONFIG = "share_twitter_compat_config";

    /**
     * The constant name says WATER_MARK while the key string says watermark. Only the string
     * decides which entry is read.
     */
    @NotNull
    public static final String WATER_MARK_ENABLE_WEB_NOTICE = "watermark_enable_web_notice";

    /**
     * This key is marked deprecated through the empty method below, but the constant itself is
     * still an ordinary usable string.
     */
    @NotNull
    public static final String ENABLE_USER_CENTER_V2 = "enable_user_center_v2";

    /**
     * Empty method with no body. It exists only to carry the deprecation annotation for
     * ENABLE_USER_CENTER_V2 so that tools reading annotations can see it.
     */
    @Deprecated(message = "since 2.43")
    public static void getENABLE_USER_CENTER_V2$annotations() {}

    @NotNull
    public static final String DISABLE_EMAIL_BIND_SKIP = "disable_email_bind_skip";

    /**
     * 禁用设备上限
     */
    @NotNull
    public static final String DISABLE_DEVICE_LIMIT = "disable_device_limit";

    @NotNull
    public static final String ENABLE_WEBVIEW_UNI_COMMAND_TAKE_OVER = "enable_webview_uni_command_take_over";

    @NotNull
    public static final String PAY_PLATFORM_H5_LOADING_LIMIT = "pay_platform_h5_loading_limit";

    @NotNull
    public static final String DISABLE_SILENT_NOTIFY_REPORT = "disable_silent_notify_report";

    /**
     * 绑定邮箱提醒开关
     */
    @NotNull
    public static final String EMAIL_BIND_REMIND = "email_bind_remind";

    /**
     * 绑定邮箱提醒间隔
     */
    @NotNull
    public static final String EMAIL_BIND_REMIND_INTERVAL = "email_bind_remind_interval";

    @NotNull
    public static final String ENABLE_REGISTER_AUTOLOGIN = "enable_register_autologin";

    /**
     * The constant name ends in SWITCH while the key ends in _enable. Renaming the constant
     * changes nothing at runtime, but editing the string changes which configuration entry is
     * read.
     */
    @NotNull
    public static final String BOX_GOOGLE_GAME_SERVICE_SWITCH = "box_google_game_service_enable";

    /**
     * webview开启joypad
     */
    @NotNull
    public static final String ENABLE_WEBVIEW_JOYPAD = "enable_webview_joypad";
    /**
     * webview打开H5结算
     */
    @NotNull
    public static final String ENABLE_WEB_CHECKOUT = "enable_web_checkout";

    @NotNull
    public static final String KIBANA_DB_IS_UPDATE = "kibana_db_is_update";

    /**
     * 列表商品加载方式
     */
    @NotNull
    public static final String LIST_GOODS_WORK_MODE = "list_goods_work_mode";

    @NotNull
    public static final String ENABLE_BILLING_PROGRAMS = "enable_billing_programs";

    @NotNull
    public static final String ENABLE_NOTICE_JOYPAD = "enable_notice_joypad";
    /**
     * google pay 取消订单回调参数
     */
    @NotNull
    public static final String ENABLE_GOOGLE_CANCEL_CALLBACK = "enable_google_cancel_callback";
    /**
     * 隐私协议开关
     */
    @NotNull
    public static final String CONSENT_BANNER_ENABLE = "consent_banner_enable";

    @NotNull
    public static final String ENABLE_CONSENT_BY_COUNTRY = "enable_consent_by_country";

    /**
     * Single shared instance. The class has no instance state, so this only serves callers that
     * need an object reference.
     */
    @NotNull
    public static final ComboConfigKeys INSTANCE = new ComboConfigKeys();

    /**
     * A private constructor means no instance can be made outside this class.
     */
    private ComboConfigKeys() {
        // no inst
    }
}
