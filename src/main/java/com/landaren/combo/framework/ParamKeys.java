/*
 * Holds shared key strings for parameter maps. These cover the funcName, ret, msg and data
 * envelope, then language, environment, guest flag, game biz, uid, token, country code, app id,
 * channel id and client type. Every key is a compile-time constant read statically, and the
 * INSTANCE fields with private constructors are the only instances of either class.
 */
package com.landaren.combo.framework;

import org.jetbrains.annotations.NotNull;

public final class ParamKeys {

    @NotNull
    public static final ParamKeys INSTANCE = new ParamKeys();

    private ParamKeys() {
    }

    public static final class Common {
        @NotNull
        public static final String FUNC_NAME = "funcName";
        @NotNull
        public static final String RET = "ret";
        @NotNull
        public static final String MSG = "msg";
        @NotNull
        public static final String DATA = "data";

        /* common param */
        @NotNull
        public static final String LANGUAGE = "language";
        @NotNull
        public static final String ENV = "env";
        @NotNull
        public static final String GUEST = "guest";

        /* common game info */
        @NotNull
        public static final String GAME_BIZ = "game_biz";
        @NotNull
        public static final String UID = "uid";
        @NotNull
        public static final String TOKEN = "token";

        @NotNull
        public static final String COUNTRY_CODE = "country_code";
        @NotNull
        public static final String APP_ID = "app_id";
        @NotNull
        public static final String CHANNEL_ID = "channel_id";
        @NotNull
        public static final String CLIENT_TYPE = "client_type";

        /**
         * The private constructor below keeps this the sole Common instance.
         */
        @NotNull
        public static final Common INSTANCE = new Common();

        private Common() {
        }
    }
}
