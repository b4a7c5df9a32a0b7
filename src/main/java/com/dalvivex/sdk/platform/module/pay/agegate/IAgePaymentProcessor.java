/*
 * Declares four continuation callbacks. Two take an APIException together with a traceDt string,
 * one takes only the exception for error handling, and one resumes payment with no arguments.
 */
package com.dalvivex.sdk.platform.module.pay.agegate;

import com.landaRen.support.http.APIException;

import org.jetbrains.annotations.NotNull;

public interface IAgePaymentProcessor {

    void continueAgeGateNeedVPC(@NotNull APIException exception, @NotNull String traceDt);

    void continueAgeGateRestrict(@NotNull APIException exception, @NotNull String traceDt);

    void continueErrorProcess(@NotNull APIException exception);

    void continuePaymentProcess();

}
