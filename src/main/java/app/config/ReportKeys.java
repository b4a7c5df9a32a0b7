/*
 * Holds event key strings for reports. The first three share a prefix, and the two database keys
 * do not.
 */
package app.config;

import org.jetbrains.annotations.NotNull;

/**
 * Report字段
 */
public final class ReportKeys {

    @NotNull
    public static final ReportKeys INSTANCE = new ReportKeys();

    @NotNull
    public static final String INIT = "shenhe_init";

    @NotNull
    public static final String LOOPER_EXCEPTION = "shenhe_looper_exception";

    @NotNull
    public static final String REPORT_SIZE_OVERSIZE = "shenhe_report_size_oversize";

    /**
     * This key and the next have no prefix, so a filter on the prefix used above would miss both.
     */
    @NotNull
    public static final String DB_COUNT_LIMIT = "db_count_limit";

    @NotNull
    public static final String DELETE_EVENT_FAILED = "delete_event_from_db_fail";

}
