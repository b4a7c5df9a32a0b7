/*
 * String constants for tracking records. The KEY_KIBANA_ values are field names for a record's
 * time, error, thread, user, device, app, build and plugin details, and the TAG_ values label
 * database failures and two other report cases.
 */
package com.landaren.astrolabe.monitor.monitor;

import org.jetbrains.annotations.NotNull;

public final class TrackConstantsKt{
       @NotNull
       public static final String KEY_KIBANA_RECORD_LOG_TIME = "record_log_time";
       @NotNull
       public static final String KEY_KIBANA_ERROR_STACK_MESSAGE = "error_stack_message";
       @NotNull
       public static final String KEY_KIBANA_EXTRA_ERROR_MESSAGE = "extra_error_message";
       /**
        * The leading at-sign matches the default time field name in Elasticsearch and Kibana.
        * Changing it would give records a field name different from that standard one.
        */
       @NotNull
       public static final String KEY_KIBANA_TIME_STAMP = "@timestamp";
       @NotNull
       public static final String KEY_KIBANA_ERROR_STACK = "error_stack";
       @NotNull
       public static final String KEY_KIBANA_THREAD_ID = "thread_id";
       /**
        * Distinct from KEY_KIBANA_DEVICE_ID below; the two values name different fields.
        */
       @NotNull
       public static final String KEY_KIBANA_USER_DEVICE_ID = "user_device_id";
       @NotNull
       public static final String KEY_KIBANA_LIFECYCLE_ID = "lifecycle_id";
       /**
        * Each value is a compile-time constant copied into the classes that use it, so a changed
        * value reaches them only after they are recompiled.
        */
       @NotNull
       public static final String KEY_KIBANA_APP_ID = "app_id";
       @NotNull
       public static final String KEY_KIBANA_COMPILE_TYPE = "compile_type";
       @NotNull
       public static final String KEY_KIBANA_BUILD_ID = "build_id";
       @NotNull
       public static final String KEY_KIBANA_PLUGIN_NAME = "plugin_name";
       @NotNull
       public static final String KEY_KIBANA_PACKAGE_VERSION_NAME = "package_version_name";
       @NotNull
       public static final String KEY_KIBANA_REPORT_TAG = "report_tag";
       @NotNull
       public static final String KEY_KIBANA_PLUGIN_VERSION = "plugin_version";
       @NotNull
       public static final String KEY_KIBANA_USER_ID = "user_id";
       @NotNull
       public static final String KEY_KIBANA_PACKAGE_NAME = "package_name";
       @NotNull
       public static final String KEY_KIBANA_OS_VERSION = "os_version";
       @NotNull
       public static final String KEY_KIBANA_CLIENT_TYPE = "client_type";
       @NotNull
       public static final String KEY_KIBANA_DEVICE_MANUFACTURER = "device_manufacturer";
       @NotNull
       public static final String KEY_KIBANA_DEVICE_ID = "device_id";
       @NotNull
       public static final String KEY_KIBANA_DEVICE_BRAND = "device_brand";
       @NotNull
       public static final String KEY_KIBANA_DEVICE_NAME = "device_name";
       @NotNull
       public static final String KEY_KIBANA_DEVICE_MODEL = "device_model";
       /**
        * The TAG_DB_ values name the database step that failed: init, counting with or without
        * priority, a skipped multi-save, a save, and a query.
        */
       @NotNull
       public static final String TAG_DB_INIT_SQL_EXCEPTION = "db_init_sql_exception";
       @NotNull
       public static final String TAG_DB_GET_COUNT_PRIORITY_EXCEPTION = "db_get_count_priority_exception";
       @NotNull
       public static final String TAG_DB_GET_COUNT_EXCEPTION = "db_get_count_exception";
       @NotNull
       public static final String TAG_DB_SKIP_SAVE_MULTI_EXCEPTION = "db_skip_save_multi_exception";
       @NotNull
       public static final String TAG_DB_SAVE_EXCEPTION = "db_save_exception";
       @NotNull
       public static final String TAG_DB_QUERY_EXCEPTION = "db_query_exception";
       @NotNull
       public static final String TAG_EXPIRED_STRATEGY = "expired_strategy";
       @NotNull
       public static final String TAG_SHENHE_BUSINESS_ID = "shenhe_business_id";
   }
