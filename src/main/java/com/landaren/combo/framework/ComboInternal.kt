/*
 * Routes string-named calls to the SDK's modules, sends their results back over a transfer bridge,
 * and hands out typed module references by key. A call to invoke builds an InvokePath and starts
 * the invokeInterceptors chain. The last entry in that chain, added in init, looks for an internal
 * dispatcher by module name and then for an external one. Results pass through
 * callbackInterceptors, whose last entry wraps them as JSON and sends them over the bridge.
 * invokeReturn skips the interceptors and returns a dispatcher's string directly. Every public
 * method first asks m__m whether its own integer slot is redirected; if so, it hands its arguments
 * to m__m and returns what m__m gives back.
 */
package com.landaren.combo.framework

import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.ICallbackInterceptor
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeInterceptor
import com.landaren.combo.base.Invocation
import com.landaren.combo.base.InvokePath
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.extern.api.IComboExternDispatcher
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.interf.IAdReportInternal
import com.landaren.combo.interf.IAttributionModuleInternal
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IComboOAIDModuleInternal
import com.landaren.combo.interf.IDiscordModuleInternal
import com.landaren.combo.interf.IDnsModuleInternal
import com.landaren.combo.interf.IGoogleGameServiceInternal
import com.landaren.combo.interf.IHeadsetBluetoothModuleInternal
import com.landaren.combo.interf.IRennoTroModuleInternal
import com.landaren.combo.interf.IHotfixModuleInternal
import com.landaren.combo.interf.IInfoModuleInternal
import com.landaren.combo.interf.IInitDispatchModule
import com.landaren.combo.interf.IInstallationModuleInternal
import com.landaren.combo.interf.ILaunchModuleInternal
import com.landaren.combo.interf.INoticeInternal
import com.landaren.combo.interf.IPassportPlatformModule
import com.landaren.combo.interf.IPassportPlatformOSModule
import com.landaren.combo.interf.IPayPlatformModuleInternal
import com.landaren.combo.interf.IPerformanceReportModuleInternal
import com.landaren.combo.interf.IPushModuleInternal
import com.landaren.combo.interf.IShareModule
import com.landaren.combo.interf.IUAModuleInternal
import com.landaren.combo.interf.IVoxModuleInternal
import com.landaren.combo.interf.IWaterMarkModuleInternal
import com.landaren.combo.interf.IWebViewModuleInternal
import com.landaren.combo.interf.IWidgetModuleInternal
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import org.json.JSONObject

/**
 * Both interceptor lists are plain ArrayLists with no locking, shared by every caller of this
 * singleton.
 */
object ComboInternal {

    // Hotfix redirect director
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * This is the ordered chain for invoke. The dispatching interceptor added in init must stay
     * last, and both registerInvokeInterceptor overloads keep that by inserting at size - 1.
     */
    @JvmField
    val invokeInterceptors = arrayListOf<IInvokeInterceptor>()

    // Callback 拦截器
    @JvmField
    val callbackInterceptors = arrayListOf<ICallbackInterceptor>()

