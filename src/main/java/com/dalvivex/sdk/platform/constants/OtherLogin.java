/*
 * Holds constants for other logins: ViewSizeInfo gives int size codes 0 and 1, and Platform gives
 * the strings reported in the platform field for each login method. Each holder follows one
 * pattern, a final class with a private constructor and one INSTANCE.
 */
package com.dalvivex.sdk.platform.constants;

import org.jetbrains.annotations.NotNull;

/**
 * 其它登录
 */
public final class OtherLogin {
    @NotNull
    public static final OtherLogin INSTANCE = new OtherLogin();

    private OtherLogin() {
    }

    public static final class ViewSizeInfo {
        @NotNull
        public static final ViewSizeInfo INSTANCE = new ViewSizeInfo();

        private ViewSizeInfo() {
        }

        /**
         * Size codes are plain ints rather than an enum, so any int can be passed where a size is
         * expected; only 0 and 1 are defined.
         */
        public static final int Small = 0;
        public static final int Big = 1;

    }

    /**
     * Values mix two-letter codes (ts, fb, gl, tw, dc) with full words (more, hoyolab), so code
     * that parses them cannot assume a fixed length or format.
     */
    public static final class Platform {
        /**
         * @note 使用“更多”登陆时抛回的platform字段键名，值为 more
         */
        @NotNull
        public static final String MORE = "more";

        /**
         * @note 使用“游客”登陆时抛回的platform字段键名，值为 ts
         */
        @NotNull
        public static final String TOURIST = "ts";

        /**
         * @note 使用“FaceBook”登陆时抛回的platform字段键名，值为 fb
         */
        @NotNull
        public static final String FACEBOOK = "fb";

        /**
         * @note 使用“Google”登陆时抛回的platform字段键名，值为 gl
         */
        @NotNull
        public static final String GOOGLE = "gl";


        /**
         * @note 使用“Twitter”登陆时抛回的platform字段键名，值为 tw
         */
        @NotNull
        public static final String TWITTER = "tw";

        /**
         * @note 使用“Discord”登陆时抛回的platform字段键名，值为 dc
         */
        @NotNull
        public static final String DISCORD = "dc";

        /**
         * @note 使用“Hoyolab”登陆时抛回的platform字段键名，值为 hoyolab
         */
        @NotNull
        public static final String HOYOLAB = "hoyolab";
        @NotNull
        public static final Platform INSTANCE = new Platform();

        private Platform() {
        }
    }
}
