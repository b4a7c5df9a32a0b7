/*
 * Routes game and inter-module calls to one PlatformTemp plugin, chosen from a set loaded by class
 * name. attachBaseContext fills cacheTemp, mapping each loaded plugin to the env numbers it
 * serves. A later moduleCall "set_env" sets mTemp to a plugin whose list holds the current env.
 * invoke and invokeReturn turn params into a map and handle known function names here or through
 * PlatformHandler; any other name becomes a reflective call on mTemp. Lifecycle callbacks go to
 * mTemp once it is chosen and to every cached plugin before that, and each method and accessor
 * first offers its call to m__m.
 */
package com.torvinor.module.platform


import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils

import com.torvinor.framework.base.BaseModule
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ClassUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.GameData
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.support.base.Icon
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import org.json.JSONObject
import Shared.EmptyArgs

@Deprecated(message = "直接使用ComboInternal")
object PlatformModule : BaseModule() {

    /**
     * Holds the same literal that invoke and invokeReturn write by hand when params is not JSON,
     * so a plugin can read a plain-string argument under this key.
     */
    const val DEFAULT_KEY = "default_key"
    const val RESULT_DATA = "result_data"

    /**
     * While null, every member runs its own body. When set, each member asks isRedirect with its
     * own fixed index, 0 to 29. If that returns true, it returns whatever invocationDispatch gives
     * back.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Maps each loaded plugin instance to the env numbers it serves. Example: with default loading
     * and configurations cn env 1, cn env 2 and os env 3, the map is {cn plugin: [1, 2], os
     * plugin: [3]}. HashMap order is unspecified.
     */
    @JvmField
    val cacheTemp = HashMap<PlatformTemp, List<Int>>()

    /**
     * Stays null until moduleCall "set_env" picks a plugin. While it is null, lifecycle calls fan
     * out to every cached plugin, and invokeReturn answers with an error JSON.
     */
    var mTemp: PlatformTemp? = null
        get() {
            m__m?.let { if (it.isRedirect(1)) { return it.invocationDispatch(1, this, EmptyArgs.EMPTY) as PlatformTemp? } }
            return field
        }
        set(value) {
            m__m?.let { if (it.isRedirect(2)) { it.invocationDispatch(2, this, arrayOf(value)); return } }
            field = value
        }

    /**
     * Passed to the chosen plugin through setGameResType during "set_env".
     */
    val gameResType: String
        get() {
            m__m?.let { if (it.isRedirect(0)) { return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as String } }
            return SDKInfo.targetGame()
        }

    /**
     * Returns the first cached plugin whose env list contains SDKInfo.envInfo.env, or null if none
     * does. Example: env 3 with {cn: [1, 2], os: [3]} gives the os plugin, and env 5 gives null.
     * If two plugins list the same env, HashMap order decides between them.
     */
    private fun findTemp(): PlatformTemp? {
        m__m?.let { if (it.isRedirect(13)) { return it.invocationDispatch(13, this, EmptyArgs.EMPTY) as PlatformTemp? } }
        return cacheTemp
                .filter { it.value.contains(SDKInfo.envInfo.env) }
                .map { it.key }
                .firstOrNull()
    }

    /**
     * Prefers the plugin's own account name. If that is empty, it falls back to the logged-in
     * user's openId, and to "" when there is no user data. It dereferences mTemp with !!, so it
     * expects a plugin to be chosen already.
     */
    private val accountName: String
        get() {
            m__m?.let { if (it.isRedirect(10)) { return it.invocationDispatch(10, this, EmptyArgs.EMPTY) as String } }
            var accountName:String? = mTemp!!.getAccountName()
            if (TextUtils.isEmpty(accountName)) {
                accountName = if (SDKData.instance.userData == null) {
                    ""
                } else {
                    SDKData.instance.userData!!.openId
                }
            }
            return accountName!!
        }

    /**
     * True exactly when accountName came from the plugin rather than from the openId fallback.
     * This lets getAsteriskName tell the two sources apart.
     */
    private fun hasNickName(): Boolean {
        m__m?.let { if (it.isRedirect(11)) { return it.invocationDispatch(11, this, EmptyArgs.EMPTY) as Boolean } }
        return !TextUtils.isEmpty(mTemp!!.getAccountName())
    }

