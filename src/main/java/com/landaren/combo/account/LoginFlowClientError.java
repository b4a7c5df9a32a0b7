/*
 * Enumerates client-side failures in the login flow, each carrying a fixed negative code running
 * from -1000 to -1007 in declaration order, which callers read through getCode.
 */
package com.landaren.combo.account;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public enum LoginFlowClientError {
    GEETEST_ERROR(-1000),
    SHANYAN_ERROR(-1001),
    RISK_VERIFY_ERROR(-1002),
    REALNAME_VERIFY_ERROR(-1003),
    OPEN_WEB_ERROR(-1004),
    MYS_LOGIN_ERROR(-1005),
    TAP_LOGIN_ERROR(-1006),
    TAP_BIND_ERROR(-1007);

    public static RuntimeDirector m__m;

    public final int code;

    public final int getCode() {
        RuntimeDirector runtimeDirector = m__m;
        // When the static RuntimeDirector is set and redirects slot 0, the dispatched Integer
        // result is returned in place of the stored code.
        if (runtimeDirector != null && (runtimeDirector.isRedirect(0))) {
            return ((Integer) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)).intValue();
        }
        return code;
    }

    LoginFlowClientError(int code) {
        this.code = code;
    }
}
