/*
 * Event with code 1034, name "get_oaid" and -1 fixed, whose result type the caller supplies.
 */
package com.landaren.combo.tracer

/**
 * SDK初始化事件
 */
class SDKInitEvent(resultType: Int) :
    ComboTraceEvent(1034, "get_oaid", -1, resultType){
    companion object {
        /**SDK初始化成功*/
        const val COMBO_SDK_INIT = 1
        /**请求box密钥*/
        const val BOX_REQUEST = 3
        /**box返回结果*/
        const val BOX_RESULT = 4
    }

}
