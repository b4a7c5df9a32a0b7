/*
 * Declares negative int codes, each equal to minus the number in its own name, so ERROR_CODE_20101
 * is -20101. The values fall in bands by hundreds, from -200xx through -208xx. The declarations
 * are not in numeric order and nothing here checks for duplicates, so search for a value before
 * adding it.
 */
package account.sdk;

import org.jetbrains.annotations.NotNull;

public final class ErrorCodes {

    /**
     * This group holds every value from -20101 through -20113 with no gap, but not in order. A gap
     * check has to scan the whole group rather than look at its first and last lines.
     */
    public static final int ERROR_CODE_20101 = -20101;

    public static final int ERROR_CODE_20104 = -20104;

    public static final int ERROR_CODE_20111 = -20111;

    public static final int ERROR_CODE_20112 = -20112;

    public static final int ERROR_CODE_20113 = -20113;

    public static final int ERROR_CODE_20110 = -20110;

    public static final int ERROR_CODE_20109 = -20109;

    public static final int ERROR_CODE_20108 = -20108;

    public static final int ERROR_CODE_20107 = -20107;

    public static final int ERROR_CODE_20106 = -20106;

    public static final int ERROR_CODE_20103 = -20103;

    public static final int ERROR_CODE_20102 = -20102;

    public static final int ERROR_CODE_20105 = -20105;

    /**
     * -20001 and -20006 sit apart from the -20002 to -20005 and -20007 to -20009 runs declared
     * further down. Together they cover -20001 through -20009.
     */
    public static final int ERROR_CODE_20001 = -20001;

    public static final int ERROR_CODE_20006 = -20006;

    /**
     * From here each band is on consecutive lines. The -203xx and -204xx bands each have a second
     * sub-range starting at xx51, for example -20351 and -20451.
     */
    public static final int ERROR_CODE_20201 = -20201;
    public static final int ERROR_CODE_20202 = -20202;
    public static final int ERROR_CODE_20203 = -20203;
    public static final int ERROR_CODE_20204 = -20204;
    public static final int ERROR_CODE_20206 = -20206;
    public static final int ERROR_CODE_20205 = -20205;
    public static final int ERROR_CODE_20301 = -20301;
    public static final int ERROR_CODE_20302 = -20302;
    public static final int ERROR_CODE_20351 = -20351;
    public static final int ERROR_CODE_20352 = -20352;
    public static final int ERROR_CODE_20401 = -20401;
    public static final int ERROR_CODE_20402 = -20402;
    public static final int ERROR_CODE_20403 = -20403;
    public static final int ERROR_CODE_20451 = -20451;
    public static final int ERROR_CODE_20452 = -20452;
    public static final int ERROR_CODE_20453 = -20453;
    public static final int ERROR_CODE_20501 = -20501;
    public static final int ERROR_CODE_20502 = -20502;
    public static final int ERROR_CODE_20503 = -20503;
    public static final int ERROR_CODE_20601 = -20601;
    public static final int ERROR_CODE_20701 = -20701;
    public static final int ERROR_CODE_20702 = -20702;
    public static final int ERROR_CODE_20703 = -20703;
    public static final int ERROR_CODE_20704 = -20704;
    public static final int ERROR_CODE_20801 = -20801;
    public static final int ERROR_CODE_20802 = -20802;

    public static final int ERROR_CODE_20002 = -20002;
    public static final int ERROR_CODE_20003 = -20003;
    public static final int ERROR_CODE_20004 = -20004;
    public static final int ERROR_CODE_20005 = -20005;

    public static final int ERROR_CODE_20007 = -20007;
    public static final int ERROR_CODE_20008 = -20008;
    public static final int ERROR_CODE_20009 = -20009;
    /**
     * -20051 starts a separate sub-range in the -200xx band, like the -20071 to -20074 run below.
     */
    public static final int ERROR_CODE_20051 = -20051;


    public static final int ERROR_CODE_20071 = -20071;
    public static final int ERROR_CODE_20072 = -20072;
    public static final int ERROR_CODE_20073 = -20073;
    public static final int ERROR_CODE_20074 = -20074;

    /**
     * The ints are read statically, so callers never need this instance to get a code.
     */
    @NotNull
    public static final ErrorCodes INSTANCE = new ErrorCodes();


}
