/*
 * Maps each login flow error category to its type string; getTypeStr returns that string unless
 * the static director is set and redirects slot 0, in which case the director's dispatch result is
 * returned.
 */
package com.landaren.combo.account;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

/**
 * Login flow error categories. Each typeStr is the constant name in lower case, e.g.
 * LOGIN_FLOW_CLIENT_ERROR gives login_flow_client_error.
 */
public enum LoginFlowErrorType {
    LOGIN_FLOW_CHANNEL_ERROR("login_flow_channel_error"),
    LOGIN_FLOW_SERVER_RESPONSE_ERROR("login_flow_server_response_error"),
    LOGIN_FLOW_HTTP_REQUEST_ERROR("login_flow_http_request_error"),
    LOGIN_FLOW_CLIENT_ERROR("login_flow_client_error");

    public static RuntimeDirector m__m;

    @NotNull
    public final String typeStr;

    @NotNull
    public final String getTypeStr() {
        RuntimeDirector runtimeDirector = m__m;
        // m__m is read on every call, so a director assigned later takes effect, and a null
        // director falls back to the field.
        if (runtimeDirector != null && (runtimeDirector.isRedirect(0))) {
            return (String) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return typeStr;
    }

    LoginFlowErrorType(String typeStr) {
        this.typeStr = typeStr;
    }
}
