/*
 * Holds two string key constants, skip_report and skip_report_request. The private constructor
 * keeps INSTANCE as the only object.
 */
package com.torvinor.support.constants;

import org.jetbrains.annotations.NotNull;

public final class HttpConstant {

    @NotNull
    public static final String SKIP_REPORT = "skip_report";

    @NotNull
    public static final String SKIP_REPORT_REQUEST = "skip_report_request";

    @NotNull
    public static final HttpConstant INSTANCE = new HttpConstant();

    private HttpConstant() {
        // no inst
    }

}
