/*
 * Holds fixed English message strings, each a plain literal with no format placeholders, so no
 * runtime values can be inserted into them.
 */
package account.sdk;

import org.jetbrains.annotations.NotNull;

public final class ErrorMessages {
    /**
     * Tells the caller to check sign-in state, unlike UNKNOWN_ERROR, which names no cause.
     */
    @NotNull
    public static final String ACCOUNT_INVALID = "Account is not valid, check if user signed in";
    @NotNull
    public static final String UNKNOWN_ERROR = "Unknown Error";

    @NotNull
    public static final String PROTECTIVE_BAN = "Due to protective ban, account needs reset password";
    @NotNull
    public static final String ACCOUNT_SUSPENDED = "Your Acme account has been suspended";

    @NotNull
    public static final String ACCOUNT_DELETING = "account deleting";

    @NotNull
    public static final String NO_REACTIVATE_TICKET = "no reactivate ticket";

    @NotNull
    public static final String THIRD_PARTY_BIND_NEEDED = "third party account needs to bind";

    /**
     * These three messages differ only in which service they name, so a match must use the full
     * string, not the shared ending.
     */
    @NotNull
    public static final String SIGN_IN_SERVICE_NULL = "sign in api service is null";

    @NotNull
    public static final String SIGN_UP_SERVICE_NULL = "sign up api service is null";

    @NotNull
    public static final String THIRD_PARTY_SERVICE_NULL = "third party sign in api service is null";

    @NotNull
    public static final String UNKNOWN_MMT_TYPE = "unknown mmt type";

    @NotNull
    public static final String GEETEST_ENCODE_FAILED = "exception when encode geetest success result";

    @NotNull
    public static final String GEETEST_FAILED = "geetest failed";

    /**
     * Most messages here are lower case, while a few, such as UNKNOWN_ERROR, use capitals. Any
     * equals comparison against them is case-sensitive.
     */
    @NotNull
    public static final String NETWORK_ERROR_RETRY = "network err, retry please";
    @NotNull
    public static final String NETWORK_TIMEOUT = "network timeout";


    @NotNull
    public static final ErrorMessages INSTANCE = new ErrorMessages();
}
