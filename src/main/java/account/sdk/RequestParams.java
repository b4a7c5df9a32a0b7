/*
 * Holds the string keys for request parameters, all lower case with underscores.
 */
package account.sdk;

import org.jetbrains.annotations.NotNull;

/**
 * @Description : 网络请求使用的参数key
 */
public final class RequestParams {

    /**
     * ACTION_TICKET_FIELD below has the same text as ACTION_TICKET, so both hold action_ticket and
     * must change together.
     */
    @NotNull
    public final static String ACTION_TYPE = "action_type";

    @NotNull
    public final static String ACTION_TICKET = "action_ticket";

    @NotNull
    public final static String EMAIL_CAPTCHA = "email_captcha";

    @NotNull
    public final static String VERIFY_METHOD_COMBINATION = "verify_method_combination";

    @NotNull
    public final static String EMAIL = "email";

    @NotNull
    public final static String ACCOUNT = "account";

    /**
     * Same text as HeaderNames.ACCOUNT_ID, which that class uses as a cookie field name.
     */
    @NotNull
    public final static String ACCOUNT_ID = "account_id";

    @NotNull
    public final static String PASSWORD = "password";

    @NotNull
    public final static String TOKEN_TYPE = "token_type";

    @NotNull
    public final static String TOKEN = "token";

    @NotNull
    public final static String MID = "mid";

    @NotNull
    public final static String ACTION_TICKET_FIELD = "action_ticket";

    @NotNull
    public final static String THIRDPARTY_TYPE = "thirdparty_type";

    @NotNull
    public final static String DST_TOKEN_TYPES = "dst_token_types";

    @NotNull
    public final static String TICKET = "ticket";

    @NotNull
    public final static String CHECK_DATA = "check_data";

    /**
     * From here the fields are written public static final instead of final static. The modifier
     * order has no effect on them.
     */
    @NotNull
    public static final String UID = "uid";

    @NotNull
    public static final String STOKEN = "stoken";

    @NotNull
    public static final String GAME_TOKEN = "game_token";

    @NotNull
    public static final String PACKAGE_NAME = "package_name";

    @NotNull
    public final static String AUTHORIZE_KEY = "authorize_key";

    /**
     * Shared instance, not needed to read the static keys.
     */
    @NotNull
    public final static RequestParams INSTANCE = new RequestParams();



}
