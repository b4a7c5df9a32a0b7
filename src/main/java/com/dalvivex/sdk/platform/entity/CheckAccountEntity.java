/*
 * Reads two flags: mmtRequred from the JSON key mmt_requred, and exist, which has no annotations,
 * so Gson matches it only by field name and skips it when limited to @Expose fields; both default
 * to false.
 */
package com.dalvivex.sdk.platform.entity;


import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public final class CheckAccountEntity {
    public static RuntimeDirector m__m;

    @Expose
    @SerializedName("mmt_requred")
    public boolean mmtRequred;

    public boolean exist;

    public CheckAccountEntity() {
    }

    public final boolean getExist() {
        RuntimeDirector m__m = CheckAccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Boolean) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        // Redirected results are unboxed to boolean and must not be null.
        return this.exist;
    }

    public final boolean getMmtRequred() {
        RuntimeDirector m__m = CheckAccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (Boolean) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return this.mmtRequred;
    }

}
