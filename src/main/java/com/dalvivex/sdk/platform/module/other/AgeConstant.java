/*
 * Groups constant values for the age check flow into nested final holder classes: a combo error
 * code, account-service error codes, a default time string and age-gate state codes. Each holder
 * has a private constructor and a static INSTANCE, so callers can reach the values through the
 * class or through that instance. Nothing here changes at run time.
 */
package com.dalvivex.sdk.platform.module.other;

import org.jetbrains.annotations.NotNull;

public final class AgeConstant {

    public static final class ComboErrorCode {

        @NotNull
        public static final ComboErrorCode INSTANCE = new ComboErrorCode();

        private ComboErrorCode() {

        }

        /**
         * The only negative code in this file, kept in its own holder apart from the positive
         * account error codes.
         */
        public static final int RET_CODE_THIRD_PARTY_REG = -703;

    }

    /**
     * 1500 and 3001 are general failures, while the 42xx codes are specific age-gate refusals such
     * as a repeated verification or a birthday already set.
     */
    public static final class AccountErrorCode {

        @NotNull
        public static final AccountErrorCode INSTANCE = new AccountErrorCode();

        private AccountErrorCode() {

        }

        /**
         * 内部错误
         */
        public static final int INTERNAL_ERROR = 1500;

        /**
         * 请求参数非法
         */
        public static final int INVALID_PARAMS = 3001;

        /**
         * 重复验证 code:4200
         */
        public static final int INVALID_VERIFY = 4200;

        /**
         * 已设置过生日 code:4201
         */
        public static final int BIRTHDAY_ALREADY_SET = 4201;

        /**
         * 不允许修改紧急联系人邮箱 code:4202
         */
        public static final int CHANGE_PARENT_EMAIL_NOT_ALLOWED = 4202;

        /**
         * 请使用有效邮箱 code: 4205
         */
        public static final int INVALID_AGE_GATE_EMAIL = 4205;

        /**
         * 不接受此票据 code: 4209
         */
        public static final int INVALID_PAYLOAD = 4209;

    }

    public static final class Time {

        @NotNull
        public static final Time INSTANCE = new Time();

        private Time() {
        }

        @NotNull
        public static final String DEFAULT_TIME_STRING = "";

    }

    /**
     * Codes 1 to 4 cover the birthday and emergency-contact email steps, and 10 and 11 cover
     * registration outcomes; the gap from 4 to 10 means these values are not a contiguous range
     * and cannot index an array directly.
     */
    public static final class State {
        @NotNull
        public static final State INSTANCE = new State();

        private State() {
        }

        /**
         * 生日未被设置或不在许可范围内
         */
        public static final int BIRTHDAY_REQUIRED = 1;

        /**
         * 生日已经被设置，并且在许可范围内
         */
        public static final int BIRTHDAY_ALLOWED = 2;

        /**
         * 需要紧急联系人邮箱
         */
        public static final int PARENT_REQUIRED = 3;
        /**
         * 已经上传了紧急联系人邮箱
         */
        public static final int PARENT_PENDING = 4;
        /**
         * 不允许注册
         */
        public static final int REGISTER_NOT_ALLOWED = 10;
        /**
         * 使用邮箱注册
         */
        public static final int REGISTER_WITH_EMAIL = 11;
    }

}
