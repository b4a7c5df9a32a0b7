/*
 * Two-way outcome of a ticket step: continue the ticket login or report the failure.
 */
package com.dalvivex.sdk.platform.module.agegate;

import org.jetbrains.annotations.NotNull;

public interface IAgeLoginTicketProcessor {
    void continueLoginTicketProcess();
    void continueErrorProcess(@NotNull Throwable throwable);
}
