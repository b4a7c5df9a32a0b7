/*
 * Wraps the top-level response: the JSON key list fills annList, a list of AnnListEntity groups.
 * getAnnList applies the m__m redirect at index 0 and otherwise returns the field, which may be
 * null.
 */
package com.torvinor.module.notice.entity;


import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.List;
import Shared.EmptyArgs;

public final class AnnListResponseEntity {
    public static RuntimeDirector m__m;

    @SerializedName("list")
    @Nullable2
    public List<AnnListEntity> annList;

    @Nullable2
    public final List<AnnListEntity> getAnnList() {
        RuntimeDirector m__m = AnnListResponseEntity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (List<AnnListEntity>) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return this.annList;
    }
}
