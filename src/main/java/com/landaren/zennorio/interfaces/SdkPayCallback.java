/*
 * Callback contract for the outcomes of a payment flow, with error-key constants exposed both on
 * the interface and on a companion singleton.
 */
package com.landaren.zennorio.interfaces;

import annotations.Nullable2;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@Keep
public interface SdkPayCallback extends Serializable {

    /**
     * These keys equal the companion's ERR_CODE_KEY and ERR_MSG_KEY; keep both pairs in step when
     * renaming either.
     */
    @NotNull
    static final String EXCEPTION_ERR_CODE = "errCode";

    @NotNull
    static final String EXCEPTION_ERR_MSG = "errMsg";

    @NotNull
    SdkPayCallback.SdkPayCallbackCompanion Companion = SdkPayCallback.SdkPayCallbackCompanion.instance;

    public 	final class SdkPayCallbackCompanion {

        @NotNull
        public static final String ERR_CODE_KEY = "errCode";

        @NotNull
        public static final String ERR_MSG_KEY = "errMsg";


        public static final SdkPayCallback.SdkPayCallbackCompanion instance;

        static  {
            instance = new SdkPayCallback.SdkPayCallbackCompanion();
        }
    }

    /**
     * Only the success path carries an extra params map, which may be null along with the message.
     */
    void onSuccess(int errCode, @Nullable2 String errMsg, @Nullable2 Map<String, ? extends Object> params);

    void onFailed(int errCode, @Nullable2 String errMsg);

    void onCancel(int errCode, @Nullable2 String errMsg);

    void onWechatNotInstall();

    void onUnknown(@Nullable2 String msg);

}
