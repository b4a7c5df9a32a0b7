/*
 * Builds tracking events for OAID lookup, goods platform requests, restriction popups,
 * attribution, AppsFlyer and payment stages, and forwards each to ComboTracker.log. Each public
 * entry point wraps its arguments in a ComboTraceEvent subclass with a fixed event id and name,
 * plus an optional extra-data map. traceInternal then adds the role id from SDKData and the
 * account type and id from the MHYCombo account module. The object keeps no state of its own, and
 * @JvmStatic lets Java callers use the methods as static calls.
 */
package com.torvinor.module.platform.trace

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker

/**
 * 埋点管理类
 */
object MDKTracker {
    @JvmStatic
    fun trace(event: ComboTraceEvent) {
        traceInternal(event)
    }

    @JvmStatic
    fun traceGoodsPlatform(
        stageId: Int,
        errorCode: Int? = null,
    ) {
        // The error_code key is added only when errorCode is not null; otherwise an empty map is
        // sent with the stage event.
        traceInternal(GoodsPlatformEvent(stageId), hashMapOf<String, Any>().apply {
            errorCode?.let { put("error_code", it) }
        })
    }

    @JvmStatic
    fun traceGoodsPlatformRecordFailed(duration: Long) {
        // A failed record is reported with result "2"; the success variant below uses "1", and
        // both share the same payload shape.
        traceGoodsPlatformRecordInner("2", duration)
    }

    @JvmStatic
    fun traceGoodsPlatformRecordSuccess(duration: Long) {
        traceGoodsPlatformRecordInner("1", duration)
    }

    private fun traceGoodsPlatformRecordInner(result: String, duration: Long) {
        // Always reports stage 4. The one duration fills both server_duration and total_duration,
        // while the third-party time and the cache-hit flag are fixed at "0". For example,
        // duration 350 gives "350", "0", "350", "0".
        traceInternal(
            GoodsPlatformEvent(GoodsPlatformEvent.STAGE_REQUEST_FINISH_RECORD),
            hashMapOf(
                "result" to result,
                "server_duration" to duration.toString(),
                "thirdparty_duration" to "0",
                "total_duration" to duration.toString(),
                "is_cache_hit" to "0"
            )
        )
    }

    @JvmStatic
    fun traceOAID(
        stageId: Int,
        errorCode: HashMap<String, Any>? = HashMap()
    ) {
        // The map becomes the whole custom-data payload. An explicit null from the caller is
        // passed on unchanged rather than replaced by the default empty map.
        traceInternal(OAIDInitComboEvent(stageId), errorCode)
    }

    class OAIDInitComboEvent(
        stageType: Int,
    ) : ComboTraceEvent(1034, "get_oaid", -1, stageType) {
        companion object {
            const val OAID_SDK_INIT = 5
            const val OAID_INIT_RESULT = 6
            const val GET_IS_SUPPORTED = 7
            const val IS_SUPPORTED_RESULT = 8
            const val GET_OAID = 9
            const val GET_OAID_RESULT = 10
        }
    }

    /**
     * 渠道商品供应系统上报
     */
    class GoodsPlatformEvent(
        stageType: Int,
    ) : ComboTraceEvent(1030, "goods_platform", -1, stageType) {
        companion object {
            const val STAGE_REQUEST_LIST_GOODS = 1 //请求商品列表
            const val STAGE_REQUEST_SUCCESS = 2 //请求商品列表成功
            const val STAGE_REQUEST_FAILED = 3 //请求商品列表失败
            const val STAGE_REQUEST_FINISH_RECORD = 4 //业务统计数据
        }
    }

    /**
     * 限制拦截弹窗
     */
    class RestrictionEvent(
        restrictionType: Int,
        stageType: Int,
    ) : ComboTraceEvent(1020, "restriction", restrictionType, stageType) {
        companion object {
            const val TYPE_PAY_LIMIT = 1
            const val TYPE_PLAY_TIME_LIMIT = 2

            const val STAGE_SHOW_ALTER = 1
            const val STAGE_CLICK_CLOSE = 2
            const val STAGE_CLICK_PAY_CONTINUE = 3
            const val STAGE_CLICK_PAY_CONTINUE_AND_NO_MORE_TIP = 4
        }
    }