    /**
     * attachBaseContext时查找实现模块
     */
    override fun attachBaseContext(context: Context, target: String?) {
        m__m?.let { if (it.isRedirect(3)) { it.invocationDispatch(3, this, arrayOf(context, target)); return } }
        ComboLog.d("platform attach base context :$target")
        // 整理查询结构
        var cn = ArrayList<Int>();
        var os = ArrayList<Int>();
        for (config in ConfigCenter.configurations()) {
            val area: String? = config.area
            if ("cn" == area) { // cn
                cn.add(config.env)
            } else if ("os" == area) { // os
                os.add(config.env)
            } else {
                ComboLog.e("find unknown area '" + config.area + "' in runtime config")
            }
        }

        // java reflect if have 'jar_name' value
        var temp : PlatformTemp? = null
        // If the runtime config names a class under "jar_name", only that class is loaded. It is
        // mapped to a single env read from the "env" extension, and the cn/os lists built above go
        // unused.
        val className = ConfigCenter.runtimeConfig().extensionValue("jar_name")
        if (null != className) {
            val env = ConfigCenter.runtimeConfig().extensionValue("env")
            var icen = 0
            if (null != env) {
                try {
                    // A missing or non-numeric "env" is ignored, so icen stays 0 and the plugin
                    // serves only env 0.
                    icen = Integer.parseInt(env);
                } catch (e : Exception) {
                }
            }
            // A class that fails to load gives null, which is not cached, so cacheTemp can end up
            // empty.
            temp = ClassUtils.classLoading<PlatformTemp>(className, false)
            if (null != temp) {
                cacheTemp.put(temp, listOf(icen))
            }
        } else { // default
            // add cn
            temp = ClassUtils.classLoading<PlatformTemp>("com.torvinor.forMDK.PluginImpl", false)
            if (temp != null) {
                cacheTemp.put(temp, cn)
            }

            // add os
            temp = ClassUtils.classLoading<PlatformTemp>("com.torvinor.forMDKOS.PluginImpl", false)
            if (temp != null) {
                cacheTemp.put(temp, os)
            }
        }

        // Every cached plugin gets the context before PlatformHandler does, and before any plugin
        // is selected.
        cacheTemp.keys.forEach {
            it.attachBaseContext(context)
        }
        PlatformHandler.instance.attachBaseContext(context)
    }


    /**
     * application 初始化时
     */
    override fun appOnCreate(app: Application) {
        m__m?.let { if (it.isRedirect(7)) { it.invocationDispatch(7, this, arrayOf(app)); return } }
        // Goes to every cached plugin, whether or not mTemp is set.
        cacheTemp.keys.forEach {
            it.appOnCreate(app)
        }
    }

    /**
     * 初始化平台逻辑 和 init temp
     */
    override fun init() {
        m__m?.let { if (it.isRedirect(8)) { it.invocationDispatch(8, this, EmptyArgs.EMPTY); return } }
        // PlatformHandler is initialised before the plugins.
        PlatformHandler.instance.init()
        cacheTemp.keys.forEach {
            it.init()
        }
    }

