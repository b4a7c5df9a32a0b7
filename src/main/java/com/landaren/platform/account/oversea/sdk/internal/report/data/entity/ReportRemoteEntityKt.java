/*
 * Holds the fixed event name and numeric event id used for user-behaviour reports.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity;

public final class ReportRemoteEntityKt {
    @org.jetbrains.annotations.NotNull

    public static final java.lang.String EVENT_NAME = "UserBehavior";

    public static final int EVENT_ID = 900001;
}
