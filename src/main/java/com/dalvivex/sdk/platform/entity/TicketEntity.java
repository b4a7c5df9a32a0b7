/*
 * Holds a ticket response mapped by Gson from status, ticket and msg. It offers getters at
 * runtimeDirector indexes 0 to 2 and a success check at index 3, each dispatched to the director
 * when it redirects that index.
 */
package com.dalvivex.sdk.platform.entity;


import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public class TicketEntity {

    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("ticket")
    public String ticket;

    @Expose
    @SerializedName("msg")
    public String msg;

    public String getMsg() {
        RuntimeDirector runtimeDirector = TicketEntity.runtimeDirector;
        return runtimeDirector != null && runtimeDirector.isRedirect(2) ? (String) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) : msg;
    }

    public int getStatus() {
        RuntimeDirector runtimeDirector = TicketEntity.runtimeDirector;
        // A redirected result is unboxed from Integer, so the dispatch must return a non-null
        // Integer or unboxing throws.
        return runtimeDirector != null && runtimeDirector.isRedirect(0) ? (Integer) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) : this.status;
    }

    public String getTicket() {
        RuntimeDirector runtimeDirector = TicketEntity.runtimeDirector;
        return runtimeDirector != null && runtimeDirector.isRedirect(1) ? (String) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) : ticket;
    }

    public boolean isSuccess() {
        RuntimeDirector runtimeDirector = TicketEntity.runtimeDirector;
        // Success depends only on the ticket, not on status: a ticket of abc with status 0 counts
        // as success, while a null or empty ticket fails.
        return runtimeDirector != null && runtimeDirector.isRedirect(3) ? (Boolean) runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) : !TextUtils.isEmpty(this.ticket);
    }

    public static RuntimeDirector runtimeDirector;
}
