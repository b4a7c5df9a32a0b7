/*
 * Holds one cached agreement record: a need-show status code, an update flag, and the major and
 * minimum version numbers, with a getter and setter for each and a readable toString. Only
 * needShow and isUpdate carry Gson's @Expose and a JSON name. The class is Serializable, so it can
 * also go through Java serialization. Each accessor first checks the static RuntimeDirector; when
 * its index is redirected, the result of invocationDispatch is used in place of the field.
 */
package com.torvinor.module.ua.data;


import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class UserAgreementCacheEntity implements Serializable {
    public static RuntimeDirector m__m;
    @Expose
    @SerializedName("is_update")
    public boolean isUpdate;
    public long major;
    public long minimum;
    @Expose
    @SerializedName("need_show")
    public int needShow;

    /**
     * Indices run 0 to 8 in declaration order, with getters on even numbers and setters on odd
     * ones; for example, getMinimum is 6, setMinimum is 7 and toString is 8.
     */
    public final int getNeedShow() {
        RuntimeDirector m__m = UserAgreementCacheEntity.m__m;
        return (m__m == null || !m__m.isRedirect(0)) ? this.needShow : ((Integer) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY)).intValue();
    }

    public final void setNeedShow(int needShow) {
        RuntimeDirector m__m = UserAgreementCacheEntity.m__m;
        // When redirected, the field keeps its old value and only invocationDispatch receives the
        // new one.
        if (m__m == null || !m__m.isRedirect(1)) {
            this.needShow = needShow;
        } else {
            m__m.invocationDispatch(1, this, new Object[]{Integer.valueOf(needShow)});
        }
    }

    public final boolean isUpdate() {
        RuntimeDirector m__m = UserAgreementCacheEntity.m__m;
        return (m__m == null || !m__m.isRedirect(2)) ? this.isUpdate : ((Boolean) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY)).booleanValue();
    }

    public final void setUpdate(boolean isUpdate) {
        RuntimeDirector m__m = UserAgreementCacheEntity.m__m;
        if (m__m == null || !m__m.isRedirect(3)) {
            this.isUpdate = isUpdate;
        } else {
            m__m.invocationDispatch(3, this, new Object[]{Boolean.valueOf(isUpdate)});
        }
    }

    public final long getMajor() {
        RuntimeDirector m__m = UserAgreementCacheEntity.m__m;
        return (m__m == null || !m__m.isRedirect(4)) ? this.major : ((Long) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY)).longValue();
    }

    public final void setMajor(long major) {
        RuntimeDirector m__m = UserAgreementCacheEntity.m__m;
        if (m__m == null || !m__m.isRedirect(5)) {
            this.major = major;
        } else {
            m__m.invocationDispatch(5, this, new Object[]{Long.valueOf(major)});
        }
    }

    public final long getMinimum() {
        RuntimeDirector m__m = UserAgreementCacheEntity.m__m;
        return (m__m == null || !m__m.isRedirect(6)) ? this.minimum : ((Long) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY)).longValue();
    }

    public final void setMinimum(long minimum) {
        RuntimeDirector m__m = UserAgreementCacheEntity.m__m;
        if (m__m == null || !m__m.isRedirect(7)) {
            this.minimum = minimum;
        } else {
            m__m.invocationDispatch(7, this, new Object[]{Long.valueOf(minimum)});
        }
    }

    /**
     * For needShow 1, isUpdate true, major 3 and minimum 0, this yields
     * ProtocolCacheEntity(needShow=1, isUpdate=true, major=3, minimum=0).
     */
    @Override
    @NotNull
    public String toString() {
        RuntimeDirector m__m = UserAgreementCacheEntity.m__m;
        return (m__m == null || !m__m.isRedirect(8)) ? "ProtocolCacheEntity(needShow=" + this.needShow + ", isUpdate=" + this.isUpdate + ", major=" + this.major + ", minimum=" + this.minimum + ")" : (String) m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
    }
}
