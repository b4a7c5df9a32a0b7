/*
 * Models one agreement record: id, app id, language, major and minimum numbers, creation time, and
 * two text fields under the JSON names priv_proto and user_proto. Each of the eight fields has a
 * getter and setter that go through the static RuntimeDirector. When index n is redirected, the
 * getter returns the dispatched value cast back to its type, and the setter passes the argument on
 * without writing the field. Only appid, createTime, privProto and userProto carry @Expose and a
 * JSON name.
 */
package com.torvinor.module.ua.data;


import annotations.Nullable2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public final class UserAgreementEntity {
    public static RuntimeDirector m__m;
    @Expose
    @SerializedName("app_id")
    public long appid;
    @Expose
    @SerializedName("create_time")
    public long createTime;
    public long id;
    /**
     * No default is assigned, so a fresh instance holds null here and in both text fields.
     */
    @Nullable2
    public String language;
    public long major;
    public long minimum;
    @Expose
    @SerializedName("priv_proto")
    @Nullable2
    public String privProto;
    @Expose
    @SerializedName("user_proto")
    @Nullable2
    public String userProto;

    /**
     * Indices pair up per field in accessor order, with getters even and setters odd: id uses 0
     * and 1, appid 2 and 3, language 4 and 5, and so on up to userProto at 14 and 15.
     */
    public final long getId() {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        // A dispatched long comes back boxed as Long and is unboxed with longValue before it is
        // returned.
        return (m__m == null || !m__m.isRedirect(0)) ? this.id : ((Long) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY)).longValue();
    }

    public final void setId(long id) {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        if (m__m == null || !m__m.isRedirect(1)) {
            this.id = id;
        } else {
            m__m.invocationDispatch(1, this, new Object[]{Long.valueOf(id)});
        }
    }

    public final long getAppid() {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        return (m__m == null || !m__m.isRedirect(2)) ? this.appid : ((Long) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY)).longValue();
    }

    public final void setAppid(long appid) {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        if (m__m == null || !m__m.isRedirect(3)) {
            this.appid = appid;
        } else {
            m__m.invocationDispatch(3, this, new Object[]{Long.valueOf(appid)});
        }
    }

    /**
     * Returns whatever was last set, null included; no empty-string default is substituted.
     */
    @Nullable2
    public final String getLanguage() {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        return (m__m == null || !m__m.isRedirect(4)) ? this.language : (String) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
    }

    public final void setLanguage(@Nullable2 String language) {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        if (m__m == null || !m__m.isRedirect(5)) {
            this.language = language;
        } else {
            m__m.invocationDispatch(5, this, new Object[]{language});
        }
    }

    /**
     * major and minimum are independent longs; nothing here checks their order against each other.
     */
    public final long getMajor() {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        return (m__m == null || !m__m.isRedirect(6)) ? this.major : ((Long) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY)).longValue();
    }

    public final void setMajor(long major) {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        if (m__m == null || !m__m.isRedirect(7)) {
            this.major = major;
        } else {
            m__m.invocationDispatch(7, this, new Object[]{Long.valueOf(major)});
        }
    }

    public final long getMinimum() {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        return (m__m == null || !m__m.isRedirect(8)) ? this.minimum : ((Long) m__m.invocationDispatch(8, this, EmptyArgs.EMPTY)).longValue();
    }

    public final void setMinimum(long minimum) {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        if (m__m == null || !m__m.isRedirect(9)) {
            this.minimum = minimum;
        } else {
            m__m.invocationDispatch(9, this, new Object[]{Long.valueOf(minimum)});
        }
    }

    /**
     * Uses indices 10 and 11; the value is stored and returned as a plain long with no conversion.
     */
    public final long getCreateTime() {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        return (m__m == null || !m__m.isRedirect(10)) ? this.createTime : ((Long) m__m.invocationDispatch(10, this, EmptyArgs.EMPTY)).longValue();
    }

    public final void setCreateTime(long createTime) {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        if (m__m == null || !m__m.isRedirect(11)) {
            this.createTime = createTime;
        } else {
            m__m.invocationDispatch(11, this, new Object[]{Long.valueOf(createTime)});
        }
    }

    /**
     * Uses indices 12 and 13; null passes through unchanged in both directions.
     */
    @Nullable2
    public final String getPrivProto() {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        return (m__m == null || !m__m.isRedirect(12)) ? this.privProto : (String) m__m.invocationDispatch(12, this, EmptyArgs.EMPTY);
    }

    public final void setPrivProto(@Nullable2 String privProto) {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        if (m__m == null || !m__m.isRedirect(13)) {
            this.privProto = privProto;
        } else {
            m__m.invocationDispatch(13, this, new Object[]{privProto});
        }
    }

    @Nullable2
    public final String getUserProto() {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        return (m__m == null || !m__m.isRedirect(14)) ? this.userProto : (String) m__m.invocationDispatch(14, this, EmptyArgs.EMPTY);
    }

    public final void setUserProto(@Nullable2 String userProto) {
        RuntimeDirector m__m = UserAgreementEntity.m__m;
        if (m__m == null || !m__m.isRedirect(15)) {
            this.userProto = userProto;
        } else {
            m__m.invocationDispatch(15, this, new Object[]{userProto});
        }
    }
}
