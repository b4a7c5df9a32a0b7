/*
 * Maps network outcomes to string codes: "0" means no error, and "-1" through "-7" mark unknown,
 * route, host, timeout, IO, request and domain exceptions. getCode returns the stored string
 * unless the m__m hook redirects it.
 */
package com.torvinor.support.constants;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public enum NetworkErrCode {

    NO_ERROR("0"),
    UNKONOWN_EXCEPTION("-1"),
    ROUTE_EXCEPTION("-2"),
    HOST_EXCEPTION("-3"),
    TIMEOUT_EXCEPTION("-4"),
    IO_EXCEPTION("-5"),
    REQUEST_EXCEPTION("-6"),
    DOMAIN_EXCEPTION("-7"),
	;

    public static RuntimeDirector m__m;

    @NotNull
    public final String code;

    private NetworkErrCode(String c) {
        code = c;
    }

    @NotNull
    public final String getCode() {
        RuntimeDirector m__m = NetworkErrCode.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return this.code;
    }
}
