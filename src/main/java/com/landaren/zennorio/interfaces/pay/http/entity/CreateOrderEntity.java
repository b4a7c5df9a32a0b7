/*
 * Holds an order-creation response read by Gson, with final string fields defaulted to empty and
 * two mutable notice fields. Every getter and toString first checks the shared static
 * RuntimeDirector hook, each with its own index under one id. When a redirect is active, the
 * method returns the dispatched result instead of the field. With no hook set, each accessor
 * simply returns the stored value.
 */
package com.landaren.zennorio.interfaces.pay.http.entity;


import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class CreateOrderEntity {
    /**
     * Static hook shared by all instances; while it is null, no method is redirected.
     */
    public static RuntimeDirector m__m;
    @NotNull
    @SerializedName("order_no")
    @Expose
    public final String orderNo;
    /**
     * currency and amount have no SerializedName, so Gson maps them by their field names. Like the
     * two notice fields, they lack Expose and would be skipped by a Gson instance set to exclude
     * unexposed fields.
     */
    @NotNull
    public final String currency;
    @NotNull
    public final String amount;
    @NotNull
    @SerializedName("foreign_serial")
    @Expose
    public final String foreignSerial;
    @SerializedName("display_dont_show_again")
    public boolean displayDontShowAgain;

    @SerializedName("notice_amount")
    public int noticeAmount;

    @NotNull
    @SerializedName("encode_order")
    @Expose
    public final String encodeOrder;

    public final int getNoticeAmount() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect("456d8ce5", 6)) {
            // The dispatched value is cast to Integer and unboxed, so a redirect must return a
            // non-null Integer here.
            return (Integer)director.invocationDispatch("456d8ce5", 6, this, EmptyArgs.EMPTY);
        }
        return this.noticeAmount;
    }

    @NotNull
    public final String getOrderNo() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect("456d8ce5", 0)) {
            return (String)director.invocationDispatch("456d8ce5", 0, this, EmptyArgs.EMPTY);
        }
        return this.orderNo;
    }

    @NotNull
    public final String getCurrency() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect("456d8ce5", 1)) {
            return (String)director.invocationDispatch("456d8ce5", 1, this, EmptyArgs.EMPTY);
        }
        return this.currency;
    }

    @NotNull
    public final String getAmount() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect("456d8ce5", 2)) {
            return (String)director.invocationDispatch("456d8ce5", 2, this, EmptyArgs.EMPTY);
        }
        return this.amount;
    }

    @NotNull
    public final String getForeignSerial() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect("456d8ce5", 3)) {
            return (String)director.invocationDispatch("456d8ce5", 3, this, EmptyArgs.EMPTY);
        }
        return this.foreignSerial;
    }

    @NotNull
    public final String getEncodeOrder() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect("456d8ce5", 4)) {
            return (String)director.invocationDispatch("456d8ce5", 4, this, EmptyArgs.EMPTY);
        }
        return this.encodeOrder;
    }

    public final boolean getDisplayDontShowAgain() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect("456d8ce5", 5)) {
            return (Boolean)director.invocationDispatch("456d8ce5", 5, this, EmptyArgs.EMPTY);
        }
        return this.displayDontShowAgain;
    }

    @Override
    @NotNull
    public String toString() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect("456d8ce5", 7)) {
            return (String)director.invocationDispatch("456d8ce5", 7, this, EmptyArgs.EMPTY);
        } else {
            String currentOrderNo = this.orderNo;
            // Leaves out displayDontShowAgain and noticeAmount, so the text shows only the five
            // string fields.
            return "CreateOrderEntity(orderNo='" + currentOrderNo + "', currency='" + this.currency + "', amount='" + this.amount + "', foreignSerial='" + this.foreignSerial + "', encodeOrder='" + this.encodeOrder + "')";
        }
    }

    /**
     * Defaults keep the NotNull promise when a field is absent: strings are empty, noticeAmount is
     * 0 and displayDontShowAgain is false.
     */
    public CreateOrderEntity() {
        this.orderNo = "";
        this.currency = "";
        this.amount = "";
        this.foreignSerial = "";
        this.encodeOrder = "";
    }

}
