/*
 * Receives calls from the host game and routes them to SDK modules and service dispatchers, then
 * sends results back to the game on the main thread. A call name is split at its first underscore
 * into a module or service prefix and a function part. The prefix "all" fans the call out to every
 * registered module and every dispatcher. invoke rewrites certain login and environment names,
 * updates ConfigCenter and notifies lifecycle listeners before routing. modules must be assigned
 * before attachBaseContext, because that method registers them with the ModuleCallbackManager, and
 * moduleCallback needs attachBaseContext to have run first.
 */
package com.torvinor.framework.base

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.framework.ComboCallback
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.SdkEnvironment
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaRen.support.utils.AppStatusManager
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.trace.H5LogProxy
import org.json.JSONException
import org.json.JSONObject

/**
 * 接受接入的游戏传给combo的消息
 * */
@Deprecated("不建议使用")
class FrameworkHandler private constructor() {

    /**
     * Bound to the main looper, so callbacks posted here reach the game on the UI thread whatever
     * thread the module used.
     */
    private val mMainHandler = Handler(Looper.getMainLooper())

    /**
     * Assigned only in attachBaseContext; calling moduleCallback before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var moduleCallbackManager: ModuleCallbackManager

    /**
     * Module registry keyed by module name; these keys are what "all" is replaced with when a call
     * is broadcast.
     */
    var modules: Map<String, BaseModule>? = null

    fun attachBaseContext(context: Context) {
        H5LogProxy.init(context)
        ComboLog.init(context, "TorviNor")
        ConfigCenter.init(context)
        // Created here so it can register whatever modules holds at this moment; modules assigned
        // later are not registered by this call.
        moduleCallbackManager = ModuleCallbackManager()
        moduleCallbackManager.register(modules)
    }

    /**
     * 在主线程将回调结果通知给游戏
     *
     * @param callbackName 回调对应类型
     * @param result 回调结果
     *
     */
    fun callback(callbackName: String?, result: String?) {
        mMainHandler.post {
            SDKConfig.instance.callback?.onResult(callbackName, result)
            // The game callback runs even when callbackName is null, but the report is made only
            // for a named callback.
            if (callbackName != null) {
                ComboDataReportUtils.report("callback", callbackName, null, result)
            }
        }
    }

    /**
     * 获取方法名
     *
     * @param str 数据
     *
     * @return
     */
    fun getFuncName(str: String): String? {
        // For example "account_get_user_info" yields "getUserInfo"; a name without an underscore
        // yields null.
        return parseFuncName(str)?.get(FUNC_NAME)
    }

