/*
 * Exposes the user-agreement feature both as an implementation of IUAModuleInternal and through a
 * string-dispatched combo entry point. The four URL getters read shared values from UAContext and
 * pass them to UADomain.getAgreementUrl, differing only in the leading integer. Each show variant
 * returns through callback.onSkip when skipUA is set; otherwise it registers the caller's
 * callbacks with CallbackManager before handing off to UserAgreementHandler.instance. The setters
 * forward configuration to UserAgreementHandler. Dispatcher parses JSON params and routes
 * "show_user_agreement" to the invocable show.
 */
package com.torvinor.module.ua

import android.app.Application
import com.torvinor.module.ua.constants.UADomain
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.IUAModule.IUAActivityCallback
import com.landaren.combo.interf.IUAModule.IUACallback
import com.landaren.combo.interf.IUAModuleInternal
import org.json.JSONObject

@ComboModule(
    dispatchPath = "user_agreement",
    moduleName = "UserAgreementSupport",
)
object UAModule : IUAModuleInternal {

    @JvmField
    var skipUA = false

    override fun getCurrentUserAgreementUrl(): String {
        // A null appId is sent as "". channelId is turned into a string, and only an empty result
        // is replaced by "0.0.0", so a channelId rendering as "" yields "0.0.0".
        return UADomain.getAgreementUrl(
            1,
            UAContext.appId ?: "",
            UAContext.language,
            UAContext.channelId.toString().let {
                if (it.isEmpty()) {
                    "0.0.0"
                } else {
                    it
                }
            },
            UAContext.gameBiz
        )
    }

    override fun getCurrentPrivacyAgreementUrl(): String {
        // Builds the same arguments as getCurrentUserAgreementUrl, changing only the leading
        // integer to 2.
        return UADomain.getAgreementUrl(
            2,
            UAContext.appId ?: "",
            UAContext.language,
            UAContext.channelId.toString().let {
                if (it.isEmpty()) {
                    "0.0.0"
                } else {
                    it
                }
            },
            UAContext.gameBiz
        )
    }

    override fun getCurrentMinorsAgreementUrl(): String {
        // Same argument building with leading integer 4.
        return UADomain.getAgreementUrl(
            4,
            UAContext.appId ?: "",
            UAContext.language,
            UAContext.channelId.toString().let {
                if (it.isEmpty()) {
                    "0.0.0"
                } else {
                    it
                }
            },
            UAContext.gameBiz
        )
    }

    override fun getCurrentThirdPartyAgreementUrl(): String {
        // Same argument building with leading integer 5.
        return UADomain.getAgreementUrl(
            5,
            UAContext.appId ?: "",
            UAContext.language,
            UAContext.channelId.toString().let {
                if (it.isEmpty()) {
                    "0.0.0"
                } else {
                    it
                }
            },
            UAContext.gameBiz
        )
    }

    /**
     * 打开隐私声明界面
     *
     * 注：打开隐私协议，用户剩余接受和拒绝的操作交给方法调用方处理，弹窗内不存在取消按钮等
     *
     * @param params 传入参数
     * @param callback 状态回调
     * @param activityCallback 主界面退出时的回调通知
     */
    override fun showWithParams(params: String, callback: IUACallback, activityCallback: IUAActivityCallback) {
        // The skip check comes before registration, so in skip mode CallbackManager never holds
        // this callback.
        if (skipUA) {
            callback.onSkip("auto test skip")
        } else {
            // Both callbacks are registered before the handler is asked to show, so they are in
            // place before any result is produced.
            CallbackManager.registerCallback(callback)
            CallbackManager.registerActivityFinishCallback(activityCallback)
            UserAgreementHandler.instance
                .showUserAgreementWithParams(params, callback = callback)
        }
    }

    /**
     * 打开隐私声明界面
     *
     * 注：打开隐私协议，用户剩余接受和拒绝的操作交给方法调用方处理，弹窗内不存在取消按钮等
     *
     * @param params 传入参数
     * @param callback 状态回调
     * @param activityCallback 主界面退出时的回调通知
     */
    override fun showWithParamsCompliance(
        params: String,
        callback: IUACallback,
        activityCallback: IUAActivityCallback
    ) {
        if (skipUA) {
            callback.onSkip("auto test skip")
        } else {
            // Same registration order as the other overload with an activity callback, but the
            // handler's V2 show method is used.
            CallbackManager.registerCallback(callback)
            CallbackManager.registerActivityFinishCallback(activityCallback)
            UserAgreementHandler.instance
                .showUserAgreementWithParamsV2(params, callback = callback)
        }
    }

    /**
     * 通过签名1.0打开隐私声明界面
     *
     * 注: old 打开隐私协议，用户剩余接受和拒绝的操作交给方法调用方处理，弹窗内不存在取消按钮等
     *
     * @param params 传入参数
     * @param callback 状态回调
     */
    override fun showWithToken(params: String, callback: IUACallback) {
        if (skipUA) {
            callback.onSkip("auto test skip")
        } else {
            // Only the state callback is registered here; this path has no activity-finish
            // callback.
            CallbackManager.registerCallback(callback)
            UserAgreementHandler.instance.showWithToken(params, callback)
        }
    }

