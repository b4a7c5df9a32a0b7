/*
 * Routes results of init, login, logout, pay, exit, role-switch, price-tier and notify flows
 * either to one of six nullable listener properties or to FrameworkHandler.instance.callback under
 * a method name, with a JSON string. Each method and accessor first reads a RuntimeDirector field
 * named m__m; if it is set and isRedirect returns true for that member's fixed index, the
 * arguments go to invocationDispatch and the local body is skipped. JSON results come from
 * getResultJson, which serializes ret, msg and optional data with GsonUtils. Logout and role
 * results with code 0 clear shared SDKData state and stop reminder managers before anything is
 * delivered. A listener left null makes its result drop silently through the safe calls.
 */
package com.torvinor.module.platform

import android.text.TextUtils
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.utils.PlatformTools
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import Shared.EmptyArgs

/**
 * The shared instance is reached through instance, which reads CallbackManagerHolder.holder; the
 * constructor is public, so a separately built CallbackManager would hold its own listener fields,
 * and those fields don't receive what callers register on instance.
 */
@Deprecated(message = "mdk中使用IInvokeCallback，只有渠道，渠道在过渡阶段可以使用该方法，已有的代码签名千万不能改动")
class CallbackManager {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * The backing field is copied from CallbackManagerHolder.holder when the companion
         * initializes, and it never changes afterwards. A redirected index 0 returns the
         * dispatched value instead, and the cast throws if that value is null.
         */
        val instance: CallbackManager = CallbackManagerHolder.holder
            get() {
                val runtimeDirector = m__m
                if (runtimeDirector != null) {
                    if (runtimeDirector.isRedirect(0)) {
                        return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as CallbackManager
                    }
                }
                return field
            }

    }
    
    /**
     * Reads the ret field back out of a result string built by getResultJson; optInt yields 0 when
     * ret is missing or not numeric, so such text counts as success here.
     */
    private fun checkFailCallbackReport(resultJson: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(33)) {
                runtimeDirector.invocationDispatch(33, this, arrayOf(resultJson))
                return
            }
        }
        // Null or empty text returns before parsing, because JSONObject throws JSONException on an
        // empty string.
        if (TextUtils.isEmpty(resultJson)) {
            return
        }
        val jo = JSONObject(resultJson)
        val ret = jo.optInt("ret")
        if (ret != 0) {
            mapOf(
                Pair("ret", "${jo.optInt("ret")}"),
                Pair("msg", resultJson),
            )
        }
    }
    
    /**
     * Creates the one CallbackManager during JVM initialization of this object, on first access;
     * its m__m is a separate field from the companion's, checked only by this object's getter.
     */
    object CallbackManagerHolder {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Same redirect pattern as instance: index 0 on this object's own m__m replaces the stored
         * manager, and otherwise the field created at initialization is returned.
         */
        val holder: CallbackManager = CallbackManager()
            get() {
                val runtimeDirector = m__m
                if (runtimeDirector != null) {
                    return if (runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as CallbackManager
                    } else {
                        field
                    }
                } else {
                    return field
                }
            }
    }

    
    /**
     * Does nothing unless retCode is 0; then it logs out through the notice module, stops
     * anti-indulgence and fatigue reminders and empties SDKData game data. It is called from
     * clearUser and from callSwitchRoleResult.
     */
    private fun clearRole(retCode: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(23)) {
                runtimeDirector.invocationDispatch(23, this, arrayOf(retCode))
                return
            }
        }
        if (retCode == 0) {
            // When noticeInternal() returns null the logout call is skipped, but the stop and
            // clear steps below still run.
            ComboInternal.noticeInternal()?.logout()
            stopAnti()
            //停止防沉迷
            FatigueRemindManager.stop()
            SDKData.instance.gameData.clear()
        }
    }

    
    /**
     * Hides the uaInternal UI for any code; only for code 0 does it go on to clearRole and then
     * set SDKData.userData to null. Example: retCode -1 only hides, so user and game data stay as
     * they were.
     */
    private fun clearUser(retCode: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(22)) {
                runtimeDirector.invocationDispatch(22, this, arrayOf(retCode))
                return
            }
        }
        ComboInternal.uaInternal()?.hide()
        if (retCode == 0) {
            clearRole(retCode)
            SDKData.instance.userData = null
        }
    }

    
    /**
     * Builds the JSON that FrameworkHandler receives for login, switch-role,
     * logout-without-confirm, price-tier, will-enter-game and notify results. Example: (0, "ok",
     * null) puts only ret 0 and msg "ok" into the map, because the data key is added only when
     * data isn't null. The string passes through checkFailCallbackReport before it is returned.
     */
    private fun getResultJson(retCode: Int, message: String, data: Any? = null): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(32)) {
                return runtimeDirector.invocationDispatch(32, this, arrayOf(retCode, message, data)) as String
            }
        }
        // A HashMap keeps no fixed key order, so consumers must read the fields by name rather
        // than by position.
        val map = HashMap<String, Any?>()
        map["ret"] = retCode
        map["msg"] = message
        if (data != null) {
            map["data"] = data
        }
        var resultString = GsonUtils.toString(map)
        checkFailCallbackReport(resultString)
        return resultString
    }

    
    /**
     * Reached only through clearRole, so it runs only for code 0; when the config isn't oversea,
     * this method does nothing.
     */
    private fun stopAnti() {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(24)) {
                runtimeDirector.invocationDispatch(24, this, EmptyArgs.EMPTY)
                return
            }
        }
        // stop anti-indulgence for oversea configs
        if (ConfigCenter.currentConfig().isOversea) {
            AntiIndulgenceManagerV2.instance.stop()
        }
    }

    
    /**
     * Code 0 passes the message to onSuccess; any other code wraps the message in a
     * RuntimeException for onFailed. This method sends no report and changes no state.
     */
    fun callExitResult(retCode: Int, message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(30)) {
                runtimeDirector.invocationDispatch(30, this, arrayOf(retCode, message))
                return
            }
        }
        if (retCode == 0) {
            exitCallback?.onSuccess(message)
        } else {
            exitCallback?.onFailed(retCode, RuntimeException(message))
        }
    }

    
    /**
     * The PlatformTools report goes out before the listener is called, so it is sent even when
     * initCallback is null or the listener throws.
     */
    fun callInitResult(retCode: Int, message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(12)) {
                runtimeDirector.invocationDispatch(12, this, arrayOf(retCode, message))
                return
            }
        }
        PlatformTools.kibanaReport(
            mapOf(
                Pair("type", "init_callback"),
                Pair("func_name", "init"),
                Pair("code", retCode),
                Pair("msg", message)
            )
        )
        if (retCode == 0) {
            initCallback?.onSuccess(message)
        } else {
            initCallback?.onFailed(retCode, RuntimeException(message))
        }
    }

    
    /**
     * Only a failure reaches loginCallback: code 0 is reported and then goes nowhere. A call with
     * two arguments resolves to this overload, not to the defaulted three-argument one, which
     * forwards every code to FrameworkHandler.
     */
    fun callLoginResult(retCode: Int, message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(13)) {
                runtimeDirector.invocationDispatch(13, this, arrayOf(retCode, message))
                return
            }
        }
        PlatformTools.kibanaReport(
            mapOf(
                Pair("type", "login_callback"),
                Pair("func_name", "login"),
                Pair("code", retCode),
                Pair("msg", message)
            )
        )
        if (retCode != 0) {
            loginCallback?.onFailed(retCode, RuntimeException(message))
        }
    }

    
    /**
     * The report uses the same type and func_name as callLoginResult, so the two can be told apart
     * only by the method name the JSON goes to, login_login_with_account.
     */
    fun callLoginWithAccountResult(retCode: Int, message: String, data: Map<String, Any>? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(15)) {
                runtimeDirector.invocationDispatch(15, this, arrayOf(retCode, message, data))
                return
            }
        }
        PlatformTools.kibanaReport(
            mapOf(
                Pair("type", "login_callback"),
                Pair("func_name", "login"),
                Pair("code", retCode),
                Pair("msg", message),
                Pair("data", data)
            )
        )
        FrameworkHandler.instance.callback(
            "login_login_with_account",
            getResultJson(retCode, message, data)
        )
    }

    
    /**
     * clearUser runs before the listener, so on code 0 the user and role data are already cleared
     * when onSuccess fires. hide() is called both inside clearUser and on the next line, so it
     * runs twice here.
     */
    fun callLogoutResult(retCode: Int, message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(19)) {
                runtimeDirector.invocationDispatch(19, this, arrayOf(retCode, message))
                return
            }
        }
        clearUser(retCode)
        ComboInternal.uaInternal()?.hide()
        when (retCode) {
            0 -> logoutCallback?.onSuccess(message)
            else -> logoutCallback?.onFailed(retCode, RuntimeException(message))
        }
    }

    
    /**
     * Does the same clearing as callLogoutResult, but sends the result as JSON under
     * login_logout_without_confirm and doesn't call logoutCallback.
     */
    fun callLogoutWithoutConfirm(retCode: Int, message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(21)) {
                runtimeDirector.invocationDispatch(21, this, arrayOf(retCode, message))
                return
            }
        }
        clearUser(retCode)
        FrameworkHandler.instance.callback(
            "login_logout_without_confirm",
            getResultJson(retCode, message)
        )
    }

    
    /**
     * The literal null matches both four-argument overloads, and Kotlin picks the most specific
     * one, Map<String, Any>?, so this call takes the index 26 path.
     */
    fun callNotifyResult(notifyMethod: String, retCode: Int, message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(25)) {
                runtimeDirector.invocationDispatch(25, this, arrayOf(notifyMethod, retCode, message))
                return
            }
        }
        callNotifyResult(notifyMethod, retCode, message, null)
    }

    
    /**
     * Builds the same ret, msg and optional data shape as getResultJson, but sends it straight to
     * FrameworkHandler under the caller's method name and skips checkFailCallbackReport.
     */
    fun callOtherResult(method: String, retCode: Int, message: String, data: Any? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(17)) {
                runtimeDirector.invocationDispatch(17, this, arrayOf(method, retCode, message, data))
                return
            }
        }
        val map = HashMap<String, Any?>()
        map["ret"] = retCode
        map["msg"] = message
        if (data != null) {
            map["data"] = data
        }
        val res = GsonUtils.toString(map)
        FrameworkHandler.instance.callback(method, res)
    }

    
    /**
     * Maps codes onto three listener calls: 0 is success, -108 is cancel and any other code is
     * failure. Example: -108 calls onCancel(message), while -1 calls onFailure with a
     * RuntimeException that carries the message.
     */
    fun callPayResult(retCode: Int, message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(28)) {
                runtimeDirector.invocationDispatch(28, this, arrayOf(retCode, message))
                return
            }
        }
        PlatformTools.kibanaReport(
            mapOf(
                Pair("type", "pay_callback"),
                Pair("func_name", "pay"),
                Pair("code", retCode),
                Pair("msg", message)
            )
        )
        when (retCode) {
            // This overload has no data, so onSuccess gets an empty string and a new empty map in
            // the second and third places.
            0 -> payCallback?.onSuccess(message, "", HashMap())
            -108 -> payCallback?.onCancel(message)
            else -> payCallback?.onFailure(retCode, RuntimeException(message)) // 其他错误码才认为是支付失败
        }
    }

    
    /**
     * Sends the result under login_get_price_tier; there is no report and no state change.
     */
    fun callPriceTierResult(retCode: Int, message: String, data: Any? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(31)) {
                runtimeDirector.invocationDispatch(31, this, arrayOf(retCode, message, data))
                return
            }
        }
        FrameworkHandler.instance.callback(
            "login_get_price_tier",
            getResultJson(retCode, message, data)
        )
    }

    
    /**
     * On code 0, clearRole logs out through the notice module, stops reminders and clears game
     * data, but SDKData.userData is kept, unlike on the logout paths. The JSON goes to
     * login_switch_role for any code.
     */
    fun callSwitchRoleResult(retCode: Int, message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(20)) {
                runtimeDirector.invocationDispatch(20, this, arrayOf(retCode, message))
                return
            }
        }
        clearRole(retCode)
        FrameworkHandler.instance.callback(
            "login_switch_role",
            getResultJson(retCode, message)
        )
    }

    
    /**
     * Forwards the result unchanged under login_will_enter_game, with no report, no state change
     * and no listener.
     */
    fun callWillEnterGameResult(retCode: Int, message: String, data: Map<String, Any>? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(16)) {
                runtimeDirector.invocationDispatch(16, this, arrayOf(retCode, message, data))
                return
            }
        }
        FrameworkHandler.instance.callback(
            "login_will_enter_game",
            getResultJson(retCode, message, data)
        )
    }

    
    /**
     * For login_notify_logout with code 0, it stops fatigue reminders, clears user and game data
     * and calls onAccountSwitch before the JSON is sent. Unlike clearUser, this path neither logs
     * out through the notice module nor calls stopAnti. Every other method or code is only
     * forwarded.
     */
    fun callNotifyResult(
        notifyMethod: String,
        retCode: Int,
        message: String,
        data: Map<String, Any>? = null
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(26)) {
                runtimeDirector.invocationDispatch(26, this, arrayOf(notifyMethod, retCode, message, data))
                return
            }
        }
        // Example: ("login_notify_logout", 1, …) skips all clearing and still forwards the JSON
        // with ret 1.
        if (notifyMethod == "login_notify_logout" && retCode == 0) {
            FatigueRemindManager.stop()
            SDKData.instance.userData = null
            SDKData.instance.gameData.clear()
            notifyCallback?.onAccountSwitch()
        }
        FrameworkHandler.instance.callback(
            notifyMethod,
            getResultJson(retCode, message, data)
        )
    }

    
    /**
     * Passes resultJson through as given, null included, with no wrapping into the ret and msg
     * format.
     */
    fun callOtherResult(method: String, resultJson: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(18)) {
                runtimeDirector.invocationDispatch(18, this, arrayOf(method, resultJson))
                return
            }
        }
        FrameworkHandler.instance.callback(method, resultJson)
    }

    
    /**
     * Reports the result and then forwards every code, success included, as JSON under
     * login_login; the two-argument overload only notifies the listener of failures.
     */
    fun callLoginResult(retCode: Int, message: String, data: Map<String, Any>? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(14)) {
                runtimeDirector.invocationDispatch(14, this, arrayOf(retCode, message, data))
                return
            }
        }
        PlatformTools.kibanaReport(
            mapOf(
                Pair("type", "login_callback"),
                Pair("func_name", "login"),
                Pair("code", retCode),
                Pair("msg", message),
                Pair("data", data)
            )
        )
        FrameworkHandler.instance.callback(
            "login_login",
            getResultJson(retCode, message, data)
        )
    }

    
    /**
     * Has the same body as the Map overload, but uses index 27 and accepts data of any type; a
     * call whose data is statically a Map<String, Any>? goes to the Map version instead.
     */
    fun callNotifyResult(
        notifyMethod: String,
        retCode: Int,
        message: String,
        data: Any? = null
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(27)) {
                runtimeDirector.invocationDispatch(27, this, arrayOf(notifyMethod, retCode, message, data))
                return
            }
        }
        if (notifyMethod == "login_notify_logout" && retCode == 0) {
            FatigueRemindManager.stop()
            SDKData.instance.userData = null
            SDKData.instance.gameData.clear()
            notifyCallback?.onAccountSwitch()
        }
        FrameworkHandler.instance.callback(
            notifyMethod,
            getResultJson(retCode, message, data)
        )
    }

    
    /**
     * Same code mapping as the two-argument callPayResult, except that on success the caller's
     * data is passed through, or a new empty HashMap when data is null.
     */
    fun callPayResult(retCode: Int, message: String, data: Map<String, Any>? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(29)) {
                runtimeDirector.invocationDispatch(29, this, arrayOf(retCode, message, data))
                return
            }
        }
        PlatformTools.kibanaReport(
            mapOf(
                Pair("type", "pay_callback"),
                Pair("func_name", "pay"),
                Pair("code", retCode),
                Pair("msg", message),
                Pair("data", data),
            )
        )
        when (retCode) {
            0 -> payCallback?.onSuccess(message, "", data ?: HashMap())
            -108 -> payCallback?.onCancel(message)
            else -> payCallback?.onFailure(retCode, RuntimeException(message)) // 其他错误码才认为是支付失败
        }
    }

    /**
     * The listener for callInitResult. Its getter uses redirect index 0 and its setter index 1;
     * the five properties below use the following pairs, up to 10 and 11. Setting it to null stops
     * delivery.
     */
    var initCallback: IAccountModule.IAccountModuleInitCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as IAccountModule.IAccountModuleInitCallback?
                } else {
                    field
                }
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arrayOf(value))
                    return
                }
            }
            field = value
        }

    /**
     * Receives only failures, and only from the two-argument callLoginResult.
     */
    var loginCallback: IAccountModule.ILoginCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as IAccountModule.ILoginCallback?
                } else {
                    field
                }
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(3, this, arrayOf(value))
                    return
                }
            }
            field = value
        }

    /**
     * Called from callLogoutResult after clearUser has run, with onSuccess for code 0 and onFailed
     * otherwise.
     */
    var logoutCallback: IAccountModule.ILogoutCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(4)) {
                    runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as IAccountModule.ILogoutCallback?
                } else {
                    field
                }
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(5)) {
                    runtimeDirector.invocationDispatch(5, this, arrayOf(value))
                    return
                }
            }
            field = value
        }

    /**
     * Used only by callExitResult.
     */
    var exitCallback: IAccountModule.IExitCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(6)) {
                    runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as IAccountModule.IExitCallback?
                } else {
                    field
                }
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(7)) {
                    runtimeDirector.invocationDispatch(7, this, arrayOf(value))
                    return
                }
            }
            field = value
        }

    /**
     * Shared by both callPayResult overloads, which call onSuccess for 0, onCancel for -108 and
     * onFailure for any other code.
     */
    var payCallback: IAccountModule.IPayCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(8)) {
                    runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as IAccountModule.IPayCallback?
                } else {
                    field
                }
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(9)) {
                    runtimeDirector.invocationDispatch(9, this, arrayOf(value))
                    return
                }
            }
            field = value
        }

    /**
     * onAccountSwitch is called only by the four-argument callNotifyResult overloads, after a
     * login_notify_logout result with code 0 has cleared user data.
     */
    var notifyCallback: IAccountModule.IMiHoYoSDKNotifyCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(10)) {
                    runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY) as IAccountModule.IMiHoYoSDKNotifyCallback?
                } else {
                    field
                }
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null) {
                if (runtimeDirector.isRedirect(11)) {
                    runtimeDirector.invocationDispatch(11, this, arrayOf(value))
                    return
                }
            }
            field = value
        }
}
