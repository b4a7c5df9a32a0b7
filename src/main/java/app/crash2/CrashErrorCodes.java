/*
 * Constant strings naming crash SDK error cases and file-size statistics, grouped by stage: init,
 * extra-data append, report, local dump, parse, delete and limits. As compile-time constants,
 * their values are inlined into the classes that read them, so changing one means recompiling
 * those classes.
 */
package app.crash2;

import org.jetbrains.annotations.NotNull;

public final class CrashErrorCodes {
    @NotNull
    public static final String ERR_INIT_CTX_NULL = "err_init_ctx_null";
    @NotNull
    public static final String ERR_INIT_LOAD_SO_FAILED = "err_init_load_so_failed";
    @NotNull
    public static final String ERR_INIT_NATIVE_INIT_FAILED = "err_init_native_init_failed";
    @NotNull
    public static final String ERR_SDK_INTERNAL_ERROR = "err_sdk_internal_error";
    /**
     * These are keys, not error codes: one for the real file size and one for a file-size report
     * id.
     */
    @NotNull
    public static final String KEY_FILE_SIZE_REAL = "key_file_size_real";
    @NotNull
    public static final String KEY_FILE_SIZE_REPORT_ID = "key_file_size_report_id";
    @NotNull
    public static final String FILE_SIZE_TYPE = "file_size_type";
    /**
     * Seven labels cover sizes from under 100 KB to over 10 MB, split at 100 KB, 500 KB, 1 MB, 3
     * MB, 5 MB and 10 MB; a 2 MB file matches FILE_SIZE_1MB_TO_3MB.
     */
    @NotNull
    public static final String FILE_SIZE_LESS_THAN_100KB = "less_then_100kb";
    @NotNull
    public static final String FILE_SIZE_100KB_TO_500KB = "between_100kb_and_500kb";
    @NotNull
    public static final String FILE_SIZE_500KB_TO_1MB = "between_500kb_and_1mb";
    @NotNull
    public static final String FILE_SIZE_1MB_TO_3MB = "between_1mb_and_3mb";
    @NotNull
    public static final String FILE_SIZE_3MB_TO_5MB = "between_3mb_and_5mb";
    @NotNull
    public static final String FILE_SIZE_5MB_TO_10MB = "between_5mb_and_10mb";
    @NotNull
    public static final String FILE_SIZE_MORE_THAN_10MB = "more_then_10mb";
    /**
     * Failures while appending extra data: an empty path, a missing file, parameters not obtained,
     * or a failed write.
     */
    @NotNull
    public static final String ERR_EXTRA_DATA_APPEND_PATH_EMPTY = "err_extra_data_append_path_empty";
    @NotNull
    public static final String ERR_EXTRA_DATA_APPEND_FILE_NOT_EXIST = "err_extra_data_append_file_not_exist";
    @NotNull
    public static final String ERR_EXTRA_DATA_APPEND_PARAMS_GET_FAILED = "err_extra_data_append_params_get_failed";
    @NotNull
    public static final String ERR_EXTRA_DATA_APPEND_WRITE_FILE_FAILED = "err_extra_data_append_write_file_filed";
    /**
     * Report-stage codes run from an empty parameter map and missing dump files, through parsing,
     * byte and Base64 conversion, to request failure.
     */
    @NotNull
    public static final String ERR_REPORT_PARAMS_MAP_EMPTY = "err_report_params_map_is_empty";
    @NotNull
    public static final String ERR_REPORT_CRASH_FILE_DUMP_NULL = "err_report_crash_get_file_dump_null";
    @NotNull
    public static final String ERR_REPORT_ANR_FILE_DUMP_NULL = "err_report_anr_get_file_dump_null";
    @NotNull
    public static final String ERR_REPORT_PARSE = "err_report_parse_error";
    @NotNull
    public static final String ERR_REPORT_FILE_TO_BYTE_FAILED = "err_report_file_to_byte_failed";
    @NotNull
    public static final String ERR_REPORT_BASE64_FAILED = "err_report_base64_failed";
    @NotNull
    public static final String ERR_REPORT_REQUEST_FAILED = "err_report_request_failed";
    /**
     * Distinct from ERR_REPORT_REQUEST_FAILED: this one marks that every retry failed, not a
     * single attempt.
     */
    @NotNull
    public static final String ERR_REPORT_ALL_RETRY_FAILED = "err_report_all_retry_failed";
    @NotNull
    public static final String ERR_REPORT_JAVA_STACK_TRACE_NOT_FOUND = "err_report_java_stack_strace_not_found";
    @NotNull
    public static final String ERR_REPORT_NATIVE_STACK_TRACE_NOT_FOUND = "err_report_native_stack_strace_not_found";
    @NotNull
    public static final String ERR_REPORT_BUILD_ID_INVALID = "err_report_build_id_invalid";
    @NotNull
    public static final String ERR_REPORT_UNITY_MULTI_UPLOAD = "err_report_do_unity_multi_upload_logic";
    @NotNull
    public static final String ERR_LOCAL_DUMP_CHECK_ROOT_TASK = "err_local_dump_check_root_task";
    /**
     * Parse-stage codes: an empty path, a missing file, an empty file and a tombstone parse error.
     */
    @NotNull
    public static final String ERR_PARSE_PATH_EMPTY = "err_parse_path_is_empty";
    @NotNull
    public static final String ERR_PARSE_FILE_NOT_EXIST = "err_parse_file_not_exist";
    @NotNull
    public static final String ERR_PARSE_FILE_EMPTY = "err_parse_file_is_empty";
    @NotNull
    public static final String ERR_PARSE_TOMBSTONE = "err_parse_tombstone_error";
    /**
     * Delete-stage codes, followed by the two limit codes for file count and file size.
     */
    @NotNull
    public static final String ERR_DELETE_FILE_PATH_EMPTY = "err_delete_file_path_is_empty";
    @NotNull
    public static final String ERR_DELETE_UNITY_MULTI_CRASH = "err_delete_unity_multi_crash";
    @NotNull
    public static final String ERR_FILE_COUNT_OUT_OF_LIMIT = "err_file_count_out_of_limit";
    @NotNull
    public static final String ERR_FILE_SIZE_OUT_OF_LIMIT = "err_file_size_out_of_limit";
    /**
     * The single instance; the class has no instance state.
     */
    @NotNull
    public static final CrashErrorCodes INSTANCE = new CrashErrorCodes();

}
