/*
 * Holds a Gson-mapped txid and order_no pair with read-only accessors and a toString that quotes
 * both values.
 */
package com.dalvivex.sdk.platform.entity;


import annotations.Nullable2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class FirstPaymentEntity {
    public static RuntimeDirector m__m;

    @Expose
    @SerializedName("txid")
    @Nullable2
    public final String txid;

    @Expose
    @SerializedName("order_no")
    @NotNull
    public final String orderNo;

    /**
     * Both final fields start as empty strings, and the class offers no setters, so code here can
     * only read them.
     */
    public FirstPaymentEntity() {
        txid = "";
        orderNo = "";
    }

    @Nullable2
    public final String getTxid() {
        RuntimeDirector m__m = FirstPaymentEntity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return this.txid;
    }

    @NotNull
    public final String getOrderNo() {
        RuntimeDirector m__m = FirstPaymentEntity.m__m;
        // Index 1; txid uses 0 and toString uses 2.
        if (m__m != null && m__m.isRedirect(1)) {
            return (String) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return this.orderNo;
    }

    @Override
    @NotNull
    public String toString() {
        RuntimeDirector m__m = FirstPaymentEntity.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        // A new instance prints FirstPaymentEntity(txid='', orderNo=''); a null txid prints as
        // txid='null'.
        return "FirstPaymentEntity(txid='" + this.txid + "', orderNo='" + this.orderNo + "')";
    }

}
