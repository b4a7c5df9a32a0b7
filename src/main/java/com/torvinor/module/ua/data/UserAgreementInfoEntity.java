/*
 * Wraps one UserAgreementEntity, read from the JSON name protocol, together with a modified flag.
 * Both are reached through getters only, with no setters, and each getter defers to the static
 * RuntimeDirector when its index is redirected.
 */
package com.torvinor.module.ua.data;


import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class UserAgreementInfoEntity {
    public static RuntimeDirector m__m;
    public boolean modified;
    /**
     * Final and created at construction, so the unredirected body of getUserAgreement never
     * returns null.
     */
    @Expose
    @SerializedName("protocol")
    @NotNull
    public final UserAgreementEntity userAgreement = new UserAgreementEntity();

    public final boolean getModified() {
        RuntimeDirector m__m = UserAgreementInfoEntity.m__m;
        return (m__m == null || !m__m.isRedirect(0)) ? this.modified : ((Boolean) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY)).booleanValue();
    }

    @NotNull
    public final UserAgreementEntity getUserAgreement() {
        RuntimeDirector m__m = UserAgreementInfoEntity.m__m;
        return (m__m == null || !m__m.isRedirect(1)) ? this.userAgreement : (UserAgreementEntity) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
    }
}
