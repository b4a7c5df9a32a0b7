/*
 * Holds slash-separated path strings that all begin with ROOT_PATH. A child path repeats its
 * parent's full text and adds one or more segments. Each value is a plain literal and none is
 * built from another constant, so changing a parent segment means editing every child that repeats
 * it. No segment has a leading or trailing slash.
 */
package account.sdk;

import org.jetbrains.annotations.NotNull;

/**
 * @Description : torvoVexNonUI下的路径
 */
public final class ApiPaths {

    /**
     * This is the shared first segment of every other path in this class, and it is written out
     * again inside each of them.
     */
    @NotNull
    public static final String ROOT_PATH = "torvoVexNonUI";

    /**
     * Parent of ACCOUNT_MANAGER_INIT_PATH, whose value spells out this text again rather than
     * concatenating it.
     */
    @NotNull
    public static final String ACCOUNT_MANAGER_PATH = "torvoVexNonUI/accountManager";

    @NotNull
    public static final String ACCOUNT_MANAGER_INIT_PATH = "torvoVexNonUI/accountManager/init";

    /**
     * Parent of the restore, update and getSignedInAccount paths below, each one segment deeper.
     */
    @NotNull
    public static final String ACCOUNT_REPOSITORY_PATH = "torvoVexNonUI/accountRepository";

    @NotNull
    public static final String ACCOUNT_REPOSITORY_RESTORE_PATH = "torvoVexNonUI/accountRepository/restore";

    @NotNull
    public static final String ACCOUNT_REPOSITORY_UPDATE_PATH = "torvoVexNonUI/accountRepository/update";

    @NotNull
    public static final String SIGNED_IN_ACCOUNT_PATH = "torvoVexNonUI/accountRepository/getSignedInAccount";

    @NotNull
    public static final String SIGN_UP_PATH = "torvoVexNonUI/signUp";

    @NotNull
    public static final String SIGN_UP_CAPTCHA_PATH = "torvoVexNonUI/signUp/captcha";

    /**
     * Parent of the three token verify paths that follow, one per token kind.
     */
    @NotNull
    public static final String TOKEN_VERIFY_PATH = "torvoVexNonUI/tokenVerify";

    /**
     * Segment case varies, as in LToken, CToken, SToken, dataBase and TorvoVexInfo; keep the exact
     * case, since the paths are compared as strings.
     */
    @NotNull
    public static final String LTOKEN_VERIFY_PATH = "torvoVexNonUI/tokenVerify/LToken";

    @NotNull
    public static final String CTOKEN_VERIFY_PATH = "torvoVexNonUI/tokenVerify/CToken";

    @NotNull
    public static final String STOKEN_VERIFY_PATH = "torvoVexNonUI/tokenVerify/SToken";

    /**
     * Parent of the two cross-token checks below, each of which appends one segment to this text.
     */
    @NotNull
    public static final String CROSS_TOKEN_URL_PATH = "torvoVexNonUI/getCrossTokenUrlBySToken";

    @NotNull
    public static final String IS_VALID_DEST_URL_PATH = "torvoVexNonUI/getCrossTokenUrlBySToken/isValidDestUrlForCrossToken";

    @NotNull
    public static final String GET_VALID_ACCOUNT_PATH = "torvoVexNonUI/getCrossTokenUrlBySToken/getValidAccountForCrossToken";

    @NotNull
    public static final String SERVICE_PATH = "torvoVexNonUI/service";

    @NotNull
    public static final String SERVICE_NULL_PATH = "torvoVexNonUI/service/null";

    @NotNull
    public static final String REPORT_PATH = "torvoVexNonUI/report";

    @NotNull
    public static final String REPORT_DATABASE_PATH = "torvoVexNonUI/report/dataBase";

    @NotNull
    public static final String CRYPTO_PATH = "torvoVexNonUI/crypto";

    @NotNull
    public static final String CRYPTO_KEY_SET_PATH = "torvoVexNonUI/crypto/keySet";

    @NotNull
    public static final String CRYPTO_ENCRYPT_PATH = "torvoVexNonUI/crypto/encrypt";

    @NotNull
    public static final String GEETEST_PATH = "torvoVexNonUI/geetest";

    @NotNull
    public static final String GEETEST_START_PATH = "torvoVexNonUI/geetest/start";

    /**
     * Adds two segments, execute and failed, under GEETEST_PATH, and no constant covers the
     * execute level alone.
     */
    @NotNull
    public static final String GEETEST_EXECUTE_FAILED_PATH = "torvoVexNonUI/geetest/execute/failed";

    /**
     * Parent of INIT_DEVICE_FP_PATH. The constant's name and its path segment differ, so search by
     * the string value when tracing where it is used.
     */
    @NotNull
    public static final String PORTE_OS_INFO_PATH = "torvoVexNonUI/TorvoVexInfo";

    @NotNull
    public static final String INIT_DEVICE_FP_PATH = "torvoVexNonUI/TorvoVexInfo/initBranoMex";

    @NotNull
    public static final String JSON_PATH = "torvoVexNonUI/json";

    @NotNull
    public static final String WEB_PATH = "torvoVexNonUI/web";

    @NotNull
    public static final String WEB_VERSION_PATH = "torvoVexNonUI/web/version";


    /**
     * A single shared instance of a class whose members are all static. There is no private
     * constructor, so other code can still create more instances.
     */
    @NotNull
    public static final ApiPaths INSTANCE = new ApiPaths();
}
