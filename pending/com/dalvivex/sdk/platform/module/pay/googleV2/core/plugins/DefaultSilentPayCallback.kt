/*
 * Implements PayCallback by writing each of its four outcomes (success, failure, cancel and
 * unknown) to the debug log with its message. It takes no other action, so no result reaches any
 * other code.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins

import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.callback.PayCallback

internal class DefaultSilentPayCallback : PayCallback {

    override fun onSuccess(data: String?) {
        LogUtils.d("DefaultSilentPayCallback:onSuccess:$data")
    }

    override fun onFailed(error: String?) {
        LogUtils.d("DefaultSilentPayCallback:onFailed:$error")
    }

    override fun onCancel(msg: String?) {
        LogUtils.d("DefaultSilentPayCallback:onCancel:$msg")
    }

    override fun onUnknown(msg: String?) {
        LogUtils.d("DefaultSilentPayCallback:onUnknown:$msg")
    }


}
