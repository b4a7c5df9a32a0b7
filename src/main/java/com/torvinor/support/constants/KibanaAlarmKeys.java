/*
 * Names the parameter keys used to build alarm details for a network request: URL, request body,
 * error code and message, request ID, HTTP status, response data and region, and send and receive
 * times. Times come in two forms, millisecond numbers and text strings. Several key strings differ
 * from their constant names, for example KEY_HTTP_CODE maps to network_status_code.
 */
package com.torvinor.support.constants;

import org.jetbrains.annotations.NotNull;

/**
 * 报警信息参数中常见的Key 常量字段
 */
public final class KibanaAlarmKeys {

    /**
     * 网络请求URL
     */
    @NotNull
    public static final String KEY_URL = "network_url";

    /**
     * post 或 get
     * 网络请求中带的参数
     */
    @NotNull
    public static final String KEY_REQUEST_DATA = "net_request_body";

    /**
     * Combo错误码
     */
    @NotNull
    public static final String KEY_ERROR_CODE = "network_error_code"; //network_error_code

    /**
     * Combo错误时的服务器返回Msg
     */
    @NotNull
    public static final String KEY_TK_MESSAGE = "tk_message";


    /**
     * 服务器判定的错误码
     */
    @NotNull
    public static final String KEY_TK_CODE = "tk_code";


    /**
     * 请求的唯一RequestId,用于问题定位
     */
    @NotNull
    public static final String KEY_TK_REQUEST_ID = "tk_request_id"; //tk_request_id

    /**
     * 服务器返回的HTTP CODE
     */
    @NotNull
    public static final String KEY_HTTP_CODE = "network_status_code";

    /**
     * 服务器返回数据
     */
    @NotNull
    public static final String KEY_RESPONSE_DATA = "network_data";

    /**
     * 服务器所在区域
     */
    @NotNull
    public static final String KEY_RESPONSE_REGION = "network_response_region";

    /**
     * 请求发送时间 need long
     */
    @NotNull
    public static final String KEY_SENT_REQUEST_TIMESTAMP = "sent_request_millis";

    /**
     * 服务器返回时间 need long
     */
    @NotNull
    public static final String KEY_RECEIVE_RESPONSE_TIMESTAMP = "receive_response_millis";

    /**
     * Http 客户端请求时间 string
     */
    @NotNull
    public static final String KEY_SENT_REQUEST_TIME = "sent_request_time";

    /**
     * Http服务器返回时间 string
     */
    @NotNull
    public static final String KEY_RECEIVE_RESPONSE_TIME = "receive_response_time";


    /**
     * 模块
     */
    @NotNull
    public static final String KEY_MODULE = "module";

    /**
     * Single shared instance. All keys are static, so it carries no state.
     */
    @NotNull
    public static final KibanaAlarmKeys INSTANCE = new KibanaAlarmKeys();

    /**
     * The private constructor blocks any other instance.
     */
    private KibanaAlarmKeys() {
        // no inst
    }
}
