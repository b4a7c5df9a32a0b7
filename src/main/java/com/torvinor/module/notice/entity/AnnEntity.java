/*
 * Maps one announcement record (id, remind, remind version and consumed flag) from JSON keys
 * through Gson @SerializedName. Every getter and setter first reads the static m__m. When it is
 * non-null and isRedirect returns true for that accessor's index, the call goes to
 * invocationDispatch and the field is neither read nor written. Indexes pair up per field as annId
 * 0/1, remind 2/3, remindVersion 4/5 and consumed 6/7, even for the getter and odd for the setter.
 */
package com.torvinor.module.notice.entity;


import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public final class AnnEntity {
    // Hotfix hook: when set, calls may be redirected to a patch
    public static RuntimeDirector m__m;

    /**
     * The fields are public, so Gson and direct reads or writes reach them without passing the
     * m__m check.
     */
    @SerializedName("ann_id")
    public int annId;

    @SerializedName("remind")
    public int remind;

    @SerializedName("remind_ver")
    public int remindVersion;

    @SerializedName("is_consumed")
    public boolean isConsumed;

    public final int getAnnId() {
        RuntimeDirector m__m = AnnEntity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            // The dispatched Object is cast and unboxed, so a null result here throws
            // NullPointerException.
            return (Integer) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return this.annId;
    }

    public final int getRemind() {
        RuntimeDirector m__m = AnnEntity.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (Integer) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return this.remind;
    }

    public final int getRemindVersion() {
        RuntimeDirector m__m = AnnEntity.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (Integer) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
        return this.remindVersion;
    }

    public final boolean isConsumed() {
        RuntimeDirector m__m = AnnEntity.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (Boolean) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        return this.isConsumed;
    }

    public final void setAnnId(int annId) {
        RuntimeDirector m__m = AnnEntity.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            // The argument is boxed into a one-element array, and after dispatch the method
            // returns, leaving annId unchanged.
            m__m.invocationDispatch(1, this, new Object[]{annId});
            return;
        }
        this.annId = annId;
    }

    public final void setConsumed(boolean isConsumed) {
        RuntimeDirector m__m = AnnEntity.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, new Object[]{isConsumed});
            return;
        }
        this.isConsumed = isConsumed;
    }

    public final void setRemind(int remind) {
        RuntimeDirector m__m = AnnEntity.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{remind});
            return;
        }
        this.remind = remind;
    }

    public final void setRemindVersion(int remindVersion) {
        RuntimeDirector m__m = AnnEntity.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{remindVersion});
            return;
        }
        this.remindVersion = remindVersion;
    }
}
