/*
 * Implements ITorviNorHolder by forwarding each call to the matching MHYCombo module, mostly
 * through safe calls, so a missing module turns the call into a no-op or a null result. Every
 * method first checks the companion's m__m: when it is set and isRedirect matches key "1622ccbf"
 * with that method's own index, invocationDispatch runs instead and the local body does not. The
 * cookie-token path picks one of two handler objects by AppConfig.isOversea, and the permission
 * path builds a fresh PermissionRequestCallback for each request.
 */
package com.landaren.zennorio.combosdkholder.hk4e


import app.language2.LanguageManager
import app.log.SoraLog

import config.AppConfig

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build

import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.PermissionRequestInfoV2
import com.landaren.gamecloud.torvinor.sdkholder.ITorviNorHolder
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Route makes the class discoverable through ARouter by this path string.
 */
@Route(path = "/ITorviNorHolder/combosdkholder", name = "Hk4eComboSdkHolder")
class Hk4eTorviNorHolder : ITorviNorHolder {

    override fun init(context: Context?) {
        // RUNTIME DIRECTOR PARAMS
        val m__m = Hk4eTorviNorHolder.m__m
        if (m__m != null && m__m.isRedirect("1622ccbf", 11)) {
            m__m.invocationDispatch("1622ccbf", 11, this, context)
            return
        }
        // Without a redirect, the interface's default init runs.
        super.init(context)
    }

    override fun gameBiz(): String {
        // RUNTIME DIRECTOR PARAMS
        val m__m = Hk4eTorviNorHolder.m__m
        if (m__m != null && m__m.isRedirect("1622ccbf", 1)) {
            // The cast to a non-null String throws if the dispatcher returns null or another type.
            return m__m.invocationDispatch("1622ccbf", 1, this, *EmptyArgs.EMPTY) as String
        }
        return "hk4e"
    }

    override fun invokeResultProcess(result: InvokeResult) {
        // RUNTIME DIRECTOR PARAMS
        val m__m = Hk4eTorviNorHolder.m__m
        if (m__m != null && m__m.isRedirect("1622ccbf", 0)) {
            m__m.invocationDispatch("1622ccbf", 0, this, result)
            return
        }
        SoraLog.debug("Hk4eTorviNorHolder: invokeResultProcess start")
        // Feeds the result's own fields back into its process method, so InvokeResult itself
        // decides how the result is handled.
        result.process(
            result.invokeIndex,
            result.invokeName,
            result.returnCode,
            result.returnMessage,
            result.data,
            result.errMsg
        )
    }

    override fun safeInit(callback: IAccountModule.IAccountModuleInitCallback) {
        // RUNTIME DIRECTOR PARAMS
        val m__m = Hk4eTorviNorHolder.m__m
        if (m__m != null && m__m.isRedirect("1622ccbf", 2)) {
            m__m.invocationDispatch("1622ccbf", 2, this, callback)
            return
        }
        // If accountModule() is null, safeInit is not called and the callback is never invoked
        // from here.
        MHYCombo.accountModule()?.safeInit(callback)
    }

    override fun showWithParams(
        params: String,
        callback: IUAModule.IUACallback,
        activityCallback: IUAModule.IUAActivityCallback
    ) {
        // RUNTIME DIRECTOR PARAMS
        val m__m = Hk4eTorviNorHolder.m__m
        if (m__m != null && m__m.isRedirect("1622ccbf", 3)) {
            m__m.invocationDispatch("1622ccbf", 3, this, params, callback, activityCallback)
            return
        }

        // True is the fallback value, so the compliance call is taken unless Box yields false for
        // this key.
        if (Box.getBoolean("enabled_user_agreement_compliance", true)) {
            SoraLog.debug("call showWithParamsCompliance")
            MHYCombo.uaModule()?.showWithParamsCompliance(params, callback, activityCallback)
        } else {
            SoraLog.debug("call showWithParams")
            MHYCombo.uaModule()?.showWithParams(params, callback, activityCallback)
        }
    }

    override fun requestPermissionV2ForNative(activity: Activity, requestCode: Int) {
        // RUNTIME DIRECTOR PARAMS
        val m__m = Hk4eTorviNorHolder.m__m
        if (m__m != null && m__m.isRedirect("1622ccbf", 4)) {
            m__m.invocationDispatch("1622ccbf", 4, this, activity, requestCode)
            return
        }

        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33), so on older
        // versions the method returns without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }

