/*
 * Holds the action string of a captcha response; getAction defers to the static runtimeDirector
 * when it redirects index 0 and otherwise returns the field.
 */
package com.dalvivex.sdk.platform.entity;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public class LoginOrRegistCaptchaResp {
    public String action;

    public static RuntimeDirector runtimeDirector;
    public String getAction() {
        RuntimeDirector runtimeDirector = LoginOrRegistCaptchaResp.runtimeDirector;
        return runtimeDirector != null && runtimeDirector.isRedirect(0) ? (String) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) : action;
    }
}
