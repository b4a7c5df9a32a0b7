/*
 * Exposes SDK and device information over a string-keyed bridge. The nested Dispatcher maps
 * function names to InfoModule calls: invoke handles setters and callback-based clipboard reads,
 * and invokeReturn handles getters that return a string. Most getters read SDKInfo or delegate to
 * optional internal modules, falling back to a fixed default when a module is absent, while most
 * setters write into SDKInfo.callerInfo. Both environment setters share setEnvInternal, which
 * pushes the new environment to config, fingerprinting, every registered module and telemetry,
 * then sets isSetEnv; after that, setDomainPrefix stops having any effect.
 */
package com.torvinor.framework.module.info

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import com.torvinor.framework.AbnormalCheck
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.utils.ClipboardUtils
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.SdkEnvironment
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.FontNameUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.extern.api.IComboExternInterface
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.interf.IInfoModuleInternal
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.language.MultiRegionManager
import com.landaren.combo.telemetry.TelemetryReportWorker
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.tracer.ComboTracker
import org.json.JSONObject

@ComboModule(dispatchPath = "info", moduleName = "InfoModule")
object InfoModule : IInfoModuleInternal {
    /**
     * Becomes true inside setEnvInternal and is never reset in this object. Once true,
     * setDomainPrefix returns without writing, so a domain prefix only takes effect if it arrives
     * before the environment is set.
     */
    @JvmField
    var isSetEnv = false

    @ComboInvokeReturn(funcName = "get_channel_id")
    override fun getChannelId(): String {
        return SDKInfo.channelId.toString()
    }

    @ComboInvokeReturn(funcName = "get_client_type")
    override fun getClientType(): String {
        return SDKInfo.clientType.toString()
    }

    @ComboInvokeReturn(funcName = "get_device_id")
    override fun getDeviceId(): String {
        return SDKInfo.deviceId()
    }

    @ComboInvokeReturn(funcName = "get_deferred_deeplink")
    override fun getDeferredDeeplink(): String {
        // Returns "{}" when the rennotro module is not available.
        return ComboInternal.rennotroInternal()?.getDeferredDeeplink() ?: "{}"
    }

    @ComboInvoke(funcName = "set_deferred_deeplink")
    override fun setDeferredDeeplink(params: String?) {
        ComboInternal.rennotroInternal()?.setDeferredDeeplink(params)
    }

    @ComboInvoke(funcName = "clear_deferred_deeplink")
    override fun clearDeferredDeeplink() {
        ComboInternal.rennotroInternal()?.clearDeferredDeeplink()
    }

    @ComboInvokeReturn(funcName = "get_device_fingerprint")
    override fun getDeviceFingerprint(): String {
        // Empty string when the fingerprint proxy has no instance or its fingerprint is null.
        return BranoMexProxy.getInstance()?.deviceFingerprint ?: ""
    }

    @ComboInvokeReturn(funcName = "get_output_port_type")
    override fun getOutputPortType(): String {
        // Reports "Speaker" when the headset/Bluetooth internal module is unavailable or returns
        // null.
        return ComboInternal.headsetBlueToothModuleInternal()?.getOutputPortType() ?: "Speaker"
    }
    /**
     * The Dispatcher has no case for this, nor for getGameBiz, getGameTypeface or
     * getWebviewAnimationEnable, so these are reached only by direct calls.
     */
    override fun getGame(): String {
        return SDKInfo.game()
    }

    override fun getGameBiz(): String {
        return SDKInfo.gameBiz()
    }

    override fun getGameTypeface(context: Context): Typeface? {
        return ComboFontManager.createTypeface(context)
    }

    @ComboInvokeReturn(funcName = "get_region_multiple_language")
    override fun getMultiRegionLang(key: String): String {
        return MultiRegionManager.getString(key)
    }

    @ComboInvokeReturn(funcName = "get_sub_channel_id")
    override fun getSubChannelId(): String {
        return SDKInfo.subChannelId().toString()
    }

