package com.landaren.combo

import android.text.TextUtils
import com.landaren.combo.base.ICallbackInterceptor
import com.landaren.combo.base.IInvokeInterceptor
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.interf.IAdReportInternal
import com.landaren.combo.interf.IAttributionModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IDownloadModule
import com.landaren.combo.interf.IInfoModule
import com.landaren.combo.interf.IInitDispatchModule
import com.landaren.combo.interf.ILaunchModuleInternal
import com.landaren.combo.interf.INoticeModule
import com.landaren.combo.interf.IShareModule
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.IVoxModuleInternal
import com.landaren.combo.interf.IWaterMarkModule
import com.landaren.combo.interf.IWebViewModule
import com.landaren.combo.interf.IWidgetModule

/**
 * MHYCombo
 *
 * singleton object that exposes the combo modules
 *
 */
object MHYCombo {

    /**
     * Common extend params: `userAgreementWebLanguage`
     */
    const val EXT_KEY_UA_LANGUAGE = "userAgreementWebLanguage"

    /**
     * init with environment, game biz, language and extend params
     *
     * @param environment SDK environment.
     * @param gameBiz  game biz, used by account SDK and other modules.
     * @param lang  language.
     * @param extParams extend params.
     */
    fun init(
        environment: Int,
        gameBiz: String,
        lang: String,
        extParams: Map<String, String> = emptyMap()
    ) {
        // apply input environment and language
        val module = initDispatchModule()
        // TextUtils.isEmpty treats both null and "" as empty; in that case only the environment is
        // set, and it is passed as a decimal string rather than an Int.
        if (TextUtils.isEmpty(gameBiz)) {
            module.setEnvironmentForInit(environment.toString())
        } else {
            module.setEnvironmentAndGameBizForInit(environment, gameBiz)
        }
        module.setLanguageForInit(lang)

        // copy extend params
        params = HashMap(extParams)
    }

    /**
     * set global auto test
     */
    fun setGlobalAutoTest(isGlobalAutoTest: Boolean) {
        // If the launch module is not available, the flag is silently not stored. The value is
        // passed as the string "true" or "false".
        ComboInternal.launchInternal()?.setGlobalAutoTest(isGlobalAutoTest.toString())
    }

    /**
     * register [IInvokeInterceptor] instance that can intercept every
     * api requests between internal components
     */
    fun registerInvokeInterceptor(interceptor: IInvokeInterceptor) {
        ComboInternal.registerInvokeInterceptor(interceptor)
    }

    /**
     * register [ICallbackInterceptor] instance that can intercept every
     * api-callbacks between internal components
     */
    fun registerCallbackInterceptor(interceptor: ICallbackInterceptor) {
        ComboInternal.registerCallbackInterceptor(interceptor)
    }

