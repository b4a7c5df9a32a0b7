/*
 * Holds fixed reporting identifiers: numeric app ids, names, a preference key, region, platform
 * and environment strings, status codes and a fallback value.
 */
package app.sdk;

import org.jetbrains.annotations.NotNull;

public final class ReportConstants {
    public static final int ADS_APP_ID = 900012;
    @NotNull
    public final static String ADS_SDK_NAME = "adsdk";
    public static final int SRN_APP_ID = 100016;
    @NotNull
    public final static String SRN_REPORT_NAME = "SRNReport";
    @NotNull
    public final static String SP_KEY_INIT = "AERIAL_SP_KEY_INIT";
    @NotNull
    public final static String REGION_CN = "cn";
    @NotNull
    public final static String PLATFORM_OS = "os";
    /**
     * Same text as REGION_CN and PLATFORM_OS above, so comparing by value cannot tell which
     * constant a string came from.
     */
    @NotNull
    public final static String REGION_CN_ALT = "cn";
    @NotNull
    public final static String PLATFORM_OS_ALT = "os";
    @NotNull
    public final static String ENV_DEV = "dev";
    @NotNull
    public final static String ENV_PREV = "prev";
    @NotNull
    public final static String ENV_PROD = "prod";
    @NotNull
    public final static String ENV_SAND = "sand";

    /**
     * Status codes run from 0 to 3 in steps of one.
     */
    public final static int STATUS_OK = 0;
    public final static int STATUS_ONE = 1;
    public final static int STATUS_TWO = 2;
    public final static int STATUS_THREE = 3;
    @NotNull
    public final static String UNKNOWN_VALUE = "Unknown";
}
