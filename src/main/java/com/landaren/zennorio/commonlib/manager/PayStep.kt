/*
 * Names the steps of a payment flow, each paired with a lowercase snake_case string that matches
 * its constant name.
 */
package com.landaren.zennorio.commonlib.manager

enum class PayStep(val step: String) {
    PULL_GOODS_FAILED("pull_goods_failed"),
    SHOW_PAY_LOADING("show_pay_loading"),
    HIDE_PAY_LOADING("hide_pay_loading"),
    SHOW_CHECK_LOADING("show_check_loading"),
    HIDE_CHECK_LOADING("hide_check_loading"),
    START_PAY("start_pay"),
    CLIENT_PAY_RESULT("client_pay_result"),
    CHECK_PAY_RESULT("check_pay_result"),
    /**
     * The FLOAT_ constants mirror the first eight one-for-one, with a float_ prefix on both name
     * and string.
     */
    FLOAT_PULL_GOODS_FAILED("float_pull_goods_failed"),
    FLOAT_SHOW_PAY_LOADING("float_show_pay_loading"),
    FLOAT_HIDE_PAY_LOADING("float_hide_pay_loading"),
    FLOAT_SHOW_CHECK_LOADING("float_show_check_loading"),
    FLOAT_HIDE_CHECK_LOADING("float_hide_check_loading"),
    FLOAT_START_PAY("float_start_pay"),
    FLOAT_CLIENT_PAY_RESULT("float_client_pay_result"),
    FLOAT_CHECK_PAY_RESULT("float_check_pay_result"),
    ;
}
