/*
 * Table and column names that the Room DAO queries for the module record table are built from.
 */
package porte.report.dao;

import org.jetbrains.annotations.NotNull;

public final class ModuleRecordSchema {
    @NotNull
    public final static String TABLE_NAME = "porte_os_report_module_record";

    @NotNull
    public final static String COLUMN_ID = "id";

    @NotNull
    public final static String COLUMN_EVENT = "event";
}
