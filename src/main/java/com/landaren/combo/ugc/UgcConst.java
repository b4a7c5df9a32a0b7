/*
 * Holds the user-agreement gateway's two URL paths, its server result codes, the callback return
 * codes, and a check that classifies a server code as a token failure. When m__m is set and
 * redirects slot 0, isTokenInvalid returns whatever invocationDispatch returns instead of running
 * its own comparison.
 */
package com.landaren.combo.ugc;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;

public final class UgcConst {
    @NotNull
    public static final String APPROVE_URL_PATH = "ugc_gateway/v1/bbs/agreement/approve";
    @NotNull
    public static final String FETCH_STATUS_URL_PATH = "ugc_gateway/v1/bbs/agreement/status";
    public static final int UGC_HISTORY_AGREE_CALLBACK_RET_CODE = 1;
    public static final int UGC_TOKEN_EXPIRED_CODE = -1000434;
    public static final int UGC_TOKEN_INVALID_CALLBACK_RET_CODE = -2;
    public static final int UGC_TOKEN_INVALID_CODE = -1000433;
    public static final int UGC_USER_AGREE_CALLBACK_RET_CODE = 0;
    public static final int UGC_USER_REFUSE_CALLBACK_RET_CODE = -1;
    @NotNull
    public static final UgcConst INSTANCE = new UgcConst();
    public static RuntimeDirector m__m;

    private UgcConst() {
    }

    /**
     * True only for the invalid (-1000433) and expired (-1000434) codes; every other value, 0
     * included, gives false.
     */
    public final boolean isTokenInvalid(int tokenExpiredCode) {
        RuntimeDirector runtimeDirector = UgcConst.m__m;
        // The argument goes boxed in a one-element array, and the dispatched result is cast to
        // Boolean before unboxing.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return ((Boolean) runtimeDirector.invocationDispatch(0, (Object) this, new Object[]{tokenExpiredCode})).booleanValue();
        }
        return tokenExpiredCode == UGC_TOKEN_INVALID_CODE || tokenExpiredCode == UGC_TOKEN_EXPIRED_CODE;
    }
}
