/*
 * Groups the notice module's fixed values into four nested holders: event names, a config mode
 * number, callback return codes and string keys. Each holder, like the outer class, has a private
 * constructor and a static INSTANCE. All values are therefore read as static constants, and no
 * further objects can be made.
 */
package com.torvinor.module.notice.constants;

import org.jetbrains.annotations.NotNull;

public final class NoticeConst {

    public static final class NotifyEvent {

        private NotifyEvent() {
        }

        public static final String SHOW_POP_NOTICE = "show_pop_notice";
        public static final String NOTICE_POP_IMAGE = "notice_pop_image";
        public static final String BEFORE_HIDE_NOTICE = "before_hide_notice";
        public static final String NOTICE_RED_POINT = "notice_red_point";
        public static final String NOTICE_RED_POINT_TEXT = "notice_red_point_text";
        public static final String UNI_WEBVIEW = "uniwebview";
        public static final String NOTICE_LOGOUT_RED_POINT = "notice_logout_red_point";
        public static final String NOTICE_IMPORTANT_RED_POINT = "notice_important_red_point";


        @NotNull
        public static final NotifyEvent INSTANCE = new NotifyEvent();
    }

    public static final class Config {

        private Config() {
        }

        /**
         * A plain int, and no other modes are defined in this holder.
         */
        public static final int NO_INTERRUPTIONS_MODE = 3;

        @NotNull
        public static final Config INSTANCE = new Config();
    }

    /**
     * SUCCESS is 0 and FAILED is -1, so a check against zero tells the two apart.
     */
    public static final class CallbackRetCode {

        public static final int FAILED = -1;

        public static final int SUCCESS = 0;

        private CallbackRetCode() {
        }

        @NotNull
        public static final CallbackRetCode INSTANCE = new CallbackRetCode();
    }

    public static final class Key {

        private Key() {
        }

        public static final String NO_INTERRUPTIONS = "no_interruptions";
        public static final String NOTICE_PRELOAD_DISABLE = "notice_preload_disable";
        /**
         * Unlike the other keys, this one carries a longer prefixed name and is kept apart from
         * NO_INTERRUPTIONS, which holds the short key.
         */
        public static final String NOTICE_PRE_NAME = "combo_sdk_pic_notice_no_interruptions";
        public static final String RED_POINT_TEXT_ENABLE = "enable_red_point_text";
        public static final String ENABLE_LOGOUT_ANN_RED_POINT = "enable_logout_ann_redpoint";
        public static final String URL = "url";
        public static final String ANDROID = "android";
        /**
         * These two hold full scheme-and-path strings rather than bare names, so they can be
         * matched against a whole URL string. URL and ANDROID stay bare keys.
         */
        public static final String UNI_WEBVIEW_PIC_CLOSE = "uniwebview://notice_pic_close";
        public static final String UNI_WEBVIEW_GAME_GOTO = "uniwebview://gamegoto";
        public static final String AUTH_APPID = "auth_appid";


        @NotNull
        public static final Key INSTANCE = new Key();
    }

    private NoticeConst() {
    }

    @NotNull
    public static final NoticeConst INSTANCE = new NoticeConst();
}