    @ComboInvokeReturn(funcName = "get_oaid")
    override fun getOaid(): String {
        // Empty string when the OAID module is missing or returns null.
        return ComboInternal.oaidInternal()?.getRawOaid() ?: ""
    }

    @ComboInvoke(funcName = "get_pasteboard_text")
    override fun getPasteBoardText(callback: IInvokeCallback) {
        // The text comes back through the callback rather than a return value. That is why the
        // Dispatcher handles this in invoke and wraps the caller's callbackId in a
        // DefaultInvokeCallback.
        ClipboardUtils.getPasteBoardText(callback)
    }

    @ComboInvoke(funcName = "clear_pasteboard_text")
    override fun clearPasteBoardText() {
        ClipboardUtils.clearPasteBoardText()
    }

    override fun getWebviewAnimationEnable(): Boolean {
        return InfoModuleHandler.instance.webviewAnimationEnable
    }

    /**
     * Runs the three initializers in sequence with the application context; nothing here guards
     * against repeated calls.
     */
    override fun init(context: Application) {
        BaseInfo.instance.init(context)
        SDKInfo.initSDKInfo(context)
        ComboTracker.init(context)
    }

    fun setDeviceId(deviceId: String?) {
        // A null id falls back to one obtained from DeviceUtils using the activity held in
        // SDKConfig.
        SDKInfo.callerInfo.deviceId = deviceId ?: DeviceUtils.getDeviceID(SDKConfig.instance.activity)
    }

    fun setEnvInfo (environment: String?){
        // The string is converted with toIntSafely, and only the env is updated in SDKInfo; the
        // shared propagation then runs exactly as for setEnvAndBizInfo.
        val int_env = environment.toIntSafely()
        SDKInfo.updateWithEnv(int_env)
        setEnvInternal()
    }

    fun setEnvAndBizInfo(environment: Int, gameBiz: String){
        // Unlike setEnvInfo, this also replaces the game biz, which setEnvInternal then hands to
        // ConfigCenter and to the client config pull.
        SDKInfo.updateWithEnvAndGameBiz(environment, gameBiz)
        setEnvInternal()
    }

    private fun setEnvInternal() {
        // AbnormalCheck is initialized on every environment change, before any module sees the new
        // env.
        AbnormalCheck.init()
        //网络环境设置
        val envInfo = SDKInfo.envInfo
        // These values are read after the caller updated SDKInfo, so ConfigCenter receives the new
        // env together with the current game biz.
        val env = envInfo.env
        val gameBiz = SDKInfo.gameBiz()
        ConfigCenter.setEnv(env, gameBiz)

        SdkEnvironment.env = env.toString()
        //设备指纹sdk初始化
        BranoMexProxy.getInstance()?.init(ComboApplication.getContext())
        //环境设置
        val modules: Collection<IComboModuleInterfaceRoot> = ModulesManager.comboModules()
        // Built-in modules and external modules are notified in two separate loops, each with the
        // env now stored in SDKInfo.
        for (module in modules) {
            module.setEnvironment(SDKInfo.envInfo.env)
        }
        val comboModules: Collection<IComboExternInterface> = ExternModulesManager.comboModules()
        for (comboModule in comboModules) {
            comboModule.setEnvironment(SDKInfo.envInfo.env)
        }
        TelemetryReportWorker.setEnv(ComboApplication.getContext(), env)
        // From here on setDomainPrefix is ignored; the client config pull and the H5 log start
        // happen after the flag is set.
        isSetEnv = true
        ConfigCenter.prodConfig().pullClientConfig(ComboApplication.getContext(), SDKInfo.gameBiz())
        H5LogProxy.start()
    }

    @ComboInvoke(funcName = "set_game_parameters")
    override fun setGameParams(@ComboParam game: String?, @ComboParam(paramName = "game_biz") game_biz: String?) {
        // Null values are stored as empty strings, so they overwrite earlier values rather than
        // keeping them.
        SDKInfo.callerInfo.game = game ?: ""
        SDKInfo.callerInfo.gameBiz = game_biz ?: ""
    }