    /**
     * 打开隐私声明界面
     *
     * 注：打开隐私协议，用户剩余接受和拒绝的操作交给方法调用方处理，弹窗内不存在取消按钮等
     *
     * @param params 传入参数
     * @param callback 状态回调
     */
    override fun showWithParams(params: String, callback: IUACallback) {
        if (skipUA) {
            callback.onSkip("auto test skip")
        } else {
            CallbackManager.registerCallback(callback)
            UserAgreementHandler.instance
                .showUserAgreementWithParams(params, callback = callback)
        }
    }

    /**
     * 打开隐私声明界面
     *
     * 注：打开隐私协议，用户剩余接受和拒绝的操作交给方法调用方处理，弹窗内不存在取消按钮等
     *
     * @param params 传入参数
     * @param callback 状态回调
     */
    override fun showWithParamsCompliance(
        params: String, callback: IUACallback
    ) {
        if (skipUA) {
            callback.onSkip("auto test skip")
        } else {
            // Registers the state callback only, then uses the V2 show method.
            CallbackManager.registerCallback(callback)
            UserAgreementHandler.instance
                .showUserAgreementWithParamsV2(params, callback = callback)
        }
    }

    /**
     * 打开用户协议界面
     *
     * 注：打开用户协议，用户剩余接受和拒绝的操作交给方法调用方处理，弹窗内不存在取消按钮等
     *
     * @param callback 状态回调
     */
    override fun show(callback: IUACallback) {
        if (skipUA) {
            callback.onSkip("auto test skip")
        } else {
            // Takes no params string; the handler's plain showUserAgreement receives only the
            // callback.
            CallbackManager.registerCallback(callback)
            UserAgreementHandler.instance.showUserAgreement(callback)
        }
    }

    //////////
    /// internals
    /////////

    override fun hide() {
        UserAgreementHandler.instance.hide()
    }

    override fun setDataReporter(reporter: (success: Boolean, error: Any?) -> Unit) {
        // Stored on UserAgreementHandler itself rather than on its instance, so one reporter is
        // shared by all callers of this module.
        UserAgreementHandler.dataReporter = reporter
    }

    override fun setEnable(enable: Boolean) {
        UserAgreementHandler.instance.setEnable(enable)
    }

    override fun setEnvironment(env: Int) {
        // The integer environment is passed on as text, e.g. 2 becomes "2".
        UserAgreementHandler.instance.setEnv(env.toString())
    }

    override fun setLanguage(lang: String) {
        UserAgreementHandler.instance.setLanguage(lang)
    }

    override fun setSkipFlag(skipUA: Boolean) {
        // Qualified with UAModule because the parameter has the same name and would otherwise be
        // assigned to itself.
        UAModule.skipUA = skipUA
    }

    /**
     * Nothing is set up here; state lives in UAContext and UserAgreementHandler.
     */
    override fun init(context: Application) {
    }

    @ComboInvoke(
        funcName = "show_user_agreement"
    )
    fun show(
        callback: IInvokeCallback,
        @ComboParam obj: Any?,
        @ComboParam() test: String
    ) {
        // Replies 0 for accepted, -1 for refused and 1 for skipped, as the launch module's
        // show_user_agreement does; onShown sends nothing.
        show(object : IUACallback {
            override fun onShown() {
            }

            override fun onRefuse() {
                callback.callback(-1, "refuse user agreement")
            }

            override fun onSkip(reason: String) {
                // Only the skip path clears CallbackManager's registered callbacks before
                // replying.
                CallbackManager.clearCallback()
                callback.callback(1, "agree user agreement | not updated")
            }

            override fun onAccept() {
                callback.callback(0, "agree user agreement")
            }
        })

    }

    /**
     * Uses the same dispatchPath and moduleName as the module annotation.
     */
    @ComboDispatcher(
        dispatchPath = "user_agreement",
        moduleName = "UserAgreementSupport",
    )
    internal object Dispatcher : IComboDispatcher {
        override fun invoke(
            functionName: String,
            params: String?,
            callbackId: Int
        ) {
            // Null or malformed params give an empty JSONObject, so opt("obj") yields null and
            // optString("test") yields "" instead of throwing.
            val jsonObject = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            when (functionName) {
                "show_user_agreement" -> {
                    // The reply object carries the callbackId together with the function name and
                    // dispatch path, so the answer from the anonymous IUACallback goes back to the
                    // right caller.
                    UAModule.show(
                        DefaultInvokeCallback(
                            callbackId,
                            "show_user_agreement" ,
                            "user_agreement"),
                        jsonObject.opt("obj"),
                        jsonObject.optString("test")
                    )
                }

                else -> {
                    // A negative callbackId means the caller expects no reply, so unknown names
                    // are dropped silently.
                    if (callbackId >= 0 ) {
                        DefaultInvokeCallback(
                            callbackId,
                            "",
                            ""
                        ).callback(IInvokeCallback.INVOKE_NO_SUCH_METHOD, "no such method: $functionName found in combo.")
                    }
                }
            }

        }

        /**
         * Every functionName gets the same error string with ret "-10"; for "foo" the message
         * reads "no such method: foo found in com.torvinor.module.ua.UAModule$Dispatcher".
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            val args = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this::class.java.name}\"}"
        }
    }
}
