/*
 * Wraps a single ticket string whose getter defers to the static runtimeDirector at index 0 when
 * redirected and otherwise returns the field.
 */
package com.dalvivex.sdk.platform.entity;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class PreGrantTicketEntity {

    @NotNull
    public final String ticket;

    public PreGrantTicketEntity() {
        // The only constructor fixes the final ticket to an empty string, so the local getter path
        // returns an empty string.
        ticket = "";
    }

    @NotNull
    public final String getTicket() {
        RuntimeDirector runtimeDirector = PreGrantTicketEntity.runtimeDirector;

        //isRedirect
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(0)) {

            //invocationDispatch
            return (String) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        } else {
            return this.ticket;
        }
    }

    public static RuntimeDirector runtimeDirector;
}
