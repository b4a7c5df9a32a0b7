/*
 * SUCCESS is 0, and every other code is negative and equal to minus the number in its name, so
 * RESULT_CODE_3101 is -3101. The codes are not declared in numeric order.
 */
package account.sdk;

import org.jetbrains.annotations.NotNull;

/**
 * @Description : 返回的RetCode
 */
public final class ResultCodes {

    /**
     * Zero is the only non-negative value here, so a success check can compare against SUCCESS
     * alone.
     */
    public static final int SUCCESS = 0;
    /**
     * The rest fall in the -100, -30xx, -31xx, -32xx and -42xx bands. -3003, -3104 and -3105 sit
     * among the -32xx entries.
     */
    public static final int RESULT_CODE_100 = -100;
    public static final int RESULT_CODE_3101 = -3101;
    public static final int RESULT_CODE_3102 = -3102;
    public static final int RESULT_CODE_3204 = -3204;
    public static final int RESULT_CODE_3205 = -3205;
    public static final int RESULT_CODE_3206 = -3206;
    public static final int RESULT_CODE_3003 = -3003;
    public static final int RESULT_CODE_3208 = -3208;
    public static final int RESULT_CODE_3233 = -3233;
    public static final int RESULT_CODE_3201 = -3201;
    public static final int RESULT_CODE_3203 = -3203;
    public static final int RESULT_CODE_3228 = -3228;
    public static final int RESULT_CODE_3239 = -3239;
    public static final int RESULT_CODE_3240 = -3240;
    public static final int RESULT_CODE_3104 = -3104;
    public static final int RESULT_CODE_3264 = -3264;
    public static final int RESULT_CODE_3105 = -3105;
    public static final int RESULT_CODE_4212 = -4212;
    public static final int RESULT_CODE_4225 = -4225;
    public static final int RESULT_CODE_4210 = -4210;
    public static final int RESULT_CODE_4211 = -4211;
    public static final int RESULT_CODE_4213 = -4213;
    public static final int RESULT_CODE_4200 = -4200;
    public static final int RESULT_CODE_4209 = -4209;

    @NotNull
    public static final ResultCodes INSTANCE = new ResultCodes();
}
