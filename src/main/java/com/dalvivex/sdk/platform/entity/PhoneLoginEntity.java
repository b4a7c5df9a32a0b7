/*
 * Models a phone login response read by Gson: the logged-in account plus flags for whether
 * reactivation, a device grant or a real-name step is required. Each getter first checks the
 * static runtimeDirector for its own index (0 to 3) and dispatches to it when redirected.
 * Otherwise it returns the field or, for the real-name check, a value derived from realNameAction.
 */
package com.dalvivex.sdk.platform.entity;


import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public class PhoneLoginEntity {

    @Expose
    @SerializedName("reactivate_required")
    public boolean reactivateRequired;

    @Expose
    @SerializedName("device_grant_required")
    public boolean deviceGrantRequired;

    @Expose
    @SerializedName("account")
    public LoginEntity account;

    /**
     * Raw action string from realname_operation; it is read only through isVnRealNameRequired.
     */
    @Expose
    @SerializedName("realname_operation")
    public String realNameAction;

    public LoginEntity getAccount() {

        RuntimeDirector runtimeDirector = PhoneLoginEntity.runtimeDirector;
        return runtimeDirector != null && runtimeDirector.isRedirect(0) ? (LoginEntity) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) : this.account;
    }

    public boolean isDeviceGrantRequired() {
        RuntimeDirector runtimeDirector = PhoneLoginEntity.runtimeDirector;
        return runtimeDirector != null && runtimeDirector.isRedirect(2) ? (Boolean) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) : this.deviceGrantRequired;
    }

    public boolean isReactivateRequired() {
        RuntimeDirector runtimeDirector = PhoneLoginEntity.runtimeDirector;
        return runtimeDirector != null && runtimeDirector.isRedirect(1) ? (Boolean) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) : this.reactivateRequired;
    }

    public boolean isVnRealNameRequired() {
        RuntimeDirector runtimeDirector = PhoneLoginEntity.runtimeDirector;
        // Calling equals on the constant makes a null realNameAction give false; only the exact
        // string VNRealname, case included, gives true.
        return runtimeDirector != null && runtimeDirector.isRedirect(3) ? (Boolean) runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) : "VNRealname".equals(this.realNameAction);
    }

    public static RuntimeDirector runtimeDirector;
}