        // The rationale text is looked up through LanguageManager by the key
        // request_permission_notification.
        val permissionInfo = PermissionRequestInfoV2(
            true,
            LanguageManager.getString("request_permission_notification"),
            ""
        )

        // The callback's methods do nothing unless redirected, so the outcome of the request is
        // not acted on locally.
        MHYCombo.launchModule()
            ?.requestPermissionV2ForNative(
                activity,
                Manifest.permission.POST_NOTIFICATIONS,
                permissionInfo,
                PermissionRequestCallback()
            )
    }

    override fun getDeferredDeeplink(): String? {
        // RUNTIME DIRECTOR PARAMS
        val m__m = Hk4eTorviNorHolder.m__m
        if (m__m != null && m__m.isRedirect("1622ccbf", 5)) {
            // Unlike gameBiz, the result is cast to String?, so a null from the dispatcher is
            // allowed.
            return m__m.invocationDispatch(
                "1622ccbf",
                5,
                this,
                EmptyArgs.EMPTY
            ) as String?
        }
        // Null when info() is null or when its deferredDeeplink is null.
        return MHYCombo.info()?.deferredDeeplink
    }

    override fun clearDeferredDeeplink() {
        // RUNTIME DIRECTOR PARAMS
        val m__m = Hk4eTorviNorHolder.m__m
        if (m__m != null && m__m.isRedirect("1622ccbf", 6)) {
            m__m.invocationDispatch("1622ccbf", 6, this, *EmptyArgs.EMPTY)
            return
        }
        // Does nothing when info() is null.
        MHYCombo.info()?.clearDeferredDeeplink()
    }

    override fun getCookieTokenCloud() {
        // RUNTIME DIRECTOR PARAMS
        val m__m = Hk4eTorviNorHolder.m__m
        if (m__m != null && m__m.isRedirect("1622ccbf", 7)) {
            m__m.invocationDispatch("1622ccbf", 7, this, *EmptyArgs.EMPTY)
            return
        }
        // Oversea builds call the OS variant with OverseasCookieTokenHandler, others the plain
        // call with CookieTokenHandler; both handlers store only a non-empty token.
        if (AppConfig.isOversea) {
            MHYCombo.getCookieTokenCloudOS(OverseasCookieTokenHandler)
        } else {
            MHYCombo.getCookieTokenCloud(CookieTokenHandler)
        }
    }

    override fun getComboInvokeResultDispatchName(result: InvokeResult): String {
        // RUNTIME DIRECTOR PARAMS
        val m__m = Hk4eTorviNorHolder.m__m
        if (m__m != null && m__m.isRedirect("1622ccbf", 8)) {
            // The non-null cast throws if the dispatcher returns null.
            return m__m.invocationDispatch(
                "1622ccbf",
                8,
                this,
                result
            ) as String
        }

        return result.dispatchName
    }

    override fun voxResume() {
        // RUNTIME DIRECTOR PARAMS
        val m__m = Hk4eTorviNorHolder.m__m
        if (m__m != null && m__m.isRedirect("1622ccbf", 9)) {
            m__m.invocationDispatch("1622ccbf", 9, this, *EmptyArgs.EMPTY)
            return
        }
        // Resume and pause are silent no-ops when voxModule() is null.
        MHYCombo.voxModule()?.resume()
    }

    override fun voxPause() {
        // RUNTIME DIRECTOR PARAMS
        val m__m = Hk4eTorviNorHolder.m__m
        if (m__m != null && m__m.isRedirect("1622ccbf", 10)) {
            m__m.invocationDispatch("1622ccbf", 10, this, *EmptyArgs.EMPTY)
            return
        }
        MHYCombo.voxModule()?.pause()
    }


    /**
     * m__m is shared by every instance, so one assignment redirects all of them; the index sent
     * with "1622ccbf" picks the method, for example 1 for gameBiz and 11 for init.
     */
    companion object {
        // RUNTIME DIRECTOR PARAMS
        @JvmField
        var m__m: RuntimeDirector? = null
    }


}
