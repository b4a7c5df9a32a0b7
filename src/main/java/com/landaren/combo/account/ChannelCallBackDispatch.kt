/*
 * Routes channel results for init, login, logout, pay, exit and account-switch notices to
 * callbacks held on this singleton. It also reports most results and clears user and game state
 * where the code calls for it. Callers first store callbacks in the six properties, and the
 * call*Result methods then read those properties and pick success, failure or cancel from the
 * code, where 0 means success. Every accessor and method packs its arguments into an array and
 * asks m__m whether its own index is redirected; if so, the array goes to invocationDispatch and
 * none of the local body runs. Shared state is the callback properties plus SDKData.instance user
 * and game data.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Deprecated(message = "方案废弃，不再使用")
object ChannelCallBackDispatch {

    // Hotfix hook: when set and redirecting an index, the call is handed to the patch instead
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Accessors take redirect indices in pairs, getter then setter: 0/1 here, 2/3 for
     * loginCallback, and so on up to 10/11 for notifyCallback, while the call methods use 12 to
     * 20.
     */
    var initCallback: IAccountModule.IAccountModuleInitCallback? = null
        get() {
            // A getter has no arguments, so the patch receives an empty array; the spread into
            // arrayOf hands it a fresh copy rather than this array.
            val arrayOfNulls = arrayOfNulls<Any>(0)
            val runtimeDirectorVar = m__m
            // The patch's return value is cast to the callback type, so a non-null result of
            // another type throws ClassCastException here.
            return if (runtimeDirectorVar != null && runtimeDirectorVar.isRedirect(0)) {
                runtimeDirectorVar.invocationDispatch(
                    0,
                    this,
                    arrayOf(*arrayOfNulls)
                ) as IAccountModule.IAccountModuleInitCallback?
            } else field
        }

        set(value) {
            val arrayOfNulls = arrayOfNulls<Any>(1)
            arrayOfNulls[0] = value
            val runtimeDirectorVar = m__m
            if (runtimeDirectorVar != null && runtimeDirectorVar.isRedirect(1)) {
                // When redirected, the backing field is left untouched, so a later unredirected
                // read still returns the earlier callback.
                runtimeDirectorVar.invocationDispatch(1, this, arrayOf(*arrayOfNulls))
            } else field = value
        }

    var loginCallback: IAccountModule.ILoginCallback? = null
        get() {
            val arrayOfNulls = arrayOfNulls<Any>(0)
            val runtimeDirectorVar = m__m
            return if (runtimeDirectorVar != null && runtimeDirectorVar.isRedirect(2)) {
                runtimeDirectorVar.invocationDispatch(
                    2,
                    this,
                    arrayOf(*arrayOfNulls)
                ) as IAccountModule.ILoginCallback?
            } else field
        }

        set(value) {
            val arrayOfNulls = arrayOfNulls<Any>(1)
            arrayOfNulls[0] = value
            val runtimeDirectorVar = m__m
            if (runtimeDirectorVar != null && runtimeDirectorVar.isRedirect(3)) {
                runtimeDirectorVar.invocationDispatch(3, this, arrayOf(*arrayOfNulls))
            } else field = value
        }

    var logoutCallback: IAccountModule.ILogoutCallback? = null
        get() {
            val arrayOfNulls = arrayOfNulls<Any>(0)
            val runtimeDirectorVar = m__m
            return if (runtimeDirectorVar != null && runtimeDirectorVar.isRedirect(4)) {
                runtimeDirectorVar.invocationDispatch(
                    4,
                    this,
                    arrayOf(*arrayOfNulls)
                ) as IAccountModule.ILogoutCallback?
            } else field
        }

        set(value) {
            val arrayOfNulls = arrayOfNulls<Any>(1)
            arrayOfNulls[0] = value
            val runtimeDirectorVar = m__m
            if (runtimeDirectorVar != null && runtimeDirectorVar.isRedirect(5)) {
                runtimeDirectorVar.invocationDispatch(5, this, arrayOf(*arrayOfNulls))
            } else field = value
        }

    var exitCallback: IAccountModule.IExitCallback? = null
        get() {
            val arrayOfNulls = arrayOfNulls<Any>(0)
            val runtimeDirectorVar = m__m
            return if (runtimeDirectorVar != null && runtimeDirectorVar.isRedirect(6)) {
                runtimeDirectorVar.invocationDispatch(
                    6,
                    this,
                    arrayOf(*arrayOfNulls)
                ) as IAccountModule.IExitCallback?
            } else field
        }

        set(value) {
            val arrayOfNulls = arrayOfNulls<Any>(1)
            arrayOfNulls[0] = value
            val runtimeDirectorVar = m__m
            if (runtimeDirectorVar != null && runtimeDirectorVar.isRedirect(7)) {
                runtimeDirectorVar.invocationDispatch(7, this, arrayOf(*arrayOfNulls))
            } else field = value
        }

    var payCallback: IAccountModule.IPayCallback? = null
        get() {
            val arrayOfNulls = arrayOfNulls<Any>(0)
            val runtimeDirectorVar = m__m
            return if (runtimeDirectorVar != null && runtimeDirectorVar.isRedirect(8)) {
                runtimeDirectorVar.invocationDispatch(
                    8,
                    this,
                    arrayOf(*arrayOfNulls)
                ) as IAccountModule.IPayCallback?
            } else field
        }

        set(value) {
            val arrayOfNulls = arrayOfNulls<Any>(1)
            arrayOfNulls[0] = value
            val runtimeDirectorVar = m__m
            if (runtimeDirectorVar != null && runtimeDirectorVar.isRedirect(9)) {
                runtimeDirectorVar.invocationDispatch(9, this, arrayOf(*arrayOfNulls))
            } else field = value
        }

    var notifyCallback: IAccountModule.IMiHoYoSDKNotifyCallback? = null
        get() {
            val arrayOfNulls = arrayOfNulls<Any>(0)
            val runtimeDirectorVar = m__m
            return if (runtimeDirectorVar != null && runtimeDirectorVar.isRedirect(10)) {
                runtimeDirectorVar.invocationDispatch(
                    10,
                    this,
                    arrayOf(*arrayOfNulls)
                ) as IAccountModule.IMiHoYoSDKNotifyCallback?
            } else field
        }

        set(value) {
            val arrayOfNulls = arrayOfNulls<Any>(1)
            arrayOfNulls[0] = value
            val runtimeDirectorVar = m__m
            if (runtimeDirectorVar != null && runtimeDirectorVar.isRedirect(11)) {
                runtimeDirectorVar.invocationDispatch(11, this, arrayOf(*arrayOfNulls))
            } else field = value
        }

    /**
     * Reports the init result, then maps the code onto initCallback, with 0 as success and any
     * other code as failure.
     */
    fun callInitResult(code: Int, msg: String) {
        val arrayOfNulls = arrayOfNulls<Any?>(2)
        arrayOfNulls[0] = code.toInt()
        arrayOfNulls[1] = msg
        val runtimeDirectorVar = m__m
        if (runtimeDirectorVar == null || !runtimeDirectorVar.isRedirect(12)) {
            // The report is sent before the callback and also goes out when initCallback is null,
            // so results are recorded even with no listener registered.
            PlatformTools.kibanaReport(
                mapOf(
                    "type" to "init_callback",
                    "func_name" to "init",
                    "code" to code,
                    "msg" to msg
                )
            )
            // For example, code 3 with msg "x" leads to onFailed(3, RuntimeException("x")), and
            // code 0 with msg "ok" leads to onSuccess("ok").
            if (code == 0) {
                initCallback?.onSuccess(msg)
            } else {
                initCallback?.onFailed(
                    code,
                    RuntimeException(
                        msg
                    )
                )
            }
        } else {
            runtimeDirectorVar.invocationDispatch(
                12,
                this,
                arrayOf(*arrayOfNulls)
            )
        }
    }

    /**
     * Reports under the login type and then dispatches: code 0 invokes initCallback's onSuccess,
     * and any other code goes to loginCallback.onFailed.
     */
    fun callLoginResult(code: Int, msg: String) {
        val arrayOfNulls = arrayOfNulls<Any?>(2)
        arrayOfNulls[0] = code.toInt()
        arrayOfNulls[1] = msg
        val runtimeDirectorVar = m__m
        if (runtimeDirectorVar == null || !runtimeDirectorVar.isRedirect(13)) {
            PlatformTools.kibanaReport(
                mapOf(
                    "type" to "login_callback",
                    "func_name" to "login",
                    "code" to code,
                    "msg" to msg
                )
            )
            if (code == 0) {
                initCallback?.onSuccess(msg)
            } else {
                loginCallback?.onFailed(
                    code,
                    RuntimeException(
                        msg
                    )
                )
            }
        } else {
            runtimeDirectorVar.invocationDispatch(
                13,
                this,
                arrayOf(*arrayOfNulls)
            )
        }
    }

    /**
     * Logout sends no report and clears local state before telling logoutCallback anything.
     */
    fun callLogoutResult(code: Int, msg: String) {
        val arrayOfNulls = arrayOfNulls<Any?>(2)
        arrayOfNulls[0] = code.toInt()
        arrayOfNulls[1] = msg
        val runtimeDirectorVar = m__m
        if (runtimeDirectorVar == null || !runtimeDirectorVar.isRedirect(14)) {
            // clearUser runs first, so for code 0 the user data is already null when onSuccess
            // fires.
            clearUser(code)
            ComboInternal.uaInternal()?.hide()
            // Code -101 takes its own branch, but like any other nonzero code it ends in onFailed;
            // only 0 reaches onSuccess.
            if (code != -101) {
                if (code != 0) {
                    logoutCallback?.onFailed(code, RuntimeException(msg))
                } else {
                    logoutCallback?.onSuccess(msg)
                }
            } else {
                logoutCallback?.onFailed(code, RuntimeException(msg))
            }
        } else {
            runtimeDirectorVar.invocationDispatch(
                14,
                this,
                arrayOf(*arrayOfNulls)
            )
        }
    }

    /**
     * Hides the UI on every code but wipes state only for code 0: role data first, then userData
     * is set to null.
     */
    private fun clearUser(code: Int) {
        val arrayOfNulls = arrayOfNulls<Any?>(1)
        arrayOfNulls[0] = code.toInt()

        val runtimeDirectorVar = m__m
        if (runtimeDirectorVar == null || !runtimeDirectorVar.isRedirect(15)) {
            ComboInternal.uaInternal()?.hide()
            if (code == 0) {
                // clearRole receives the same code, which is 0 on this path, so its own check
                // passes unless index 16 is redirected.
                clearRole(code)
                SDKData.instance.userData = null
                return
            }
            return
        }
        runtimeDirectorVar.invocationDispatch(15, this, arrayOf(*arrayOfNulls))
    }

    /**
     * For code 0 it ends the notice session, stops the fatigue reminder and empties gameData, in
     * that order; any other code does nothing.
     */
    private fun clearRole(code: Int) {
        val arrayOfNulls = arrayOfNulls<Any?>(1)
        arrayOfNulls[0] = code.toInt()
        val runtimeDirectorVar = m__m
        if (runtimeDirectorVar == null || !runtimeDirectorVar.isRedirect(16)) {
            if (code == 0) {
                ComboInternal.noticeInternal()?.logout()
                FatigueRemindManager.stop()
                SDKData.instance.gameData.clear()
                return
            }
            return
        }
        runtimeDirectorVar.invocationDispatch(16, this, arrayOf(*arrayOfNulls))
    }

    /**
     * Reacts to one notice only, funcName "login_notify_logout" with code 0, and every other
     * combination returns silently.
     */
    fun callNotifyResult(funcName: String, code: Int, msg: String) {
        val arrayOfNulls = arrayOfNulls<Any?>(3)
        arrayOfNulls[0] = funcName
        arrayOfNulls[1] = code.toInt()
        arrayOfNulls[2] = msg
        val runtimeDirectorVar = m__m
        if (runtimeDirectorVar == null || !runtimeDirectorVar.isRedirect(17)) {
            // Unlike logout through clearUser, this path clears user and game data directly and
            // does not call the notice logout or hide the UI.
            if (funcName == "login_notify_logout" && code == 0) {
                FatigueRemindManager.stop()
                SDKData.instance.userData = null
                SDKData.instance.gameData.clear()
                // The callback runs after the data is cleared, so a listener that reads SDKData
                // sees no user and an empty gameData.
                notifyCallback?.onAccountSwitch()
                return
            }
            return
        }
        runtimeDirectorVar.invocationDispatch(17, this, arrayOf(*arrayOfNulls))
    }

    /**
     * Reports the pay result, then chooses cancel, failure or success, checking PAY_CANCEL before
     * the zero test.
     */
    fun callPayResult(code: Int, msg: String) {
        val arrayOfNulls = arrayOfNulls<Any?>(2)
        arrayOfNulls[0] = code.toInt()
        arrayOfNulls[1] = msg
        val runtimeDirectorVar = m__m
        if (runtimeDirectorVar == null || !runtimeDirectorVar.isRedirect(18)) {
            PlatformTools.kibanaReport(
                mapOf(
                    "type" to "pay_callback",
                    "func_name" to "pay",
                    "code" to code,
                    "msg" to msg
                )
            )
            // Because PAY_CANCEL is tested first, a code equal to it always reaches onCancel, even
            // if that constant were 0.
            if (code != IAccountModule.PAY_CANCEL) {
                if (code != 0) {
                    payCallback?.onFailure(code, RuntimeException(msg))
                } else {
                    // Success carries an empty second argument and a new empty map, since this
                    // overload has no extra data to pass on.
                    payCallback?.onSuccess(msg, "", HashMap())
                }
            } else {
                payCallback?.onCancel(msg)
            }
        } else {
            runtimeDirectorVar.invocationDispatch(
                18,
                this,
                arrayOf(*arrayOfNulls)
            )
        }
    }

    /**
     * Exit uses index 20 and sends no report, unlike init, login and pay.
     */
    fun callExitResult(code: Int, msg: String) {
        val arrayOfNulls = arrayOfNulls<Any?>(2)
        arrayOfNulls[0] = code.toInt()
        arrayOfNulls[1] = msg
        val runtimeDirectorVar = m__m
        if (runtimeDirectorVar == null || !runtimeDirectorVar.isRedirect(20)) {
            // Code 0 goes to onSuccess(msg), and any other code becomes onFailed with msg wrapped
            // in a RuntimeException.
            if (code == 0) {
                exitCallback?.onSuccess(msg)
            } else {
                exitCallback?.onFailed(code, RuntimeException(msg))
            }
        } else {
            runtimeDirectorVar.invocationDispatch(20, this, arrayOf(*arrayOfNulls))
        }
    }

    /**
     * Redirect index 19, separate from the two-argument overload's 18. A call with only code and msg
     * picks the two-argument overload, because Kotlin prefers a candidate that needs no default
     * arguments.
     */
    fun callPayResult(
        code: Int,
        msg: String,
        data: Map<String, Any>? = null
    ) {
        // The three slots follow parameter order, so the patch for index 19 sees code, msg and
        // data, where data may be null.
        val arrayOfNulls = arrayOfNulls<Any?>(3)
        arrayOfNulls[0] = code.toInt()
        arrayOfNulls[1] = msg
        arrayOfNulls[2] = data
        val runtimeDirectorVar = m__m
        if (runtimeDirectorVar == null || !runtimeDirectorVar.isRedirect(19)) {
            // The report always includes a "data" key, whose value is null when no map was passed.
            PlatformTools.kibanaReport(
                mapOf(
                    "type" to "pay_callback",
                    "func_name" to "pay",
                    "code" to code,
                    "msg" to msg,
                    "data" to data
                )
            )
            if (code != IAccountModule.PAY_CANCEL) {
                if (code != 0) {
                    payCallback?.onFailure(code, RuntimeException(msg))
                } else {
                    // A null data map is replaced by a new empty HashMap, so onSuccess never
                    // receives null; for example, callPayResult(0, "ok", null) yields
                    // onSuccess("ok", "", {}).
                    payCallback?.onSuccess(msg, "", if (data != null) data else HashMap())
                }
            } else {
                payCallback?.onCancel(msg)
            }
        } else {
            runtimeDirectorVar.invocationDispatch(
                19,
                this,
                arrayOf(*arrayOfNulls)
            )
        }
    }
}
