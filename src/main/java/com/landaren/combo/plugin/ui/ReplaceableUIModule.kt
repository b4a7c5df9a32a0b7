/*
 * Exposes a UI module to the host through the combo dispatch framework. Dispatcher parses the JSON
 * params of a named call, routes plugin_register and plugin_do_action to the module's two invoke
 * methods, and answers unknown names with code -10. Registration wraps an event name in a
 * BridgeProxyUIEvent kept by ReplaceableUIManager, and a later do_action looks that object up by
 * the same name, so registration must come first. The init block turns do_action results back into
 * a JSON message for the host, and the Activity observer routes back presses and activity results
 * to the top of UIStack.
 */
package com.landaren.combo.plugin.ui

import android.app.Application
import android.text.TextUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

/**
 * # UI 可替换组件
 *
 * UI 切面组件，提供基础能力：注册具体界面、展示界面、关闭界面，以及一些UI信息和事件的托管与回调。
 *
 * ## 主要指令集
 *
 * ### 1. 注册具体组件 $func: plugin_register
 *      将指定的界面托管至组件，指定展示时永远只对应相应的界面。
 *
 * ### 2. do_action指令
 *      触发宿主进行动作，具体动作由宿主注册并指定。
 */
@ComboModule(
    moduleName = "ui-interface",
    dispatchPath = "ui"
)
object ReplaceableUIModule : IComboModuleInterfaceRoot {

    /**
     * When this is set and its isRedirect returns true for a method's index, that method hands its
     * arguments to invocationDispatch and returns without running its own body; the module uses
     * indices 0 to 5.
     */
    @JvmField
    var m__m: RuntimeDirector?=null

    /**
     * 调用指令集
     */
    object InvokeName {
        /**
         * 注册UI事件
         */
        const val REGISTER_PLUGIN_UI = "plugin_register"

        /**
         * 进行预设的动作
         */
        const val DO_ACTION = "plugin_do_action"
    }

    /**
     * Keys read from the JSON params; DO_ACTION also reads its event name under
     * REGISTER_PLUGIN_UI_NAME.
     */
    object ParamsConst {
        const val REGISTER_PLUGIN_UI_NAME = "event_name"
        const val DO_ACTION_INDEX = "action_index"
        const val DO_ACTION_PARAMS = "action_params"
    }

    @ComboDispatcher(
        dispatchPath = "ui",
        moduleName = "ui-interface"
    )
    object Dispatcher : IComboDispatcher {

        /**
         * Separate from the module's field; checked with index 0 in invoke and index 1 in
         * invokeReturn.
         */
        @JvmField
        var m__m: RuntimeDirector?=null;

