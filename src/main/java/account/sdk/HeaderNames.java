/*
 * Collects the string keys for request headers and cookie fields. Header keys share the x-rpc-
 * prefix and keep underscores inside the name. Cookie field keys are bare lower-case words. COOKIE
 * is the only value that starts with a capital letter.
 */
package account.sdk;

import org.jetbrains.annotations.NotNull;

/**
 * @Description : 网络请求使用的Header与Cookie字段名
 */
public final class HeaderNames {
    /**
     * Device keys come first. Each keeps its underscore, as in device_os, so a hyphenated spelling
     * would be a different header.
     */
    @NotNull
    public static final String DEVICE_OS = "x-rpc-device_os" ;
    @NotNull
    public static final String DEVICE_MODEL = "x-rpc-device_model";
    @NotNull
    public static final String DEVICE_NAME = "x-rpc-device_name";
    @NotNull
    public static final String DEVICE_FP = "x-rpc-device_fp";
    @NotNull
    public static final String DEVICE_ID = "x-rpc-device_id";
    @NotNull
    public static final String CLIENT_TYPE = "x-rpc-client_type";
    @NotNull
    public static final String SDK_VERSION = "x-rpc-sdk_version";
    @NotNull
    public static final String LANGUAGE = "x-rpc-language";
    @NotNull
    public static final String PACKAGE_NAME_HEADER = "x-rpc-package_name";
    @NotNull
    public static final String LIFECYCLE_ID = "x-rpc-lifecycle_id";

    /**
     * AIGIS_V4 and AIGIS are separate keys, and the _v4 suffix is part of the name.
     */
    @NotNull
    public static final String AIGIS_V4 = "x-rpc-aigis_v4";

    /**
     * The age gate keys are a base key plus two with a region suffix. Four more further down end
     * in payload, time, ticket and type.
     */
    @NotNull
    public static final String AGE_GATE = "x-rpc-age_gate";

    @NotNull
    public static final String AGE_GATE_EU = "x-rpc-age_gate_eu";

    @NotNull
    public static final String AGE_GATE_BR = "x-rpc-age_gate_br";

    @NotNull
    public static final String AIGIS = "x-rpc-aigis";

    @NotNull
    public static final String VERIFY = "x-rpc-verify";

    /**
     * The cookie field names from here to STUID have no x-rpc- prefix. Several come in pairs with
     * and without a _v2 suffix, such as cookie_token and cookie_token_v2.
     */
    @NotNull
    public static final String COOKIE_TOKEN_V2 = "cookie_token_v2";

    @NotNull
    public static final String ACCOUNT_MID_V2 = "account_mid_v2";

    @NotNull
    public static final String COOKIE_TOKEN = "cookie_token";

    @NotNull
    public static final String GAME_TOKEN = "game_token";

    @NotNull
    public static final String ACCOUNT_ID = "account_id";

    @NotNull
    public static final String LTOKEN_V2 = "ltoken_v2";

    @NotNull
    public static final String LTMID_V2 = "ltmid_v2";

    @NotNull
    public static final String LTOKEN = "ltoken";

    @NotNull
    public static final String LTUID = "ltuid";

    /**
     * The standard HTTP Cookie header name, which is the header the bare field names above are
     * sent in.
     */
    @NotNull
    public static final String COOKIE = "Cookie";

    /**
     * STOKEN and MID have the same text as RequestParams.STOKEN and RequestParams.MID but are
     * declared separately, so changing one leaves the other as it was.
     */
    @NotNull
    public static final String STOKEN = "stoken";

    @NotNull
    public static final String MID = "mid";

    @NotNull
    public static final String STUID = "stuid";

    /**
     * Keys with the x-rpc- prefix resume here after the cookie fields.
     */
    @NotNull
    public static final String AUTO_TEST = "x-rpc-auto_test";

    @NotNull
    public static final String REAL_NAME = "x-rpc-real_name";

    @NotNull
    public static final String AGE_GATE_PAYLOAD = "x-rpc-age_gate_payload";

    @NotNull
    public static final String AGE_GATE_TIME = "x-rpc-age_gate_time";

    @NotNull
    public static final String AGE_GATE_TICKET = "x-rpc-age_gate_ticket";

    @NotNull
    public static final String AGE_GATE_TYPE = "x-rpc-age_gate_type";

    @NotNull
    public static final String GAME_BIZ = "x-rpc-game_biz";

    @NotNull
    public static final String APP_ID = "x-rpc-app_id";

    @NotNull
    public static final String APP_VERSION = "x-rpc-app_version";

    /**
     * Shared instance. The keys are static and do not need it.
     */
    @NotNull
    public static final HeaderNames INSTANCE = new HeaderNames();

}
