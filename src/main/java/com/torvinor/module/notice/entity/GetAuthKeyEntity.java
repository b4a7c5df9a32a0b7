/*
 * Holds an auth key result: sign type, key version and key string from JSON, plus a locally kept
 * cache time. All six accessors share one m__m redirect check with indexes 0 to 5, and only the
 * cache time has a setter.
 */
package com.torvinor.module.notice.entity;


import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class GetAuthKeyEntity {
    public static RuntimeDirector m__m;

    @Expose
    @SerializedName("sign_type")
    public int signType;

    @Expose
    @SerializedName("authkey_ver")
    public int authKeyVer;

    @NotNull
    @Expose
    @SerializedName("authkey")
    public final String authKey;

    public long cacheAuthKeyTime;

    public GetAuthKeyEntity() {
        // authKey is final and starts empty, so an instance built here and left as is reports
        // isValid as false.
        authKey = "";
    }

    public final int getAuthKeyVer() {
        RuntimeDirector m__m = GetAuthKeyEntity.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (Integer) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return this.authKeyVer;
    }

    public final long getCacheAuthKeyTime() {
        RuntimeDirector m__m = GetAuthKeyEntity.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (Long) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        return this.cacheAuthKeyTime;
    }

    public final int getSignType() {
        RuntimeDirector m__m = GetAuthKeyEntity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Integer) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return this.signType;
    }

    public final boolean isValid() {
        RuntimeDirector m__m = GetAuthKeyEntity.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return (Boolean) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
        }
        // TextUtils.isEmpty is true for null or zero length, so a null key also counts as invalid,
        // while any non-empty text, even whitespace, counts as valid.
        return !TextUtils.isEmpty(authKey);
    }

    public final void setCacheAuthKeyTime(long cacheAuthKeyTime) {
        RuntimeDirector m__m = GetAuthKeyEntity.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{cacheAuthKeyTime});
            return;
        }
        this.cacheAuthKeyTime = cacheAuthKeyTime;
    }

    @NotNull
    public final String getAuthKey() {
        RuntimeDirector m__m = GetAuthKeyEntity.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return this.authKey;
    }
}
