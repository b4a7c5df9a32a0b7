/*
 * Holds a total count and a list of PicEntity items, both public and without JSON annotations.
 * Each accessor checks m__m first, with indexes 0 and 1 for total and 2 and 3 for list. It falls
 * back to the field only when no redirect applies.
 */
package com.torvinor.module.notice.entity;


import annotations.Nullable2;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.List;
import Shared.EmptyArgs;

public final class PicRootEntity {
    public static RuntimeDirector m__m;

    public int total;

    @Nullable2
    public List<PicEntity> list;

    public final int getTotal() {
        RuntimeDirector m__m = PicRootEntity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Integer) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return this.total;
    }

    public final void setTotal(int total) {
        RuntimeDirector m__m = PicRootEntity.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{total});
            return;
        }
        this.total = total;
    }

    @Nullable2
    public final List<PicEntity> getList() {
        RuntimeDirector m__m = PicRootEntity.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (List<PicEntity>) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return this.list;
    }

    /**
     * Stores the given reference as is, so later changes to that list show through getList; null
     * is allowed.
     */
    public final void setList(@Nullable2 List<PicEntity> list) {
        RuntimeDirector m__m = PicRootEntity.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{list});
            return;
        }
        this.list = list;
    }
}
