/*
 * Holds one announcement group from JSON: a type id, a type label and a list of AnnEntity records.
 * Its three getters go through the same m__m redirect check as AnnEntity, using indexes 0 to 2,
 * and there are no setters.
 */
package com.torvinor.module.notice.entity;


import annotations.Nullable2;

import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class AnnListEntity {
    public static RuntimeDirector m__m;

    @SerializedName("type_id")
    public int typeId;

    @Nullable2
    public List<AnnEntity> list;

    @NotNull
    @SerializedName("type_label")
    public final String typeLabel;

    public AnnListEntity() {
        typeLabel = "";
    }

    @Nullable2
    public final List<AnnEntity> getList() {
        RuntimeDirector m__m = AnnListEntity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (List<AnnEntity>) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return this.list;
    }

    public final int getTypeId() {
        RuntimeDirector m__m = AnnListEntity.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (Integer) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return this.typeId;
    }

    @NotNull
    public final String getTypeLabel() {
        RuntimeDirector m__m = AnnListEntity.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return this.typeLabel;
    }
}