    @ComboInvoke(funcName = "set_game_version")
    fun setGameVersions(gameVersion: String?) {
        SDKInfo.callerInfo.gameVersion = gameVersion ?: ""
    }

    @ComboInvoke(funcName = "set_game_version")
    override fun setGameVersion(gameVersion: String?) {
        SDKInfo.callerInfo.gameVersion = gameVersion ?: ""

    }

    @ComboInvoke(funcName = "set_game_volume")
    override fun setGameVolumes(volume: String?) {
        // A null volume is passed on as an empty string, and nothing happens when the web view
        // module is absent.
        ComboInternal.webViewInternal()?.setGameVolumes(volume?:"")
    }


    @ComboInvoke(funcName = "web_view_animation_enable")
    override fun setWebviewAnimationEnable(enable: String?) {
        // Only the exact, case-sensitive string "true" enables this. Null, "TRUE" or a JSON body
        // all give false, and the Dispatcher passes the raw json, so it must be exactly "true".
        // The flag is stored on InfoModuleHandler and read back by getWebviewAnimationEnable.
        InfoModuleHandler.instance.webviewAnimationEnable = enable?.equals("true") ?: false
    }

    @ComboInvoke(funcName = "web_view_joypad_close_enable")
    override fun setWebviewJoyPadCloseEnable(enable: String?) {
        // Same rule as the animation flag: only the literal "true" enables, and the result is
        // dropped when the web view module is absent.
        val isEnable = enable?.equals("true") ?: false
        ComboInternal.webViewInternal()?.setJoYPadCloseEnable(isEnable)
    }

    @ComboInvoke(funcName = "check_pasteboard_text")
    override fun checkPasteBoardType(callback: IInvokeCallback) {
        ClipboardUtils.checkPasteBoardType(callback)
    }

    @ComboInvoke(funcName = "set_domain_prefix")
    override fun setDomainPrefix(prefix: String?) {
        // After the environment has been set, a new prefix is silently ignored and the old one
        // stays.
        if (isSetEnv){
            return
        }
        SDKInfo.callerInfo.domainPrefix = prefix ?: ""
    }

    @ComboInvokeReturn(funcName = "get_native_device_info")
    fun getNativeDeviceInfo(): String {
        // Collects fields of android.os.Build into one JSON string; sdk_int is put as a number and
        // the rest as strings.
        return JSONObject()
                .put("board", Build.BOARD)
                .put("bootloader", Build.BOOTLOADER)
                .put("brand", Build.BRAND)
                .put("device", Build.DEVICE)
                .put("display", Build.DISPLAY)
                .put("fingerprint", Build.FINGERPRINT)
                .put("id", Build.ID)
                .put("manufacturer", Build.MANUFACTURER)
                .put("model", Build.MODEL)
                .put("product", Build.PRODUCT)
                .put("sdk_int", Build.VERSION.SDK_INT)
                .put("type", Build.TYPE)
                .put("user", Build.USER)
                .toString()
    }

    override fun setEnvironment(environment: Int) {

    }

    @ComboInvoke(funcName = "set_full_game_version")
    override fun setFullGameVersion(gameVersion: String?) {

    }

    override fun setLanguage(lang: String) {

    }

    @ComboInvoke(funcName = "set_language")
    override fun updateLanguage(language: String?) {
        // The default depends on the current config. For example, null on an overseas config
        // stores the internal name for "en", otherwise the one for "zh-cn".
        val defaultLanguageCode = if (ConfigCenter.currentConfig().isOversea) "en" else "zh-cn"
        val lang = language ?: defaultLanguageCode
        SDKInfo.callerInfo.language = FontNameUtils.getInternalLangName(lang)
        // The language managers run only for a caller-given language. A null input still sets
        // callerInfo.language to the default but triggers no download or refresh.
        language?.let {
            // When the language update calls back, the widget module refreshes with
            // "LANG_DOWNLOAD"; both callback arguments are ignored.
            MultiLangManager.setLanguage(
                ComboApplication.getContext(), it
            ) { _, _ ->
                ComboInternal.widgetModuleInternal()?.refreshInternal("LANG_DOWNLOAD")
            }
            // region-specific texts are only used by overseas builds
            if (ConfigCenter.currentConfig().isOversea) {
                // Its callback is empty, so finishing the region text update triggers no refresh.
                MultiRegionManager.setLanguage(
                    ComboApplication.getContext(), it
                ) { _, _ ->

                }
            }
        }
    }