    /**
     * Each list is seeded here with its terminal interceptor. Object init runs before any member
     * is used, so invoke can always read index 0 and the register methods can always insert at
     * size - 1 without an index error.
     */
    init {
        invokeInterceptors.add(object : IInvokeInterceptor {
            override fun intercept(invocation: Invocation) {
                val invokePath = invocation.invokePath
                //  内部派发
                val dispatcher =
                    ModulesManager.dispatchers()[invokePath.moduleName] as IComboDispatcher?

                if (dispatcher != null) {
                    // Nothing comes back from this call. The method name, params and the caller's
                    // index are all handed on to the dispatcher.
                    dispatcher.invoke(
                        invokePath.methodName,
                        invokePath.params,
                        invokePath.index
                    )
                } else {
                    LogUtils.e("combo_invoke cannot found module:${invokePath.moduleName}")
                }


                //  外部派发

                val externDispatcher =
                    ExternModulesManager.dispatchers()[invokePath.moduleName] as IComboExternDispatcher?

                if (externDispatcher != null && dispatcher == null) {
                    externDispatcher.invoke(
                        invokePath.methodName,
                        invokePath.params,
                        invokePath.index
                    )
                } else {
                    LogUtils.e("combo_invoke cannot found extern module:${invokePath.moduleName}")
                }
            }
        })
        callbackInterceptors.add(object : ICallbackInterceptor {
            override fun intercept(result: InvokeResult) {
                val jObj = JSONObject()
                jObj.putOpt("index", result.invokeIndex)

                // A returnCode of Int.MIN_VALUE forwards data as it is, with null turned into an
                // empty string. Any other code wraps ret, msg, data and an optional err_msg into
                // one map, which GsonUtils serializes.
                val data = if (result.returnCode == Int.MIN_VALUE) {
                    result.data ?: ""
                } else {
                    val map = HashMap<String, Any?>()
                    map["ret"] = result.returnCode
                    map["msg"] = result.returnMessage
                    // A null data is replaced by a bare Any(), so the data key always holds a
                    // non-null value.
                    map["data"] = result.data ?: Any()
                    // err_msg is added only when non-empty. For example, returnCode 0, msg "ok"
                    // and errMsg "" give a map with just ret, msg and data.
                    if (result.errMsg.isNotEmpty()) {
                        map["err_msg"] = result.errMsg
                    }
                    GsonUtils.toString(
                        map
                    )
                }

                // data goes in as a string, so the outer message carries the inner JSON as escaped
                // text, e.g. {"index":3,"data":"{\"ret\":0,...}"}.
                jObj.putOpt("data", data)

                // This uses the same target and event name as the mocked replies in invoke, so a
                // receiver sees both kinds of reply the same way.
                TransferBridgeFactory.loadITransferBridge().sendMessage("MiHoYoSDK",
                    "OnGetInvokeResponse", jObj.toString())
            }
        })
    }

