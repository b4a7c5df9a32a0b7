/*
 * Declares the identifiers for on-screen texts and error messages as String constants, with no
 * logic. The values are lowercase underscore keys, not the wording itself. Many carry a combo_
 * prefix and the rest do not, and a constant's name does not always match its value, so search by
 * value when tracing use.
 */
package com.torvinor.module.platform.constants;

import org.jetbrains.annotations.NotNull;

/**
 * @Description: 显示的文字或错误码相关
 */
public final class UiStringConst {

    /**
     * Declared before the fields, yet the order does not matter: the strings are constants fixed
     * at compile time, and the constructor touches none of them.
     */
    private UiStringConst() {
    }

    @NotNull
    public static final String QRCODE_NOTICE_PERMISSION = "combo_qrcode_notice_permission";
    @NotNull
    public static final String QRCODE_NOTICE_SCAN = "combo_qrcode_notice_scan";
    @NotNull
    public static final String QRCODE_TITLE = "combo_qrcode_title";
    @NotNull
    public static final String QRCODE_SUCCESS = "combo_qrcode_success";
    @NotNull
    public static final String QRCODE_FAILED = "combo_qrcode_failed";
    /**
     * CANCEL and ENSURE add a platform segment after combo_, as ENSURE_EXIT does, but ENSURE_LOGIN
     * does not, so similar names do not imply similar values.
     */
    @NotNull
    public static final String CANCEL = "combo_platform_cancel";
    @NotNull
    public static final String ENSURE = "combo_platform_ensure";
    @NotNull
    public static final String TIPS_OK = "tips_ok";
    @NotNull
    public static final String LOGIN_FIRST = "combo_login_first";
    @NotNull
    public static final String ENSURE_EXIT = "combo_platform_ensure_exit";

    @NotNull
    public static final String ENSURE_LOGIN = "combo_ensure_login";

    @NotNull
    public static final String ENSURE_LOGIN_TIPS = "combo_ensure_login_tips";

    @NotNull
    public static final String ENSURE_LOGIN_TIPS_NEW = "combo_ensure_login_tips_new";

    @NotNull
    public static final String ENSURE_LOGIN_TIPS_RISK = "combo_ensure_login_tips_risk";

    @NotNull
    public static final String ENSURE_LOGOUT = "combo_account_ensure_logout";

    @NotNull
    public static final String GUEST_SCAN_INVALID = "combo_guest_scan_invalid";

    @NotNull
    public static final String CLIENT_NAME_ANDROID = "client_name_android";

    @NotNull
    public static final String CLIENT_NAME_CLOUD_ANDROID = "client_name_cloud_android";

    @NotNull
    public static final String BIND_DEVICE_TITLE = "bind_device_title";

    @NotNull
    public static final String BIND_DEVICE_CONTENT_FIRST = "bind_device_content_first";

    @NotNull
    public static final String BIND_DEVICE_CONTENT_SECOND = "bind_device_content_second";

    @NotNull
    public static final String BIND_DEVICE_CONFIRM = "bind_device_confirm";

    @NotNull
    public static final String BIND_DEVICE_CONFIRM_TITLE = "bind_device_confirm_title";

    @NotNull
    public static final String BIND_DEVICE_LIMIT = "bind_device_limit";

    @NotNull
    public static final String BIND_DEVICE_WARN_ANDROID = "bind_device_warn_android";

    @NotNull
    public static final String AGREE = "agree";

    @NotNull
    public static final String REFUSE = "refuse";

    @NotNull
    public static final String FATIGUE_REMINDER_TIP = "fatigue_reminder_tip";

    @NotNull
    public static final String RE_LOGIN = "combo_re_login";

    /**
     * GO_NEXT is just next, the shortest key here, so a text search for it also hits many
     * unrelated words.
     */
    @NotNull
    public static final String GO_NEXT = "next";

    @NotNull
    public static final String GO_SETTING = "combo_go_setting";

    /**
     * The 429 case has a key of its own, separate from status_code_4xx, even though 429 lies
     * inside the 4xx range.
     */
    @NotNull
    public static final String HTTP_BUSY_4xx = "status_code_4xx";

    @NotNull
    public static final String HTTP_BUSY_5xx = "status_code_5xx";

    @NotNull
    public static final String HTTP_BUSY_429 = "status_code_429";

    @NotNull
    public static final String CREATE_ORDER_FAILED = "createOrder_failed";

    @NotNull
    public static final String PAY_FAILED_COMMON_ERROR = "pay_failed_common_error";

    /**
     * The value is oversea_realname, with no combo_ prefix and a word absent from the name;
     * NEED_GUARDIAN follows the same pattern.
     */
    @NotNull
    public static final String NEED_REALNAME = "oversea_realname";

    @NotNull
    public static final String NEED_GUARDIAN = "oversea_guardian";

    @NotNull
    public static final String SCAN_TIPS_REQUEST_CAMERA_PERMISSION = "scan_tips_request_camera_permission";

    @NotNull
    public static final String INVALID_QRCODE = "combo_invalid_qrcode";

    @NotNull
    public static final String EXPIRED_QRCODE = "combo_expired_qrcode";

    @NotNull
    public static final String LIST_TOKEN_REQUEST_FAIL = "list_token_request_fail";

    @NotNull
    public static final String REASON_FOR_OPEN_NOTIFICATION = "reason_for_open_notification";

    /**
     * Name and value order their words differently: TIPS_FOR_GO_TO_SETTING in the name versus
     * go_to_setting_notification_tips in the value.
     */
    @NotNull
    public static final String TIPS_FOR_GO_TO_SETTING_NOTIFICATION = "go_to_setting_notification_tips";

    @NotNull
    public static final String FILE_UPLOAD_SETTING_CAMERA_TITLE = "file_upload_setting_camera_title";


    /**
     * Placed last, after all constants. As with the constructor, the order changes nothing,
     * because only this assignment runs during static initialization.
     */
    @NotNull
    public static final UiStringConst INSTANCE = new UiStringConst();

}