    @JvmStatic
    fun traceRestriction(restrictionType: Int, stageType: Int) {
        traceInternal(RestrictionEvent(restrictionType, stageType))
    }

    /**
     * 归因上报
     */
    class AttributionInitEvent(
        type: Int,
        stageType: Int,
    ) : ComboTraceEvent(200, "init", type, stageType)

    class AttributionReportEvent(
        type: Int,
        stageType: Int,
    ) : ComboTraceEvent(201, "reported", type, stageType)

    @JvmStatic
    fun trackAttributionInit(
        type: Int,
        stageType: Int,
        map: HashMap<String, Any>? = HashMap()
    ) {
        traceInternal(AttributionInitEvent(type, stageType), map)
    }

    @JvmStatic
    fun trackAttributionReport(
        type: Int,
        stageType: Int,
        map: HashMap<String, Any>? = HashMap()
    ) {
        traceInternal(AttributionReportEvent(type, stageType), map)
    }

    /**
     * appsflyer上报
     */
    class AppsFlyerReportEvent(
        type: Int,
        stageType: Int,
    ) : ComboTraceEvent(109, "appsflyer", type, stageType)

    /**
     * type defaults to -1, but it comes before the required stageType. Kotlin callers who want
     * that default must therefore pass stageType by name.
     */
    @JvmStatic
    fun trackAppsFlyerReport(
        type: Int = -1,
        stageType: Int,
        map: HashMap<String, Any>? = HashMap()
    ) {
        traceInternal(AppsFlyerReportEvent(type, stageType), map)
    }

    /**
     * 支付
     */
    class PayEvent(
        payType: Int,
        stageType: Int,
    ) : ComboTraceEvent(1008, "pay", payType, stageType) {
        companion object {
            const val TYPE_NONE = 0 // 未知
            const val TYPE_ALIPAY = 1
            const val TYPE_WECHAT = 2
            const val TYPE_HUABEI = 3


            const val STAGE_FETCH_PRICE = 1
            const val STAGE_FETCH_PRICE_SUCCESS = 2
            const val STAGE_FETCH_PRICE_FAILED = 3
            const val STAGE_PAY_INTERFACE = 4

            const val STAGE_COUNTER_REVEAL = 5
            const val STAGE_CREATE_ORDER = 6
            const val STAGE_CREATE_ORDER_SUCCESS = 7
            const val STAGE_CREATE_ORDER_FAILED = 8

            const val STAGE_PAY_SUCCESS = 9
            const val STAGE_PAY_FAILED = 10

            const val STAGE_PAY_CHANNEL_CREATE_ORDER = 11
            const val STAGE_PAY_CHANNEL_START_CHANNEL_PAY = 12
            const val STAGE_PAY_THIRD_PAY_SUCCESS = 13
            const val STAGE_PAY_THIRD_PAY_FAILED = 14

            const val STAGE_PAY_DOUYIN_GET_RISK_INFO = 15
            const val STAGE_PAY_DOUYIN_PAY = 16
        }
    }

    /**
     * With no ext map given, traceInternal's default supplies a new empty HashMap.
     */
    @JvmStatic
    fun tracePay(payType: Int, stageType: Int) {
        traceInternal(PayEvent(payType, stageType))
    }

    @JvmStatic
    fun tracePay(payType: Int, stageType: Int, ext: HashMap<String, Any>) {
        traceInternal(PayEvent(payType, stageType), ext)
    }

    /**
     * The default argument is evaluated on each call, so calls never share a map. accountModule()
     * is looked up separately for the type and the id, and either value falls back to an empty
     * string when the module is null.
     */
    private fun traceInternal(event: ComboTraceEvent, customData: HashMap<String, Any>? = HashMap()) {
        ComboTracker.log(
            event = event,
            userId = SDKData.instance.gameData.roleId,
            accountType = MHYCombo.accountModule()?.getAccountType() ?: "",
            openId = MHYCombo.accountModule()?.getAccountId() ?: "",
            map = customData
        )
    }
}