    /**
     *游戏调用SDK
     */
    override fun invoke(funcName: String, params: String?) {
        m__m?.let { if (it.isRedirect(12)) { it.invocationDispatch(12, this, arrayOf(funcName, params)); return } }
        ComboLog.i("invoke funcName $funcName params $params")
        // Reports every call, with raw params, before any parsing or dispatch.
        val extra = mapOf("type" to "invoke", "func_name" to funcName, "params" to params)
        PlatformTools.kibanaReport(extra)


        var extraParams: Map<String?, Any?>? = null
        // Text that does not parse as a JSON object is kept whole under "default_key". Example:
        // "10001" becomes {"default_key": "10001"}. Empty params leave extraParams null.
        try {
            val paramJson = JSONObject(params)
            extraParams = FrameworkHandler.instance.getMap(paramJson)
        } catch (e: Exception) {
            ComboLog.d("params is not the type of json")
            if (!TextUtils.isEmpty(params)) {
                extraParams = HashMap()
                extraParams["default_key"] = params!!
            } else {
                ComboLog.d("params is null")
            }
        }

        // Each listed name is handled here and returns. Any other name falls through to the
        // reflective call on mTemp below.
        when (funcName) {
            "login_open_user_center" -> {
                mTemp?.openUserCenter()
                return
            }
            "login_open_forum" -> {
                mTemp?.openForum()
                return
            }
            "login_open_customer_service" -> {
                mTemp?.openCustomerService()
                return
            }
            "login_scan_code" -> {
                return
            }
            "login_logout_without_confirm" -> {
                // With logout type 104 the plugin's logout is skipped, but the game is still told
                // the logout succeeded with code 0.
                if (mTemp?.getLogoutType() != 104) {
                    mTemp?.logout()
                }
                CallbackManager.instance.callLogoutWithoutConfirm(0, "logout with confirm success")
                return
            }
            "login_logout" -> {
                PlatformHandler.instance.logout(mTemp)
                return
            }
            "login_exit" -> {
                PlatformHandler.instance.exit(mTemp)
                return
            }
            "login_pay" -> {
                MDKTracker.tracePay(0, 4)
                PlatformHandler.instance.pay(mTemp, extraParams)
                return
            }
            "login_set_server_id" -> {
                // Uses the raw params string as the server id, not the parsed map. Empty params
                // change nothing.
                if (!TextUtils.isEmpty(params)) {
                    val gameData: GameData = SDKData.instance.gameData
                    gameData.serverId = params!!
                    ComboInternal.noticeInternal()?.setServerID(params)
                }
                return
            }
            "login_set_device_id" ->{
                // Sent to every cached plugin, not only mTemp, so it also reaches plugins before
                // "set_env" has run. Whether each plugin has the method is not checked.
                for ((key, value) in cacheTemp) {
                    ClassUtils.invoke(key, FrameworkHandler.instance.getFuncName(funcName)!!, extraParams)
                }
                return
            }
            "login_set_language" -> {
                PlatformHandler.instance.setLanguage(mTemp, extraParams)
                return
            }
            "login_login" -> {
                FrameworkTracker.log(FrameworkTracker.GAME_CALL_LOGIN)
                PlatformHandler.instance.login(mTemp)
                return
            }
            "login_create_role" -> {
                // Params pass through map2extData before the plugin is told of the new role with
                // SDKData's game data.
                PlatformHandler.instance.map2extData(extraParams)
                mTemp?.onCreateRole(SDKData.instance.gameData)
                return
            }
            "login_will_enter_game" -> {
                ComboDataReportUtils.setRole(params)
                PlatformHandler.instance.map2extData(extraParams)

                FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)

                // Overseas configs hand the whole step to PlatformHandler. Otherwise the game gets
                // an immediate success callback and the plugin's onEnterGame runs after it.
                if(ConfigCenter.currentConfig().isOversea) {
                    PlatformHandler.instance.willEnterGame(mTemp, extraParams)
                } else {
                    CallbackManager.instance.callWillEnterGameResult(0, "willEnterGame success")
                    mTemp?.onEnterGame(SDKData.instance.gameData)
                }
                return
            }
            "login_enter_game" -> {
                ComboDataReportUtils.setRole(params)
                PlatformHandler.instance.map2extData(extraParams)
                mTemp?.onEnterGame(SDKData.instance.gameData)
                PlatformHandler.instance.enterGame()

                FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
                return
            }
            "login_level_up" -> {
                PlatformHandler.instance.map2extData(extraParams)
                mTemp?.onLevelUp(SDKData.instance.gameData)

                ComboInternal.noticeInternal()?.levelUp("")
                return
            }
            "login_switch_role" -> {
                // If the plugin has a matching method, it handles the switch itself. Otherwise it
                // falls back to a plugin logout (skipped for type 104) and reports success with
                // code 0.
                if (!ClassUtils.invoke(mTemp, FrameworkHandler.instance.getFuncName(funcName)!!, extraParams)) {
                    if(mTemp?.getLogoutType() != 104){
                        mTemp?.logout()
                    }
                    CallbackManager.instance.callSwitchRoleResult(0, "switch role success")
                }
                return
            }
            "login_exit_game" -> {
                mTemp?.exitGame()
                return
            }
            "login_get_product_list" -> {
                PlatformHandler.instance.getProductList(mTemp, extraParams)
                return
            }
            "login_get_price_tier" -> {
                // Takes the raw params string rather than the parsed map.
                PlatformHandler.instance.getPriceTier(params)
                return
            }
        }

