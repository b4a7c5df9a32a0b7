/*
 * Two-way continuation: resume the ticket process, or report any Throwable as an error.
 */
package com.dalvivex.sdk.platform.module.pay.agegate;

import org.jetbrains.annotations.NotNull;

public interface IAgePaymentTicketProcess {

    void continuePaymentTicketProcess();

    void continueErrorProcess(@NotNull Throwable exception);

}
