/*
 * Keeps text keys for prompts: notification-settings tips, and the cancel and confirm labels for
 * file-upload and permission-settings dialogs. Every key is a static string, and the private
 * constructor leaves INSTANCE as the only object.
 */
package com.torvinor.support.constants;

import org.jetbrains.annotations.NotNull;

/**
 * 系统揭露类型表单常用的文本key常量类
 */
public final class PromptTextKeys {

    /**
     * 提示用户开启通知的文本
     */
    @NotNull
    public static final String TIPS_FOR_GO_TO_SETTING_NOTIFICATION = "go_to_setting_notification_tips";

    @NotNull
    public static final String REASON_FOR_OPEN_NOTIFICATION = "reason_for_open_notification";

    @NotNull
    public static final PromptTextKeys INSTANCE = new PromptTextKeys();

    private PromptTextKeys() {
        // no inst
    }

    @NotNull
    public static final String FILE_UPLOAD_SETTING_CANCEL = "file_upload_setting_cancel";

    @NotNull
    public static final String FILE_UPLOAD_SETTING_CONFIRM = "file_upload_setting_confirm";

    /**
     * The constant name says GOTO but the key says go. Lookups use the key string.
     */
    @NotNull
    public static final String PERMISSION_GOTO_SETTING_CANCEL = "permission_go_setting_cancel";
    @NotNull
    public static final String PERMISSION_GOTO_SETTING_CONFIRM = "permission_go_setting_confirm";
    /**
     * The key string begins with tips although the constant name begins with IPS. Callers get the
     * string value.
     */
    @NotNull
    public static final String IPS_BUTTON_CONFIRM = "tips_button_confirm"; // 确认
}