        //should handle at last
        if (!ClassUtils.invoke(mTemp, FrameworkHandler.instance.getFuncName(funcName)!!, extraParams)) {
            // Reached only when the name is not listed above and ClassUtils.invoke returns false.
            // The game then gets code -10 with "no such method" under the same funcName.
            SDKConfig.instance.callback(funcName, FrameworkHandler.instance.getResultJson(-10, "no such method $funcName", funcName))
        }
    }

    /**
     *游戏调用SDK,有返回值
     */
    override fun invokeReturn(funcName: String, params: String?): String? {
        m__m?.let { if (it.isRedirect(9)) { return it.invocationDispatch(9, this, arrayOf(funcName, params)) as String? } }
        ComboLog.i("invokeReturn funcName $funcName params $params")
        val extra = mapOf("type" to "invokeReturn", "func_name" to funcName, "params" to params)
        PlatformTools.kibanaReport(extra)

        // Checked before any name, so even names that do not touch the plugin return this error
        // JSON while no plugin is selected.
        if (mTemp == null) {
            return FrameworkHandler.instance.getResultJson(-10, "没有找到实体接入代码")
        }

        // These names are answered before params are parsed, so their params are ignored.
        // login_has_scan_func is "false" when QR is disabled in init data or when channel 1 has a
        // guest user, and "true" otherwise.
        when (funcName) {
            "login_has_user_center" -> return mTemp!!.hasUserCenter().toString()

            "login_has_forum" -> return mTemp!!.hasForum().toString()

            "login_has_scan_func" -> return if (!SDKData.instance.initData.qrEnabled) {
                "false"
            } else if (SDKInfo.getChannelId() == 1 && SDKData.instance.userData?.getDataByKey("guest") == true) { //游客模式下是没有二维码功能的
                "false"
            } else "true"
            "login_has_customer_service" -> return mTemp!!.hasCustomerService().toString()

            "login_get_asterisk_name" -> {
                // the plugin may supply its own masked name, otherwise build one from the account name
                val asteriskName = ClassUtils.invokeReturn(mTemp, FrameworkHandler.instance.getFuncName(funcName)!!, HashMap<String?, Any?>())
                // The plugin's raw answer, possibly null, is reported before the fallback is
                // chosen.
                PlatformTools.kibanaReport(mapOf("result" to asteriskName?.toString()))
                if (asteriskName != null) {
                    return asteriskName.toString()
                }
                // Builds the masked name from accountName, which may be the plugin's name or the
                // openId. hasNickName tells the helper which one it got.
                return PlatformTools.getAsteriskName(accountName, hasNickName())
            }

            "login_get_account_name" -> return accountName
        }

        // Same parsing as in invoke: a JSON object becomes a map, other non-empty text goes under
        // "default_key", and empty params leave null.
        var extraParams: Map<String?, Any?>? = null
        try {
            val paramJson = JSONObject(params)
            extraParams = FrameworkHandler.instance.getMap(paramJson)
        } catch (e: Exception) {
            ComboLog.d("params is not the type of json")
            if (!TextUtils.isEmpty(params)) {
                extraParams = HashMap()
                extraParams["default_key"] = params!!
            } else {
                ComboLog.d("params is null")
            }
        }
        //should handle at last
        val res = ClassUtils.invokeReturn(mTemp, FrameworkHandler.instance.getFuncName(funcName)!!, extraParams)
        // Any non-null plugin result is returned through toString. A null result gives a -10 error
        // JSON, which, unlike invoke's, is built without funcName.
        return if (res != null) {
            res.toString()
        } else FrameworkHandler.instance.getResultJson(-10, "no such method $funcName")
    }

    /**
     * 模块间调用，辅助实现
     */
    override fun moduleCall(fromModuleName: String, funcName: String, params: String?) {
        m__m?.let { if (it.isRedirect(14)) { it.invocationDispatch(14, this, arrayOf(fromModuleName, funcName, params)); return } }
        ComboLog.i("module call , from module name -> $fromModuleName,func name -> $funcName,params -> $params")
        // Only "set_env" is handled here, and every other name is ignored. fromModuleName is only
        // logged.
        when (funcName) {
            "set_env" -> {
                // Reselects the plugin for the current env on each call, so a later call can
                // switch mTemp or clear it to null. The chosen plugin then gets the game res type,
                // PlatformHandler gets the env, and the plugin gets the env only if it is
                // non-empty.
                mTemp = findTemp()
                mTemp?.setGameResType(gameResType)
                PlatformHandler.instance.setEnv(params)
                if (!TextUtils.isEmpty(params)) {
                    mTemp?.setEnv(params!!)
                }
            }
        }
    }

    /**
     * 模块间调用，辅助实现,有返回值
     */
    override fun moduleCallReturn(funcName: String, params: String?): String? {
        m__m?.let { if (it.isRedirect(15)) { return it.invocationDispatch(15, this, arrayOf(funcName, params)) as String? } }
        // Answers from SDKData without the plugin. "has_login_info" is "true" only when both
        // server id and role id are non-empty. User-based answers are null when there is no user
        // data, "get_icon_path" returns "" for empty params, and unknown names return "".
        when (funcName) {
            "get_region" -> return SDKData.instance.gameData.serverId
            "get_role_id" -> return SDKData.instance.gameData.roleId
            "get_level" -> return SDKData.instance.gameData.roleLevel
            "has_login_info" -> return (!TextUtils.isEmpty(SDKData.instance.gameData.serverId)
                    && !TextUtils.isEmpty(SDKData.instance.gameData.roleId)).toString()
            "get_combo_token" -> return SDKData.instance.userData?.token
            "get_account_type" -> return SDKData.instance.userData?.accountType?.toString()
            "get_open_id" -> return SDKData.instance.userData?.openId
            "get_icon_path" -> return if (TextUtils.isEmpty(params)) {
                ""
            } else Icon.getIcon(params!!)
            "get_string" -> return PlatformTools.getString(params)
        }
        return ""
    }

    //***************************Activity 生命周期******************************//

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        m__m?.let { if (it.isRedirect(24)) { it.invocationDispatch(24, this, arrayOf(requestCode, resultCode, data)); return } }
        // Every Activity callback below follows this rule: only the selected plugin once mTemp is
        // set, and every cached plugin before that.
        if (mTemp != null) {
            mTemp?.onActivityResult(requestCode, resultCode, data)
        } else {
            cacheTemp.forEach { it.key.onActivityResult(requestCode, resultCode, data) }
        }
    }

    override fun onStart() {
        m__m?.let { if (it.isRedirect(16)) { it.invocationDispatch(16, this, EmptyArgs.EMPTY); return } }
        if (mTemp != null) {
            mTemp?.onStart()
        } else {
            cacheTemp.forEach { it.key.onStart() }
        }
    }

    override fun onResume() {
        m__m?.let { if (it.isRedirect(17)) { it.invocationDispatch(17, this, EmptyArgs.EMPTY); return } }
        if (mTemp != null) {
            mTemp?.onResume()
        } else {
            cacheTemp.forEach { it.key.onResume() }
        }
    }

    override fun onRestart() {
        m__m?.let { if (it.isRedirect(18)) { it.invocationDispatch(18, this, EmptyArgs.EMPTY); return } }
        if (mTemp != null) {
            mTemp?.onRestart()
        } else {
            cacheTemp.forEach { it.key.onRestart() }
        }
    }

    override fun onPause() {
        m__m?.let { if (it.isRedirect(19)) { it.invocationDispatch(19, this, EmptyArgs.EMPTY); return } }
        if (mTemp != null) {
            mTemp?.onPause()
        } else {
            cacheTemp.forEach { it.key.onPause() }
        }
    }

    override fun onStop() {
        m__m?.let { if (it.isRedirect(20)) { it.invocationDispatch(20, this, EmptyArgs.EMPTY); return } }
        if (mTemp != null) {
            mTemp?.onStop()
        } else {
            cacheTemp.forEach { it.key.onStop() }
        }
    }

    override fun onDestroy() {
        m__m?.let { if (it.isRedirect(21)) { it.invocationDispatch(21, this, EmptyArgs.EMPTY); return } }
        if (mTemp != null) {
            mTemp?.onDestroy()
        } else {
            cacheTemp.forEach { it.key.onDestroy() }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        m__m?.let { if (it.isRedirect(22)) { it.invocationDispatch(22, this, arrayOf(intent)); return } }
        if (mTemp != null) {
            mTemp?.onNewIntent(intent)
        } else {
            cacheTemp.forEach { it.key.onNewIntent(intent) }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        m__m?.let { if (it.isRedirect(23)) { it.invocationDispatch(23, this, arrayOf(requestCode, permissions, grantResults)); return } }
        if (mTemp != null) {
            mTemp?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else {
            cacheTemp.forEach { it.key.onRequestPermissionsResult(requestCode, permissions, grantResults) }
        }
    }

    override fun onAppForward() {
        m__m?.let { if (it.isRedirect(6)) { it.invocationDispatch(6, this, EmptyArgs.EMPTY); return } }
        // The super call runs first, then PlatformHandler, then the overseas-only restart, and the
        // plugin is notified last.
        super.onAppForward()
        PlatformHandler.instance.onAppForward()
        if(ConfigCenter.currentConfig().isOversea) {
            AntiIndulgenceManagerV2.instance.restart()
        }

        if (mTemp != null) {
            mTemp?.onAppForward()
        } else {
            cacheTemp.forEach { it.key.onAppForward() }
        }
    }

    override fun onAppBackground() {
        m__m?.let { if (it.isRedirect(5)) { it.invocationDispatch(5, this, EmptyArgs.EMPTY); return } }
        super.onAppBackground()
        PlatformHandler.instance.onAppBackground()
        // Mirrors onAppForward: overseas configs stop the anti-indulgence manager when the app
        // goes to the background.
        if(ConfigCenter.currentConfig().isOversea) {
            AntiIndulgenceManagerV2.instance.stop()
        }

        if (mTemp != null) {
            mTemp?.onAppBackground()
        } else {
            cacheTemp.forEach { it.key.onAppBackground() }
        }
    }

    //***************************Activity 生命周期******************************//

    private fun isDev(env: String?): Boolean {
        m__m?.let { if (it.isRedirect(29)) { return it.invocationDispatch(29, this, arrayOf(env)) as Boolean } }
        // Compares strings exactly, so "1" and "3" give true while null, "01" or " 1" give false.
        return env == "1" || env == "3"
    }

    private fun isOs(area: String?): Boolean {
        m__m?.let { if (it.isRedirect(28)) { return it.invocationDispatch(28, this, arrayOf(area)) as Boolean } }
        // True only for the exact strings "2" or "3", and null gives false.
        return area == "2" || area == "3"
    }

    override fun setDevParams(params: String) {
        m__m?.let { if (it.isRedirect(4)) { it.invocationDispatch(4, this, arrayOf(params)); return } }
    }

    override fun onBackPressed() {
        m__m?.let { if (it.isRedirect(27)) { it.invocationDispatch(27, this, EmptyArgs.EMPTY); return } }
        // Once a plugin is selected, only it receives back presses, and the other cached plugins
        // stop hearing them.
        if (mTemp != null) {
            mTemp?.onBackPressed()
        } else {
            cacheTemp.forEach { it.key.onBackPressed() }
        }
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        m__m?.let { if (it.isRedirect(26)) { it.invocationDispatch(26, this, arrayOf(configuration)); return } }
        // Before "set_env", each cached plugin receives the same Configuration object.
        if (mTemp != null) {
            mTemp?.onConfigurationChanged(configuration)
        } else {
            cacheTemp.forEach { it.key.onConfigurationChanged(configuration) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        m__m?.let { if (it.isRedirect(25)) { it.invocationDispatch(25, this, arrayOf(outState)); return } }
        // After selection, saved state goes to mTemp alone, so any other cached plugin does not
        // write into outState.
        if (mTemp != null) {
            mTemp?.onSaveInstanceState(outState)
        } else {
            cacheTemp.forEach { it.key.onSaveInstanceState(outState) }
        }
    }
}
