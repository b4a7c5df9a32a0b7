/*
 * Holds one Gson-mapped status integer from the key status and reports success only when it equals
 * 1, so the default 0 and any other value read as failure.
 */
package com.dalvivex.sdk.platform.entity;


import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public class BindRealNameEntity {
    public static RuntimeDirector m__m;

    @Expose
    @SerializedName("status")
    public int status;

    public int getStatus() {
        RuntimeDirector m__m = BindRealNameEntity.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            // The dispatched value is unboxed, so it must be a non-null Integer.
            return (Integer) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return this.status;
    }

    public boolean isSuccess() {
        RuntimeDirector m__m = BindRealNameEntity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Boolean) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return this.status == 1;
    }
}