    /**
     * json解析为map
     *
     * @param jsonObj jsonObject
     * @return map
     */
    fun getMap(jsonObj: JSONObject): Map<String, Any> {
        // Values are stored as JSONObject returns them, so nested objects and arrays stay JSON
        // types rather than becoming maps.
        val map: MutableMap<String, Any> = HashMap()
        val keys: Iterator<*> = jsonObj.keys()
        var key: String
        var value: Any
        while (keys.hasNext()) {
            key = keys.next() as String
            try {
                // A key whose lookup throws is logged and left out of the result; the other keys
                // are still copied.
                value = jsonObj[key]
                map[key] = value
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return map
    }

    /**
     * 组装返回结果json
     *
     * @param ret
     * @param msg
     * @param funcName
     * @param data
     * @return
     */
    @Deprecated("通过ComboParam 注解的IInvokeCallback进行回调")
    fun getResultJson(
        ret: Int,
        msg: String,
        funcName: String? = null,
        data: Map<String, Any>? = null
    ): String {
        // ret and msg are always present, while funcName and data are added only when they are
        // non-null.
        val map = HashMap<String, Any>()
        map["ret"] = ret
        map["msg"] = msg
        funcName?.let {
            map["funcName"] = it
        }
        data?.let {
            map["data"] = it
        }
        return GsonUtils.toString(map)
    }

    /**
     * 初始化SDK
     *
     * @param activity
     * @param callback
     */
    fun init(activity: Activity, callback: ComboCallback) {
        // Marks the app status as normal before SDKConfig stores the game callback that callback()
        // later invokes.
        AppStatusManager.getInstance().appStatus = AppStatusManager.AppStatus.STATUS_NORMAL
        SDKConfig.instance.init(activity, callback)
    }

    /**
     * 调用SDK功能
     *
     * @param funcName 功能名
     * @param params 功能参数
     * @param requestCode requestCode
     */
    fun invoke(funcName: String, params: String?, @Suppress("UNUSED_PARAMETER") requestCode: Int) {
        // Unlike moduleCall, which only logs, invoke fails hard when the registry has not been
        // set.
        if (modules == null) {
            throw RuntimeException("Improper initialization of framework, modules not loaded!")
        }
        var targetFuncName: String = funcName
        ComboDataReportUtils.report("invoke", funcName, params)
        // Both game-enter names notify internal lifecycle modules and then extern modules with the
        // role_id and server_id taken from params.
        if (targetFuncName == "login_enter_game" || targetFuncName == "login_will_enter_game") {
            ModulesManager.comboModules().forEach {
                if (it is IGameLifecycle) {
                    val jsonObject = JSONObject(params)
                    val roleId = jsonObject.optString("role_id") ?: ""
                    val serverId = jsonObject.optString("server_id") ?: ""
                    it.onGameEnter(roleId, serverId)
                }
            }
            /**
             * 通知扩展模块游戏进入
             */
            ExternModulesManager.comboModules().forEach {
                val jsonObject = JSONObject(params)
                val roleId = jsonObject.optString("role_id") ?: ""
                val serverId = jsonObject.optString("server_id") ?: ""
                it.onGameEnter(roleId, serverId)
            }
        }
        // Turns these login names into broadcasts, for example "login_level_up" becomes
        // "all_level_up", so every module and dispatcher receives them.
        if (targetFuncName in listOf("login_enter_game", "login_create_role", "login_level_up")) {
            targetFuncName = funcName.replace(
                "login",
                ALL,
                ignoreCase = false
            )
        }
        // Sets the environment from the numeric params and then routes the call to the "info"
        // prefix as "info_set_env" instead of broadcasting it.
        if (targetFuncName == "all_set_env") {
            targetFuncName = targetFuncName.replace(
                ALL,
                "info",
                ignoreCase = false
            )
            // When params is null the method returns here, so the call is not routed at all.
            ConfigCenter.setEnv(params?.toInt() ?: return)
            SdkEnvironment.env = params
        }
        // Expects JSON holding "env" and "game_biz"; a JSON parse failure is logged and the call
        // is dropped before it is routed.
        if (targetFuncName == "all_set_env_and_gamebiz") {
            try {
                val jsonObject = JSONObject(params)
                val env = jsonObject.getString("env")
                targetFuncName = targetFuncName.replace(
                    ALL,
                    "info",
                    ignoreCase = false
                )
                val envParam = jsonObject.getString("env")
                val gameBizParam = jsonObject.getString("game_biz")
                ConfigCenter.setEnv(
                    envParam.toIntSafely(),
                    gameBizParam
                )
                SdkEnvironment.env = env
            } catch (e: JSONException) {
                ComboLog.w("all_set_env_and_gamebiz  param is not the type of json", e)
                return
            }
        }

        // Parsed after all rewrites, so the prefix checks below see "info" or "all" as set above.
        val funcMap: Map<String, String>? = parseFuncName(targetFuncName)
        var invokeParams: String? = params
        // Domestic configs always pass "zh-cn"; oversea configs pass "en" only when the game sent
        // no language.
        if (targetFuncName == "all_set_language") {
            if (!ConfigCenter.currentConfig().isOversea) {   //国服ua都设置成中文
                invokeParams = "zh-cn"
            } else {
                if (TextUtils.isEmpty(params)) {
                    invokeParams = "en"
                }
            }
        }
        if (targetFuncName == "all_game_init") {
            FrameworkTracker.log(FrameworkTracker.COMBO_INIT)
            // Lifecycle listeners hear of init success only while the prefix is still "all",
            // before the broadcast below.
            if (ALL == funcMap?.get(MODULE_NAME)) {
                ModulesManager.comboModules().forEach {
                    if (it is IGameLifecycle) {
                        it.onGameInitSuccess()
                    }
                }

                ExternModulesManager.comboModules().forEach {
                    it.onGameInitSuccess()
                }
            }
        }

        /** 如果是设置音量，通知内部组件 */
        if (targetFuncName == "all_set_volume") {
            // Volume is passed to the internal notice component in addition to the broadcast
            // below.
            ComboInternal.noticeInternal()?.setVolume(params)
        }
        //支持使用all_前缀调用sdk所有模块
        if (ALL == funcMap?.get(MODULE_NAME)) {
            // Each module gets the name with "all" replaced by its own key, for example key "pay"
            // turns "all_game_init" into "pay_game_init".
            modules?.forEach { (key, value) ->
                val moduleName = key
                val module = value
                module.invoke(targetFuncName.replace(ALL, moduleName, ignoreCase = false),
                    invokeParams)
            }
            // Dispatchers receive only the part after the first underscore, for example
            // "game_init", with -1 as the request code.
            val model = splitInvokeFunc(targetFuncName) ?: return
            ModulesManager.dispatchers().values.forEach { dispatcher ->
                dispatcher.invoke(
                    model.second,
                    invokeParams,
                    -1
                )
            }
        } else {

            val model = splitInvokeFunc(targetFuncName) ?: return
            // A dispatcher registered under the prefix takes priority and receives the original
            // params; the module with that name is used only when no dispatcher matches.
            ModulesManager.dispatchers()[model.first]?.let {
                it.invoke(model.second, params, -1)
            } ?: let {
                if (modules?.containsKey(funcMap?.get(MODULE_NAME))!!) {
                    modules!![funcMap?.get(MODULE_NAME)]!!.invoke(targetFuncName,
                        invokeParams)
                }
            }

        }
    }

    /**
     * 调用SDK功能（有返回值）
     *
     * @param funcName 功能名
     * @param params 功能参数
     *
     * @return 处理结果
     */
    fun invokeReturn(funcName: String, params: String?): String? {
        // Dispatcher lookup comes first; when it matches, its result is returned and reported as a
        // callback, and the module path below is skipped.
        val dispatcher = splitInvokeFunc(funcName)
        ModulesManager.dispatchers()[dispatcher?.first ?: ""]?.let {
            dispatcher?.second?.let { functionName ->
                return it.invokeReturn(functionName, params).also { result ->
                    ComboDataReportUtils.report("callback", funcName, params, result)
                }
            }
        }
        // Reached only when no dispatcher handled the name.
        ComboDataReportUtils.report("invokeReturn", funcName, params)
        val map = parseFuncName(funcName)
        val returnVal: String? = if (modules?.containsKey(map?.get(MODULE_NAME))!!) {
            val module = modules!![map?.get(MODULE_NAME)]
            module!!.invokeReturn(funcName, params)
        } else {
            // An unknown module yields a result JSON carrying INVOKE_NO_SUCH_METHOD and no
            // funcName or data.
            getResultJson(IInvokeCallback.INVOKE_NO_SUCH_METHOD, "no such method $funcName")
        }

        ComboDataReportUtils.report("callback", funcName, params, returnVal)
        return returnVal
    }

    /**
     * 调用模块方法
     *
     * @param fromModuleName 来源模块名
     * @param moduleName 目标模块名
     * @param funcName 功能名
     * @param params 功能参数
     */
    fun moduleCall(fromModuleName: String, moduleName: String? = "", funcName: String?, params: String?) {
        ComboLog.i("module call " + "fromModuleName-->" + fromModuleName + ",moduleName-->"
                + moduleName + ",funcName-->" + funcName + ",params-->" + params)
        if (modules == null) {
            ComboLog.w("modules is empty")
            return
        }
        if (funcName == null) {
            ComboLog.e("funcName is null")
            return
        }
        // An empty or null module name broadcasts the call to every module; a name not in the
        // registry is ignored without logging.
        if (TextUtils.isEmpty(moduleName)) {
            modules?.values?.forEach { module ->
                module.moduleCall(fromModuleName, funcName, params)
            }
        } else {
            if (modules!!.containsKey(moduleName)) {
                modules!![moduleName]!!.moduleCall(fromModuleName, funcName, params)
            }
        }
    }

    /**
     * 模块中方法调用获取返回值
     *
     * @param moduleName 模块名
     * @param funcName 方法名
     * @param params 参数
     *
     * @return 当前模块处理返回结果
     */
    @Deprecated("请直接使用ComboInternal进行模块间的交互")
    fun moduleCallReturn(
        moduleName: String?,
        funcName: String?,
        params: String? = ""
    ): String? {
        ComboLog.i("module call return " + "moduleName-->" + moduleName + ",funcName-->" + funcName
                + ",params-->" + params)
        if (modules == null) {
            ComboLog.w("modules is empty")
            return ""
        }
        if (funcName == null) {
            ComboLog.e("funcName is null")
            return ""
        }
        // Every failure path, including an unknown module, returns an empty string rather than
        // null.
        if (modules!!.containsKey(moduleName)) {
            return modules!![moduleName]!!.moduleCallReturn(funcName, params)
        }
        return ""
    }

    /**
     * 模块callback
     *
     * @param callbackName 回调类型
     * @param result 处理结果
     */
    fun moduleCallback(callbackName: String?, result: String?) {
        // Forwards to the manager created in attachBaseContext, which must have run first.
        moduleCallbackManager.callback(callbackName, result)
    }

    /**
     * 解析
     *
     * @param funcName 方法名
     *
     * @return map [MODULE_NAME]-> module_name [FUNC_NAME]-> func_name
     */
    fun parseFuncName(funcName: String): Map<String, String>? {
        if (TextUtils.isEmpty(funcName)) {
            return null
        }
        if (!funcName.contains("_")) {
            return null
        }
        val map: MutableMap<String, String> = HashMap()
        // Only the first underscore splits the name, so "user_info_get" gives module "user" and
        // the function part "info_get".
        val module_name = funcName.substring(0, funcName.indexOf("_"))
        map[MODULE_NAME] = module_name
        val m_func_name = funcName.substring(funcName.indexOf("_") + 1, funcName.length)
        val func_name = standardFuncName(m_func_name)
        map[FUNC_NAME] = func_name
        return map
    }

    /**
     * 首字母大写
     *
     * @param s 参数名
     *
     * @return 方法名
     */
    private fun captureName(s: String): String {
        val cs = s.toCharArray()
        // Subtracting 32 shifts an ASCII lowercase letter to uppercase, for example 'u' (117)
        // becomes 'U' (85); an empty string would fail on this index.
        cs[0] = (cs[0] - 32)
        return String(cs)
    }

    /**
     * 分离service名字和方法名字
     *
     * @param funcName service_func_name such as sdkinfo_get_info
     *
     * @return pair
     */
    private fun splitInvokeFunc(funcName: String): Pair<String, String>? {
        if (TextUtils.isEmpty(funcName)) {
            return null
        }
        if (!funcName.contains("_")) {
            return null
        }
        // Unlike parseFuncName, the function part is kept in underscore form, so
        // "sdkinfo_get_info" gives ("sdkinfo", "get_info").
        val service = funcName.substring(0, funcName.indexOf("_"))
        val func_name = funcName.substring(funcName.indexOf("_") + 1, funcName.length)
        return Pair(service, func_name)
    }

    /**
     * service_func_name 转化为标准的 serviceFuncName 形式
     *
     * @param funcName 方法名字如: userinfo_do
     *
     * @return 标准形式 userinfoDo
     */
    private fun standardFuncName(funcName: String): String {
        if (!funcName.contains("_")) {
            return funcName
        }
        // Trailing empty pieces are dropped, so "get_user_" splits into "get" and "user" and
        // yields "getUser".
        val funcNameParts = funcName.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        //首字母全部大写
        for (i in 1 until funcNameParts.size) {
            // The first part keeps its case, which gives the lower camel case result.
            funcNameParts[i] = captureName(funcNameParts[i])
        }
        //拼装功能方法
        val sbFuncName = StringBuilder()
        for (part in funcNameParts) {
            sbFuncName.append(part)
        }
        return sbFuncName.toString()
    }

    /**
     * Holds the single handler; with the constructor private, this is the only place an instance
     * is created.
     */
    object FrameworkHolder {
        val holder = FrameworkHandler()
    }

    companion object {
        const val FUNC_NAME = "func_name"
        const val MODULE_NAME = "module_name"
        const val NEEDED_CHANGE_URL = "needed_change_url"
        const val ALL = "all"

        /**
         * Every caller shares this one handler, so modules and moduleCallbackManager are global
         * state.
         */
        val instance: FrameworkHandler = FrameworkHolder.holder
    }
}
