/*
 * Holds a nullable login type and third-party token for a login call. Every accessor and toString
 * first reads the shared static runtimeDirector. When it is set and isRedirect reports true for
 * that method's own index (0 to 4), the call goes to invocationDispatch with this and the
 * arguments, and the result is cast to the return type. Only otherwise does the method read or
 * write the field itself.
 */
package com.dalvivex.sdk.platform.entity;


import annotations.Nullable2;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

/**
 * login extra info for some login
 */

public final class LoginExtraInfo {

    @Nullable2
    public Integer type;

    @Nullable2
    public String thirdToken;

    public LoginExtraInfo(@Nullable2 Integer type) {
        this.type = type;
        // The token starts as an empty string, not null, so toString of new LoginExtraInfo(1)
        // yields LoginExtraInfo(type=1, thirdToken=).
        this.thirdToken = "";
    }

    @Nullable2
    public final String getThirdToken() {
        RuntimeDirector runtimeDirector = LoginExtraInfo.runtimeDirector;

        //isRedirect
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(2)) {

            //invocationDispatch
            return (String) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
        } else {
            return this.thirdToken;
        }
    }

    @Nullable2
    public final Integer getType() {
        RuntimeDirector runtimeDirector = LoginExtraInfo.runtimeDirector;

        //isRedirect
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(0)) {

            //invocationDispatch
            return (Integer) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        } else {
            return this.type;
        }
    }

    public final void setThirdToken(@Nullable2 String thirdToken) {
        RuntimeDirector runtimeDirector = LoginExtraInfo.runtimeDirector;

        //isRedirect
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(3)) {

            //invocationDispatch
            runtimeDirector.invocationDispatch(3, this, new Object[]{thirdToken});
        } else {
            this.thirdToken = thirdToken;
        }
    }

    public final void setType(@Nullable2 Integer type) {
        RuntimeDirector runtimeDirector = LoginExtraInfo.runtimeDirector;

        //isRedirect
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(1)) {

            //invocationDispatch
            runtimeDirector.invocationDispatch(1, this, new Object[]{type});
        } else {
            this.type = type;
        }
    }

    @Override
    @NotNull
    public String toString() {
        RuntimeDirector runtimeDirector = LoginExtraInfo.runtimeDirector;

        //isRedirect
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(4)) {

            //invocationDispatch
            return (String) runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
        } else {
            return "LoginExtraInfo(type=" + this.type + ", thirdToken=" + this.thirdToken + ")";
        }
    }

    /**
     * Shared by all instances; while it is null, every method takes its local path.
     */
    public static RuntimeDirector runtimeDirector;
}