    /**
     * invoke with index
     */
    fun invoke(name: String?, params: String?, index: Int) {
        // If m__m exists and reports slot 1 as redirected, the whole call goes to m__m with its
        // arguments packed in order, and nothing below runs. A null m__m makes the check false.
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this@ComboInternal, arrayOf(name, params, index))
        } else {
            // A null name is only logged; no response is sent over the bridge.
            if (name == null) {
                LogUtils.e("combo_invoke invoke name == null")
                return
            }

            // This name is exempt from the mock check, so it always takes the normal dispatch
            // path.
            val enableAllMock = "launch_enable_all_auto_test"

            // When the launch module says this name needs mocking, the mocked reply is sent
            // instead of a real dispatch, using the caller's index and false. If that reply is
            // null, an empty string is sent. launchInternal() is called a second time for the
            // mock, so a null module at that point also sends the empty string.
            if (name != enableAllMock && launchInternal()?.needMockFunction(name) == true) {
                launchInternal()?.mockFunctionDueAutoTest(name, index, false)?.let {
                    TransferBridgeFactory.loadITransferBridge().sendMessage("MiHoYoSDK",
                        "OnGetInvokeResponse", it)
                } ?: run {
                    TransferBridgeFactory.loadITransferBridge().sendMessage("MiHoYoSDK",
                        "OnGetInvokeResponse", "")
                }
                return
            }

            // Null params become an empty string. fromPath yields the moduleName and methodName
            // that the dispatcher lookup uses.
            val invokePath = InvokePath.fromPath(name, params ?: "", index)

            LogUtils.d("combo_invoke invoke: $name[$params] $index")

            // The invocation carries the whole list and starting position 0, and index 0 is the
            // first interceptor called.
            val invocation = Invocation(invokePath, invokeInterceptors, 0)
            invokeInterceptors[0].intercept(invocation)
        }
    }

    /**
     * This is the synchronous counterpart of invoke. It bypasses both interceptor lists and
     * returns the dispatcher's string to the caller, not over the bridge.
     */
    fun invokeReturn(name: String?, params: String?): String {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(
                2,
                this@ComboInternal,
                arrayOf(name, params)
            ) as String
        } else {
            if (name == null) {
                LogUtils.e("combo_invoke invoke name == null")
                // Error replies are JSON strings with ret given as the string "-10". Here $name
                // interpolates to the text null.
                return "{\"ret\":\"-10\",\"msg\":\"no such method: $name found in combo.\"}"
            }
            if (name != "launch_enable_all_auto_test") {

                // A mocked reply uses index 0 and true. A null mock result, or a null launch
                // module, returns an empty string.
                if (launchInternal()?.needMockFunction(name) == true) {
                    return launchInternal()?.mockFunctionDueAutoTest(name, 0, true) ?: ""
                }
            }

            // The two-argument form takes no index, because the result goes straight back to the
            // caller.
            val invokePath = InvokePath.fromPath(name, params)

            // The internal registry is checked first and the external one only when that misses.
            // If both miss, the method returns the -10 error naming the module.
            val dispatcher =
                ModulesManager.dispatchers()[invokePath.moduleName] as IComboDispatcher?
            if (dispatcher == null) {
                //  找不到内部派发，就找外部派发
                val externDispatcher =
                    ExternModulesManager.dispatchers()[invokePath.moduleName] as IComboExternDispatcher?
                if (externDispatcher != null) {
                    return externDispatcher.invokeReturn(
                        invokePath.methodName,
                        invokePath.params
                    )
                }
                LogUtils.e("combo_invoke cannot found module:${invokePath.moduleName}")
                return "{\"ret\":\"-10\",\"msg\":\"no such method: $name found in combo." +
                        "cannot found module ${invokePath.moduleName}\"}"
            } else {
                return dispatcher.invokeReturn(
                    invokePath.methodName,
                    invokePath.params
                )
            }
        }
    }

    /**
     * This returns the live list, not a copy, so changes made through it affect later callbacks.
     * Under redirect, whatever m__m returns is cast unchecked to the list type.
     */
    internal fun getCallbackInterceptors(): ArrayList<ICallbackInterceptor> {
        if (m__m?.isRedirect(0) == true) {
            return m__m?.invocationDispatch(
                0,
                this@ComboInternal,
                arrayOf()
            ) as ArrayList<ICallbackInterceptor>
        } else {
            return callbackInterceptors
        }
    }

    /**
     * The new interceptor goes just before the last entry. For example, with [a, D], where D is
     * the init dispatcher, registering b gives [a, b, D].
     */
    fun registerInvokeInterceptor(interceptor: IInvokeInterceptor) {
        if (m__m?.isRedirect(29) == true) {
            m__m?.invocationDispatch(
                29,
                this@ComboInternal,
                arrayOf(interceptor)
            )
        } else {
            invokeInterceptors.add(invokeInterceptors.size - 1, interceptor)
        }
    }

    /**
     * The lambda is wrapped in an IInvokeInterceptor adapter and inserted at the same place as the
     * other overload, so D stays last.
     */
    fun registerInvokeInterceptor(interceptor: (Invocation) -> Unit) {
        if (m__m?.isRedirect(30) == true) {
            m__m?.invocationDispatch(
                30,
                this@ComboInternal,
                arrayOf(interceptor)
            )
        } else {
            invokeInterceptors.add(invokeInterceptors.size - 1, object : IInvokeInterceptor {
                override fun intercept(invocation: Invocation) {
                    interceptor(invocation)
                }

            })
        }
    }

    /**
     * The new interceptor goes in before the last entry, which keeps the JSON-sending interceptor
     * from init at the end of callbackInterceptors.
     */
    fun registerCallbackInterceptor(interceptor: ICallbackInterceptor) {
        if (m__m?.isRedirect(31) == true) {
            m__m?.invocationDispatch(
                31,
                this@ComboInternal,
                arrayOf(interceptor)
            )
        } else {
            callbackInterceptors.add(callbackInterceptors.size - 1, interceptor)
        }
    }

    /**
     * The lambda is wrapped in an ICallbackInterceptor adapter and placed like the other overload.
     */
    fun registerCallbackInterceptor(interceptor: (InvokeResult) -> Unit) {
        if (m__m?.isRedirect(32) == true) {
            m__m?.invocationDispatch(
                32, this@ComboInternal, arrayOf(interceptor)
            )
        } else {
            callbackInterceptors.add(callbackInterceptors.size - 1,
                object : ICallbackInterceptor {
                    override fun intercept(result: InvokeResult) {
                        interceptor(result)
                    }

                })
        }
    }

    /**
     * This uses the "login" key. The cast is to a non-null type, so a null from loadModule, or a
     * module of another type, makes it throw.
     */
    fun accountChannelInternal(): IChannelModule {
        if (m__m?.isRedirect(3) == true) {
            return m__m?.invocationDispatch(3,
                this@ComboInternal,
                arrayOf()) as IChannelModule
        } else {
            return ModulesManager.loadModule("login") as IChannelModule
        }
    }

    /**
     * The `as` cast to a nullable type lets a null from loadModule through but throws if the
     * module has another type.
     */
    fun uaInternal(): IUAModuleInternal? {
        if (m__m?.isRedirect(5) == true) {
            return m__m?.invocationDispatch(5,
                this@ComboInternal,
                arrayOf()) as IUAModuleInternal?
        } else {
            return ModulesManager.loadModule("user_agreement") as IUAModuleInternal?
        }
    }

    fun oaidInternal(): IComboOAIDModuleInternal? {
        if (m__m?.isRedirect(6) == true) {
            return m__m?.invocationDispatch(6,
                this@ComboInternal,
                arrayOf()) as IComboOAIDModuleInternal?
        } else {
            return ModulesManager.loadModule("oaid") as IComboOAIDModuleInternal?
        }
    }

    fun adReportInternal(): IAdReportInternal? {
        if (m__m?.isRedirect(22) == true) {
            return m__m?.invocationDispatch(22,
                this@ComboInternal,
                arrayOf()) as IAdReportInternal?
        } else {
            // The safe cast `as?` returns null both when no module is loaded and when it has
            // another type.
            return ModulesManager.loadModule("ad") as? IAdReportInternal
        }
    }

    fun attributionInternal(): IAttributionModuleInternal? {
        if (m__m?.isRedirect(20) == true) {
            return m__m?.invocationDispatch(20,
                this@ComboInternal,
                arrayOf()) as IAttributionModuleInternal?
        } else {
            return ModulesManager.loadModule("attribution") as IAttributionModuleInternal?
        }
    }

    fun dnsInternal(): IDnsModuleInternal? {
        if (m__m?.isRedirect(23) == true) {
            return m__m?.invocationDispatch(23,
                this@ComboInternal,
                arrayOf()) as IDnsModuleInternal?
        } else {
            // The "net" key is read through `as?`, so a mismatch gives null instead of throwing.
            return ModulesManager.loadModule("net") as? IDnsModuleInternal
        }
    }

    fun hotfixInternal(): IHotfixModuleInternal? {
        if (m__m?.isRedirect(21) == true) {
            return m__m?.invocationDispatch(21,
                this@ComboInternal,
                arrayOf()) as IHotfixModuleInternal?
        } else {
            return ModulesManager.loadModule("hotfix") as IHotfixModuleInternal?
        }
    }

    fun rennotroInternal(): IRennoTroModuleInternal? {
        if (m__m?.isRedirect(24) == true) {
            return m__m?.invocationDispatch(24,
                this@ComboInternal,
                arrayOf()) as IRennoTroModuleInternal?
        } else {
            // The "rennotro" key is read through `as?`, so a mismatch gives null.
            return ModulesManager.loadModule("rennotro") as? IRennoTroModuleInternal
        }
    }

    fun installationInternal(): IInstallationModuleInternal? {
        if (m__m?.isRedirect(25) == true) {
            return m__m?.invocationDispatch(
                25,
                this@ComboInternal,
                arrayOf()
            ) as IInstallationModuleInternal?
        } else {
            return ModulesManager.loadModule("installation") as? IInstallationModuleInternal
        }
    }

    fun voxInternal(): IVoxModuleInternal? {
        if (m__m?.isRedirect(26) == true) {
            return m__m?.invocationDispatch(
                26,
                this@ComboInternal,
                arrayOf()
            ) as IVoxModuleInternal?
        } else {
            return ModulesManager.loadModule("vox") as? IVoxModuleInternal
        }
    }

    fun discordInternal(): IDiscordModuleInternal? {
        if (m__m?.isRedirect(28) == true) {
            return m__m?.invocationDispatch(
                28,
                this@ComboInternal,
                arrayOf()
            ) as IDiscordModuleInternal?
        } else {
            return ModulesManager.loadModule("discord") as? IDiscordModuleInternal
        }
    }

    fun googleGameServiceModule(): IGoogleGameServiceInternal? {
        if (m__m?.isRedirect(27) == true) {
            return m__m?.invocationDispatch(
                27,
                this@ComboInternal,
                arrayOf()
            ) as IGoogleGameServiceInternal?
        } else {
            // This uses the "pgs" key with a safe cast, so callers must handle null.
            return ModulesManager.loadModule("pgs") as? IGoogleGameServiceInternal
        }
    }

    fun headsetBlueToothModuleInternal(): IHeadsetBluetoothModuleInternal? {
        if (m__m?.isRedirect(19) == true) {
            return m__m?.invocationDispatch(
                19,
                this@ComboInternal,
                arrayOf()
            ) as IHeadsetBluetoothModuleInternal?
        } else {
            // The plain nullable cast throws on a type mismatch but passes null through.
            return ModulesManager.loadModule("headset") as IHeadsetBluetoothModuleInternal?
        }
    }

    /**
     * invoke and invokeReturn both call this for their mock checks, so a redirect of slot 4 also
     * changes which module those checks use.
     */
    fun launchInternal(): ILaunchModuleInternal? {
        if (m__m?.isRedirect(4) == true) {
            return m__m?.invocationDispatch(4,
                this@ComboInternal,
                arrayOf()) as ILaunchModuleInternal?
        } else {
            return ModulesManager.loadModule("launch") as ILaunchModuleInternal?
        }
    }

    fun pushInternal(): IPushModuleInternal? {
        if (m__m?.isRedirect(7) == true) {
            return m__m?.invocationDispatch(7,
                this@ComboInternal,
                arrayOf()) as IPushModuleInternal?
        } else {
            return ModulesManager.loadModule("push") as IPushModuleInternal?
        }
    }

    fun noticeInternal(): INoticeInternal? {
        if (m__m?.isRedirect(8) == true) {
            return m__m?.invocationDispatch(8,
                this@ComboInternal,
                arrayOf()) as INoticeInternal?
        } else {
            return ModulesManager.loadModule("notice") as INoticeInternal?
        }
    }


    fun webViewInternal(): IWebViewModuleInternal? {
        if (m__m?.isRedirect(9) == true) {
            return m__m?.invocationDispatch(9,
                this@ComboInternal,
                arrayOf()) as IWebViewModuleInternal?
        } else {
            return ModulesManager.loadModule("web") as IWebViewModuleInternal?
        }
    }

    fun shareInternal(): IShareModule? {
        if (m__m?.isRedirect(10) == true) {
            return m__m?.invocationDispatch(10,
                this@ComboInternal,
                arrayOf()) as IShareModule?
        } else {
            return ModulesManager.loadModule("share") as IShareModule?
        }
    }


    /**
     * The cast is to a non-null type, so a missing "info" module makes this throw instead of
     * returning null.
     */
    fun info(): IInfoModuleInternal {
        if (m__m?.isRedirect(11) == true) {
            return m__m?.invocationDispatch(
                11,
                this@ComboInternal,
                arrayOf()
            ) as IInfoModuleInternal
        } else {
            return ModulesManager.loadModule("info") as IInfoModuleInternal
        }
    }

    fun initDispatchModule(): IInitDispatchModule {
        if (m__m?.isRedirect(12) == true) {
            return m__m?.invocationDispatch(
                12,
                this@ComboInternal,
                arrayOf()
            ) as IInitDispatchModule
        } else {
            // The "all" key is cast to a non-null type, so it throws if nothing is registered.
            return ModulesManager.loadModule("all") as IInitDispatchModule
        }
    }

    fun performanceModule(): IPerformanceReportModuleInternal? {
        if (m__m?.isRedirect(13) == true) {
            return m__m?.invocationDispatch(
                13,
                this@ComboInternal,
                arrayOf()
            ) as IPerformanceReportModuleInternal?
        } else {
            // The safe cast returns null when the loaded module has another type.
            return ModulesManager.loadModule("performanceReport") as? IPerformanceReportModuleInternal
        }
    }

    fun payPlatformInternal(): IPayPlatformModuleInternal? {
        if (m__m?.isRedirect(14) == true) {
            return m__m?.invocationDispatch(
                14,
                this@ComboInternal,
                arrayOf()
            ) as IPayPlatformModuleInternal?
        } else {
            return ModulesManager.loadModule("pay") as IPayPlatformModuleInternal?
        }
    }

    fun passportPlatformInternal(): IPassportPlatformModule? {
        if (m__m?.isRedirect(15) == true) {
            return m__m?.invocationDispatch(
                15,
                this@ComboInternal,
                arrayOf()
            ) as IPassportPlatformModule?
        } else {
            // Any Throwable from loading or casting is swallowed and turned into null, so callers
            // see a missing module as null.
            return try {
                ModulesManager.loadModule("passport") as IPassportPlatformModule?
            } catch (e: Throwable) {
                // just ignore it.
                null
            }
        }
    }

    fun passportPlatformOSInternal(): IPassportPlatformOSModule? {
        if (m__m?.isRedirect(16) == true) {
            return m__m?.invocationDispatch(
                16,
                this@ComboInternal,
                arrayOf()
            ) as IPassportPlatformOSModule?
        } else {
            // This works like passportPlatformInternal but with the "passport-os" key; every
            // failure becomes null.
            return try {
                ModulesManager.loadModule("passport-os") as IPassportPlatformOSModule?
            } catch (e: Throwable) {
                // just ignore it.
                null
            }
        }
    }

    fun widgetModuleInternal(): IWidgetModuleInternal? {
        if (m__m?.isRedirect(17) == true) {
            return m__m?.invocationDispatch(
                17,
                this@ComboInternal,
                arrayOf()
            ) as IWidgetModuleInternal?
        } else {
            // Any Throwable from the load or the cast becomes null.
            return try {
                ModulesManager.loadModule("widget") as IWidgetModuleInternal?
            } catch (e: Throwable) {
                null
            }
        }
    }

    fun waterMarkModuleInternal(): IWaterMarkModuleInternal? {
        if (m__m?.isRedirect(18) == true) {
            return m__m?.invocationDispatch(
                18,
                this@ComboInternal,
                arrayOf()
            ) as IWaterMarkModuleInternal?
        } else {
            // Unlike widget and passport, this has no try, so an exception from loadModule or a
            // type mismatch reaches the caller.
            return ModulesManager.loadModule("watermark") as IWaterMarkModuleInternal?
        }
    }
}