    /**
     * get full module of account
     */
    fun accountModule(): IChannelModule? {
        // The auto-test flag is read on every call, so a module obtained before auto test was
        // enabled stays unwrapped.
        val origin = ComboInternal.accountChannelInternal()
        // wrapper auto test
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            AutoTestInvocationHandler(origin).proxyInstance as IChannelModule?
        } else {
            origin
        }
    }

    /**
     * get full module of downloader
     */
    fun downloadModule(): IDownloadModule? {
        // The downloader is looked up by the name "download" and cast to a nullable type, so a
        // missing module yields null.
        val origin = ModulesManager.loadModule("download") as IDownloadModule?
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            origin?.let { AutoTestInvocationHandler(it).proxyInstance } as IDownloadModule?
        } else {
            origin
        }
    }

    /**
     * get full module of notice
     */
    fun noticeModule(): INoticeModule? {
        val origin = ComboInternal.noticeInternal()
        // wrapper auto test
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            origin?.let { AutoTestInvocationHandler(it).proxyInstance } as INoticeModule?
        } else {
            origin
        }
    }

    /**
     * get full module of share
     */
    fun shareModule(): IShareModule? {
        val origin = ComboInternal.shareInternal()
        // wrapper auto test
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            origin?.let { AutoTestInvocationHandler(it).proxyInstance } as IShareModule?
        } else {
            origin
        }
    }

    /**
     * get full module of watermark
     */
    fun watermarkModule(): IWaterMarkModule? {
        val origin = ComboInternal.waterMarkModuleInternal()
        // wrapper auto test
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            origin?.let { AutoTestInvocationHandler(it).proxyInstance } as IWaterMarkModule?
        } else {
            origin
        }
    }

    /**
     * get full module of widget
     */
    fun widgetModule(): IWidgetModule? {
        // Unlike the other module getters here, this one never wraps its result in the auto-test
        // proxy.
        return ComboInternal.widgetModuleInternal()
    }

    /**
     * get full module of webView
     */
    fun webViewModule(): IWebViewModule? {
        val origin = ComboInternal.webViewInternal()
        // wrapper auto test
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            origin?.let { AutoTestInvocationHandler(it).proxyInstance } as IWebViewModule?
        } else {
            origin
        }
    }

    /**
     * get full module of agreement
     */
    fun uaModule(): IUAModule? {
        val origin = ComboInternal.uaInternal()
        // wrapper auto test
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            origin?.let { AutoTestInvocationHandler(it).proxyInstance } as IUAModule?
        } else {
            origin
        }
    }

    /**
     * get full module of info
     */
    fun info(): IInfoModule? {
        val origin = ComboInternal.info()
        // wrapper auto test
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            AutoTestInvocationHandler(origin).proxyInstance as IInfoModule?
        } else {
            origin
        }
    }

    /**
     * get full module of attribution
     */
    fun attributionModule(): IAttributionModule? {
        val origin = ComboInternal.attributionInternal()
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            origin?.let { AutoTestInvocationHandler(it).proxyInstance } as IAttributionModule?
        } else {
            origin
        }
    }

    /**
     * get full module of adReport
     */
    fun adAnalyticsModule(): IAdReportInternal? {
        val origin = ComboInternal.adReportInternal()
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            origin?.let { AutoTestInvocationHandler(it).proxyInstance } as IAdReportInternal?
        } else {
            origin
        }
    }

    /**
     * get full module of InitDispatch
     */
    fun initDispatchModule(): IInitDispatchModule {
        val origin = ComboInternal.initDispatchModule()
        // When auto test is on, every call creates a new proxy around the same module, so results
        // from two calls are different objects.
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            AutoTestInvocationHandler(origin).proxyInstance as IInitDispatchModule
        } else {
            origin
        }
    }

    /**
     * get full module of voxModuleInternal
     */
    fun voxModule(): IVoxModuleInternal? {
        val origin = ComboInternal.voxInternal()
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            origin?.let { AutoTestInvocationHandler(it).proxyInstance } as IVoxModuleInternal?
        } else {
            origin
        }
    }

    /**
     * get full module of launchModule
     */
    fun launchModule(): ILaunchModuleInternal? {
        val origin = ComboInternal.launchInternal()
        // The same launch module both supplies the flag and is the object that gets wrapped.
        return if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            origin?.let { AutoTestInvocationHandler(it).proxyInstance } as ILaunchModuleInternal?
        } else {
            origin
        }
    }

    /**
     * If the passport platform module is absent, nothing is called and resultCallback never runs.
     */
    fun getCookieTokenCloud(resultCallback:(token:String)->Unit) {
        ComboInternal.passportPlatformInternal()?.refreshCookieTokenCloud(resultCallback)
    }

    /**
     * This is the same as getCookieTokenCloud, but it uses the OS passport platform module; when
     * that module is null, the callback is likewise never invoked.
     */
    fun getCookieTokenCloudOS(resultCallback:(token:String)->Unit) {
        ComboInternal.passportPlatformOSInternal()?.refreshCookieTokenCloud(resultCallback)
    }

    /**
     * Each init call replaces this map with a copy of extParams, so entries from an earlier init
     * are dropped and later changes to the caller's map do not show here.
     */
    var params: HashMap<String, String> = HashMap()
}
