/*
 * Carries a guest_id parsed by Gson and turns it into an AccountEntity for a guest. guestId starts
 * at -1, which stays whenever nothing overwrites it, and obtainGuest() stores it as the account's
 * uid text.
 */
package com.dalvivex.sdk.platform.entity;


import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.OSTools;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class GuestLoginEntity {
    public GuestLoginEntity() {
        super();
        this.guestId = -1;
    }

    @Expose(deserialize = true, serialize = true)
    @SerializedName(value = "guest_id")
    public final long guestId;

    public final long getGuestId() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(0)) {
                return (Long)runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }
        }
        return this.guestId;
    }

    @NotNull
    public final AccountEntity obtainGuest() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(1)) {
                return (AccountEntity)runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
            }
        }
        // Each call builds a fresh AccountEntity. The uid is the decimal text of guestId, so 12345
        // becomes "12345" and an unset id gives "-1". The type is fixed at 3, and loginTime is the
        // current epoch milliseconds.
        AccountEntity entity = new AccountEntity();
        entity.setLoginAccount(OSTools.getString("guest_account"));
        entity.setUid(String.valueOf(this.guestId));
        entity.setType(3);
        entity.setLoginTime(System.currentTimeMillis());
        return entity;
    }

    public static RuntimeDirector m__m;
}
