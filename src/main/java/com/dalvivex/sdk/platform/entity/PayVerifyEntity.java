/*
 * Carries a list of transaction ids, mapped by Gson from the JSON key txids. The getter and
 * toString each first offer the call to the static runtimeDirector, under indexes 0 and 1, before
 * using the field.
 */
package com.dalvivex.sdk.platform.entity;


import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class PayVerifyEntity {

    @Expose
    @SerializedName("txids")
    @NotNull
    public final List<String> txids = CollectionsKt.emptyList();

    @NotNull
    public final List<String> getTxids() {
        RuntimeDirector runtimeDirector = PayVerifyEntity.runtimeDirector;

        //isRedirect
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(0)) {

            //invocationDispatch
            return (List) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        } else {
            return this.txids;
        }
    }

    @Override
    @NotNull
    public String toString() {
        RuntimeDirector runtimeDirector = PayVerifyEntity.runtimeDirector;

        //isRedirect
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(1)) {

            //invocationDispatch
            return (String) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
        } else {
            return "PayVerifyEntity(txids=" + this.txids + ")";
        }
    }

    public static RuntimeDirector runtimeDirector;
}
