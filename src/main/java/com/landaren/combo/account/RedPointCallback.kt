/*
 * Receives the red-point list response and sends it, serialized to JSON, as the info_red_point
 * notification. Failures are only logged as warnings, so no notification goes out in that case.
 */
package com.landaren.combo.account

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.PlatformApiServer
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.utils.JSONHelper

internal class RedPointCallback : ComboResponseCallback<PlatformApiServer.RedPointListEntity>() {

    override fun onSuccess(response: PlatformApiServer.RedPointListEntity?) {
        InvokeNotify.notify("info_red_point", JSONHelper.toJSONString(response))
    }

    override fun onFailure(code: Int, t: Throwable) {
        ComboLog.w("get red point list failed! code: $code msg: ${t.message}")
    }
}
