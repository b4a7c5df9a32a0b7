/*
 * String keys for tracking events, held as constants; the private constructor leaves INSTANCE as
 * the only instance created here. Most values are the constant name in lowercase, but
 * START_REPORT_ERROR maps to err_report_failed, so match logged events by value, not by name.
 */
package com.landaren.astrolabe.core.acc;

import org.jetbrains.annotations.NotNull;

public final class ACCTrackConstants {
    @NotNull
    public static final String CORRECT_SERVER_TIME_ERROR = "correct_server_time_error";
    @NotNull
    public static final String GET_CONFIG_FROM_NET_ERROR = "get_config_from_net_error";
    @NotNull
    public static final String GET_CONFIG_FROM_STORAGE_ERROR = "get_config_from_storage_error";
    @NotNull
    public static final String INIT_ACC_WITH_APM_ERROR = "init_acc_with_apm_error";
    @NotNull
    public static final String INIT_ASTROLABE = "init_astrolabe";
    @NotNull
    public static final ACCTrackConstants INSTANCE = new ACCTrackConstants();
    @NotNull
    public static final String SAVE_CONFIG_TO_STORAGE_ERROR = "save_config_to_storage_error";
    @NotNull
    public static final String START_REPORT_ERROR = "err_report_failed";

    private ACCTrackConstants() {
    }
}
