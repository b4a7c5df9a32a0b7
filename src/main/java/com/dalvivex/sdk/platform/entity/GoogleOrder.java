/*
 * A database-mapped record of one purchase order whose string fields start empty, with @Column
 * naming each field's column and id marked as the key. Six of the strings carry @AESFiled, and
 * encrypt() and decrypt() pass the whole object with the application context to ClassFieldAESUtils
 * and return this same instance, so they act on the order in place. clone() and copy() each
 * produce a separate order, so one object can be converted while the other keeps its current
 * values. Every method except clone() and the private rethrow helper first checks the shared
 * static m__m director and, when it reports that method's index as redirected, returns what
 * invocationDispatch gives instead of running its own body.
 */
package com.dalvivex.sdk.platform.entity;


import annotations.Nullable2;

import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.base.annotations.AESFiled;
import com.torvinor.support.base.utils.ClassFieldAESUtils;
import com.landaRen.support.db.annotation.Column;
import com.landaRen.support.db.annotation.Id;
import com.landaRen.support.db.annotation.Table;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.db.rule.SecurityRule;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

/**
 * SecurityRule<GoogleOrder> is where encrypt() and decrypt() come from. Cloneable is what lets
 * clone() call Object.clone without it throwing.
 */
@Table(name = "mihoyoSdkOrder")
public final class GoogleOrder implements Serializable, Cloneable, SecurityRule<GoogleOrder> {
    /**
     * Every string starts at "" rather than null, so a fresh order holds no null text until a
     * setter stores one. id stays 0 until it is set.
     */
    public GoogleOrder() {
        this.orderNo = "";
        this.productType = "";
        this.productId = "";
        this.googleOrderNo = "";
        this.purchaseToken = "";
        this.originJson = "";
        this.signature = "";
    }

    @AESFiled()
    @Column(column = "order_no")
    @Nullable2()
    public String orderNo;

    @Column(column = "product_type")
    @Nullable2()
    public String productType;

    @AESFiled()
    @Column(column = "product_id")
    @Nullable2()
    public String productId;

    @AESFiled()
    @Column(column = "google_order_no")
    @Nullable2()
    public String googleOrderNo;

    @AESFiled()
    @Column(column = "purchase_token")
    @Nullable2()
    public String purchaseToken;

    @AESFiled()
    @Column(column = "origin_json")
    @Nullable2()
    public String originJson;

    @AESFiled()
    @Column(column = "signature")
    @Nullable2()
    public String signature;

    /**
     * An int, so a new order has id 0; copy() and clone() both carry it over.
     */
    @Column(column = "id")
    @Id()
    public int id;

    /**
     * Returns this instance rather than a new object, so the caller's own reference holds whatever
     * ClassFieldAESUtils.encrypt left in the fields.
     */
    @Override
    public GoogleOrder encrypt() {
        try {
            RuntimeDirector runtimeDirector = m__m;
            if (runtimeDirector != null) {
                // When the director claims index 17, its dispatch result replaces the whole body,
                // encryption step included.
                if (runtimeDirector.isRedirect(17)) {
                    return (GoogleOrder)runtimeDirector.invocationDispatch(17, this, EmptyArgs.EMPTY);
                }
            }
            ClassFieldAESUtils.encrypt(ComboApplication.getContext(), this);
            return this;
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, leaves unchanged. rethrow never returns; the leading
            // throw lets the compiler see that this path ends without a return value.
            throw rethrow(throwable);
        }
    }