    @ComboDispatcher(dispatchPath = "info", moduleName = "InfoModule")
    object Dispatcher : IComboDispatcher {
        /**
         * callbackId is used only for the clipboard callbacks and for the no-such-method error.
         */
        override fun invoke(functionName: String, json: String?, callbackId: Int) {
            val args = json ?: ""
            // Empty or malformed json becomes an empty JSONObject instead of throwing.
            // set_game_parameters then receives empty strings from optString.
            val params = try {
                JSONObject(args)
            } catch (e: Exception) {
                JSONObject()
            }
            // Most cases pass the raw json string straight through as the argument; only
            // set_game_parameters reads named keys. For example, "set_language" with json "en"
            // calls updateLanguage("en").
            when (functionName) {

                "set_game_version" -> InfoModule.setGameVersion(args)

                "set_game_volume" -> InfoModule.setGameVolumes(args)

                "set_game_parameters" -> InfoModule.setGameParams(params.optString("game"), params.optString("game_biz"))

                "web_view_animation_enable" -> InfoModule.setWebviewAnimationEnable(args)

                "web_view_joypad_close_enable" -> InfoModule.setWebviewJoyPadCloseEnable(args)

                "check_pasteboard_text" -> InfoModule.checkPasteBoardType(DefaultInvokeCallback(callbackId, "check_pasteboard_text", "info"))

                "get_pasteboard_text" -> InfoModule.getPasteBoardText(DefaultInvokeCallback(callbackId, "get_pasteboard_text", "info"))

                "clear_pasteboard_text" -> InfoModule.clearPasteBoardText()

                "set_domain_prefix" -> InfoModule.setDomainPrefix(args)

                "clear_deferred_deeplink" -> InfoModule.clearDeferredDeeplink()

                "set_deferred_deeplink" -> InfoModule.setDeferredDeeplink(args)

                "set_full_game_version" -> InfoModule.setFullGameVersion(args)

                "set_language" -> InfoModule.updateLanguage(args)

                else -> {
                    // Unknown names are reported as INVOKE_NO_SUCH_METHOD only when callbackId is
                    // non-negative; otherwise they are dropped silently.
                    if (callbackId >= 0) {
                        DefaultInvokeCallback(callbackId, "", "").callback(
                                IInvokeCallback.INVOKE_NO_SUCH_METHOD, "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, json: String?): String {
            val args = json ?: ""
            try {
                JSONObject(args)
            } catch (e: Exception) {
                JSONObject()
            }
            // get_region_multiple_language uses the raw json string itself as the lookup key.
            // Unknown names return a JSON error with ret "-10" naming the Dispatcher class, rather
            // than throwing.
            val data = when (functionName) {
                "get_device_id" -> InfoModule.getDeviceId()

                "get_channel_id" -> InfoModule.getChannelId()

                "get_sub_channel_id" -> InfoModule.getSubChannelId()

                "get_client_type" -> InfoModule.getClientType()

                "get_deferred_deeplink" -> InfoModule.getDeferredDeeplink()

                "get_device_fingerprint" -> InfoModule.getDeviceFingerprint()

                "get_oaid" -> InfoModule.getOaid()

                "get_output_port_type" -> InfoModule.getOutputPortType()

                "get_native_device_info" -> InfoModule.getNativeDeviceInfo()

                "get_region_multiple_language" -> InfoModule.getMultiRegionLang(args)

                else -> return "{\"ret\":\"-10\",\"msg\":\"no such method: " +
                        functionName + " found in ${Dispatcher::class.java.name}\"}"
            }
            return data.toString()
        }
    }

}