        override fun invoke(functionName: String, params: String?, index: Int) {
            m__m?.takeIf { it.isRedirect(0) }?.run {
                invocationDispatch(0,this@Dispatcher, arrayOf(functionName,params,index))
                return@invoke
            }

            // A null, empty or malformed params string makes the JSONObject constructor throw, so
            // it falls back to an empty object and every opt lookup below yields its default.
            val jsonParams = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                InvokeName.REGISTER_PLUGIN_UI -> {
                    // optString gives an empty string rather than null for a missing key, so the
                    // null check in registerPluginUIForInvoke is not reached from here.
                    registerPluginUIForInvoke(jsonParams.optString(ParamsConst.REGISTER_PLUGIN_UI_NAME))
                }
                InvokeName.DO_ACTION -> {
                    // Example: {"event_name":"pay","action_index":2} gives eventName "pay", index
                    // 2 and empty params, which doActionForInvoke turns into "{}"; without
                    // action_index, optInt yields 0 and the action is skipped.
                    doActionForInvoke(
                        jsonParams.optString(ParamsConst.REGISTER_PLUGIN_UI_NAME),
                        jsonParams.optInt(ParamsConst.DO_ACTION_INDEX),
                        jsonParams.optString(ParamsConst.DO_ACTION_PARAMS),
                        DefaultInvokeCallback(index, InvokeName.DO_ACTION, "ui")
                    )
                }
                else -> {
                    // A negative index gets no reply; otherwise the caller receives code -10
                    // naming the unknown function.
                    if (index >= 0) { // 仅仅有正式的流程才需要回调
                        DefaultInvokeCallback(index, "", "").callback(
                            -10,
                            "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        /**
         * Offers no synchronous methods: unless redirected, every name returns a JSON string with
         * ret -10 and a message naming the function and this class.
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            m__m?.takeIf { it.isRedirect(1) }?.run {
                return invocationDispatch(1,this@Dispatcher, arrayOf(functionName,params)) as String
            }

            val jsonParams = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            return "{\"ret\":\"-10\",\"msg\":\"no such method: ${functionName} found in ${Dispatcher::class.java.name}\"}"
        }
    }

    /**
     * Runs once, when the module object is first accessed, for example through either invoke
     * method.
     */
    init {
        // Every callback passes through here: DO_ACTION results are repackaged and sent over the
        // transfer bridge, while any other invoke name goes to its own process with unchanged
        // fields.
        ComboInternal.registerCallbackInterceptor {
            when (it.invokeName) {
                InvokeName.DO_ACTION -> {
                    // 触发的回调信息需要单独处理
                    val map = JSONObject()
                    val resultData = hashMapOf<String, Any>()
                    resultData["retcode"] = it.returnCode
                    resultData["msg"] = it.returnMessage
                    resultData["data"] = it.data ?: Any() // 传null也要传数据结构

                    // err_msg is added only when non-empty, so plain results have no such key.
                    if (it.errMsg.isNotEmpty()) {
                        resultData["err_msg"] = it.errMsg
                    }
                    // The host receives {"index": invokeIndex, "data": <string>}; resultData is
                    // serialized on its own, so it arrives as a JSON string nested inside the
                    // outer object.
                    map.putOpt("index", it.invokeIndex)
                    map.putOpt("data", GsonUtils.toString(resultData))
                    // Every do_action result goes to this same fixed receiver and method name.
                    TransferBridgeFactory.loadITransferBridge().sendMessage(
                        "MiHoYoSDK",
                        "OnGetInvokeResponse",
                        map.toString()
                    )
                }
                else -> {
                    it.process(
                        it.invokeIndex,
                        it.invokeName,
                        it.returnCode,
                        it.returnMessage,
                        it.data,
                        it.errMsg
                    )
                }
            }
        }
    }

    /**
     * Must run for an event name before plugin_do_action uses it, because doActionForInvoke looks
     * up the object registered here.
     */
    @ComboInvoke(funcName = InvokeName.REGISTER_PLUGIN_UI)
    fun registerPluginUIForInvoke(@ComboParam(paramName = ParamsConst.REGISTER_PLUGIN_UI_NAME) eventName: String?) {
        m__m?.takeIf { it.isRedirect(1) }?.run {
            invocationDispatch(1,this@ReplaceableUIModule, arrayOf(eventName))
            return@registerPluginUIForInvoke
        }

        // Only direct callers can pass null; the dispatcher always supplies a string.
        if (eventName == null) {
            LogUtils.e("ui_event didn't receive ui event name from unity")
            return
        }
        ReplaceableUIManager.registerInterfaceImpl(BridgeProxyUIEvent(eventName))
    }

    @ComboInvoke(funcName = InvokeName.DO_ACTION)
    fun doActionForInvoke(
        @ComboParam(paramName = ParamsConst.REGISTER_PLUGIN_UI_NAME) eventName: String?,
        @ComboParam(paramName = ParamsConst.DO_ACTION_INDEX) actionIndex: Int,
        @ComboParam(paramName = ParamsConst.DO_ACTION_PARAMS) actionParams: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        m__m?.takeIf { it.isRedirect(0) }?.run {
            invocationDispatch(0,this@ReplaceableUIModule, arrayOf(eventName,actionIndex,actionParams,callback))
            return@doActionForInvoke
        }


        if (eventName == null) {
            LogUtils.e("ui_event didn't receive ui event name from unity")
            return
        }
        // Action indices start at 1; zero, which optInt returns for a missing key, and negative
        // values return without answering the callback.
        if (actionIndex <= 0) {
            LogUtils.e("ui_event action index <= 0, skip invoke")
            return
        }
        // If the lookup or the cast to BridgeProxyUIEvent fails, the error is logged and the
        // callback is answered with an error code.
        try {
            with(ReplaceableUIManager.getInterfaceEvent(eventName) as BridgeProxyUIEvent) {
                // Null or empty params become "{}", so the proxy always receives JSON object text,
                // and the callback is passed on for the proxy to answer.
                invokeWithActionIndex(actionIndex, if (TextUtils.isEmpty(actionParams)) "{}" else actionParams!!, callback)
            }
        } catch (e: Throwable) {
            LogUtils.e("ui_event do_action error", e)
            callback.callback(-10, "ui_event do_action error: $eventName")
        }
    }

    /**
     * Does nothing with env unless redirected.
     */
    override fun setEnvironment(env: Int) {
        m__m?.takeIf { it.isRedirect(3) }?.run {
            invocationDispatch(3,this@ReplaceableUIModule, arrayOf(env))
            return@setEnvironment
        }

    }

    override fun init(context: Application) {
        m__m?.takeIf { it.isRedirect(2) }?.run {
            invocationDispatch(2,this@ReplaceableUIModule, arrayOf(context))
            return@init
        }

        // 初始化监听生命周期用于实现一些响应式功能
        LifecycleManager.registerActivityObserver { observable, arg ->
            m__m?.takeIf { it.isRedirect(5) }?.run {
                // Index 5 is given a null target, unlike the module's other redirected calls,
                // which pass the module itself.
                invocationDispatch(5,null, arrayOf(observable, arg))
                return@registerActivityObserver
            }

            when (arg) {
                // 处理物理按键返回，用于实现返回栈
                ActivityStatus.ON_BACK_PRESSED -> {
                    // Only the top entry of UIStack gets the back press; with an empty stack, peek
                    // gives null and nothing happens.
                    val activeUI = UIStack.peek()
                    activeUI?.onBackPressed()
                }
                // 处理Activity响应
                ActivityStatus.ON_ACTIVITY_RESULT -> {
                    val activeUI = UIStack.peek()
                    // The result is forwarded only when both the result data and a top UI exist;
                    // otherwise it is dropped.
                    val resultData = (arg as ActivityStatus?)?.activityResultData
                    if (resultData != null && activeUI != null) {
                        activeUI.onActivityResult(resultData.requestCode, resultData.resultCode, resultData.data)
                    }
                }
            }
        }
    }

    /**
     * Like setEnvironment, this does nothing unless redirected.
     */
    override fun setLanguage(lang: String) {
        m__m?.takeIf { it.isRedirect(4) }?.run {
            invocationDispatch(4,this@ReplaceableUIModule, arrayOf(lang))
            return@setLanguage
        }
    }

}