    /**
     * Same shape as encrypt(), but it calls ClassFieldAESUtils.decrypt on this instance and checks
     * redirect index 18.
     */
    @Override
    public GoogleOrder decrypt() {
        try {
            RuntimeDirector runtimeDirector = m__m;
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(18)) {
                    return (GoogleOrder)runtimeDirector.invocationDispatch(18, this, EmptyArgs.EMPTY);
                }
            }
            ClassFieldAESUtils.decrypt(ComboApplication.getContext(), this);
            return this;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // as is, with no wrapping exception.
        throw (T) thrown;
    }

    /**
     * String codes "0", "1" and "2", so compare them with equals rather than ==. The private
     * constructor leaves INSTANCE as the only object made of this class.
     */
    public static final class ProductType {
        public static final String In_APP_Non_Consumable = "0";

        public static final String In_APP_Consumable = "1";

        public static final String SUBS = "2";

        public static final ProductType INSTANCE = new ProductType();

        private ProductType() {
        }
    }

    /**
     * Builds a new order and assigns all eight fields, id included, so both objects share the same
     * String references. Unlike clone(), it goes through the redirect check with index 19.
     */
    @NotNull
    public final GoogleOrder copy() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(19)) {
                return (GoogleOrder)runtimeDirector.invocationDispatch(19, this, EmptyArgs.EMPTY);
            }
        }
        GoogleOrder order = new GoogleOrder();
        order.orderNo = this.orderNo;
        order.productType = this.productType;
        order.productId = this.productId;
        order.googleOrderNo = this.googleOrderNo;
        order.purchaseToken = this.purchaseToken;
        order.originJson = this.originJson;
        order.signature = this.signature;
        order.id = this.id;
        return order;
    }

    /**
     * Each getter returns the director's result cast to String when its index is redirected (6
     * here). Otherwise it returns the field as stored, which after encrypt() is whatever that call
     * left there.
     */
    @Nullable2
    public final String getGoogleOrderNo() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(6)) {
                return (String)runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY);
            }
        }
        return this.googleOrderNo;
    }

    /**
     * The dispatched result arrives as an Object, so it is cast to Integer and unboxed to int.
     */
    public final int getId() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(14)) {
                return (Integer)runtimeDirector.invocationDispatch(14, this, EmptyArgs.EMPTY);
            }
        }
        return this.id;
    }

    /**
     * Index 0 is the lowest in this class. The indexes run up to 19, with each setter using its
     * getter's index plus one.
     */
    @Nullable2
    public final String getOrderNo() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(0)) {
                return (String)runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }
        }
        return this.orderNo;
    }

    @Nullable2
    public final String getOriginJson() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(10)) {
                return (String)runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY);
            }
        }
        return this.originJson;
    }

    @Nullable2
    public final String getProductId() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(4)) {
                return (String)runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
            }
        }
        return this.productId;
    }

    @Nullable2
    public final String getProductType() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(2)) {
                return (String)runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
            }
        }
        return this.productType;
    }

    @Nullable2
    public final String getPurchaseToken() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(8)) {
                return (String)runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY);
            }
        }
        return this.purchaseToken;
    }

    @Nullable2
    public final String getSignature() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(12)) {
                return (String)runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY);
            }
        }
        return this.signature;
    }

    /**
     * When redirected, the new value goes to the director inside a one-element array and the field
     * is left untouched. null is accepted and stored as is.
     */
    public final void setGoogleOrderNo(@Nullable2 String googleOrderNo) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(7, this, new Object[]{googleOrderNo});
                return;
            }
        }
        this.googleOrderNo = googleOrderNo;
    }

    /**
     * The int is boxed with Integer.valueOf because dispatch arguments travel in an Object[].
     */
    public final void setId(int id) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(15)) {
                runtimeDirector.invocationDispatch(15, this, new Object[]{Integer.valueOf(id)});
                return;
            }
        }
        this.id = id;
    }

    public final void setOrderNo(@Nullable2 String orderNo) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, new Object[]{orderNo});
                return;
            }
        }
        this.orderNo = orderNo;
    }

    public final void setOriginJson(@Nullable2 String originJson) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(11)) {
                runtimeDirector.invocationDispatch(11, this, new Object[]{originJson});
                return;
            }
        }
        this.originJson = originJson;
    }

    public final void setProductId(@Nullable2 String productId) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, new Object[]{productId});
                return;
            }
        }
        this.productId = productId;
    }

    public final void setProductType(@Nullable2 String productType) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, new Object[]{productType});
                return;
            }
        }
        this.productType = productType;
    }

    public final void setPurchaseToken(@Nullable2 String purchaseToken) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(9)) {
                runtimeDirector.invocationDispatch(9, this, new Object[]{purchaseToken});
                return;
            }
        }
        this.purchaseToken = purchaseToken;
    }

    public final void setSignature(@Nullable2 String signature) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(13)) {
                runtimeDirector.invocationDispatch(13, this, new Object[]{signature});
                return;
            }
        }
        this.signature = signature;
    }

    /**
     * Concatenates all eight fields in declaration order with their current values. A null shows
     * as "null", and purchaseToken, originJson and signature appear in full.
     */
    @NotNull
    public String toString() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(16)) {
                return (String)runtimeDirector.invocationDispatch(16, this, EmptyArgs.EMPTY);
            }
        }
        return "GoogleOrder(orderNo=" + this.orderNo + ", productType=" + this.productType + ", productId=" + this.productId + ", googleOrderNo=" + this.googleOrderNo + ", purchaseToken=" + this.purchaseToken + ", originJson=" + this.originJson + ", signature=" + this.signature + ", id=" + this.id + ')';
    }

    /**
     * One static director shared by every GoogleOrder. While it is null every method runs its own
     * body, and assigning it changes the behaviour of all instances at once.
     */
    public static RuntimeDirector m__m;

    /** A copy to encrypt for storage, so the order in use keeps its plain fields. */
    @Override
    public GoogleOrder clone() {
        try {
            // Object.clone makes a shallow field-by-field copy: the Strings are shared and id is
            // copied by value. The catch below cannot be reached because the class implements
            // Cloneable.
            return (GoogleOrder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
