package com.landaren.gamecloud.torvinor.sdkholder

import android.app.Activity
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.landaren.zennorio.commonlib.arouter.ServiceProvider

/**
 * The game's account SDK as the cloud app uses it: its biz, init, agreement screen, permission
 * request, deferred deep link, cookie token, voice pause/resume, and the handling of what the SDK
 * sends back. Routed at /ITorviNorHolder/combosdkholder; TorviNorHolderNoop stands in without one.
 */
interface ITorviNorHolder : ServiceProvider {
    fun gameBiz(): String

    fun safeInit(callback: IAccountModule.IAccountModuleInitCallback)

    fun invokeResultProcess(invokeResult: InvokeResult)

    fun getComboInvokeResultDispatchName(invokeResult: InvokeResult): String

    fun showWithParams(params: String, callback: IUAModule.IUACallback, activityCallback: IUAModule.IUAActivityCallback)

    fun requestPermissionV2ForNative(activity: Activity, requestCode: Int)

    fun getDeferredDeeplink(): String?

    fun clearDeferredDeeplink()

    fun getCookieTokenCloud()

    fun voxResume() {
    }

    fun voxPause() {
    }
}
