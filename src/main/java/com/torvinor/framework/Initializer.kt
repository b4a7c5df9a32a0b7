/*
 * Bootstraps the SDK from an Application. start installs a crash handler and wires the permission
 * dialogs, then initializes the base services, then the network interceptors, the internal modules
 * and the external modules, in that order. After that it registers tracing hooks that report
 * internal invocations and callbacks to SDKInternalTracer before passing them on with the same
 * values. It finishes by registering a config callback that later adjusts HTTP keep-alive across
 * four network helpers.
 */
package com.torvinor.framework

import android.app.Application

import app.permission2.PermissionHelper
import app.permission2.PermissionV2Utils

import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.PermissionDialogUtils
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.http.GzipRequestInterceptorKt
import com.landaRen.support.http.OkhttpHelper
import com.landaren.combo.SDKInternalTracer
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ReportInterceptor
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.font.DownloadHelper
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.language.MultiRegionManager
import com.landaren.combo.log.LoggerFactory
import com.landaren.combo.net.NetClient
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper
import com.landaren.combo.views.PermissionTipsLayout

import java.net.URLEncoder

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Combo SDK 初始化流程
 */
object Initializer {

    /**
     * 初始化权限管理组件以及弹窗的创建逻辑
     */
    private fun initPermissionTool() {
        // Dialog 创建回调
        PermissionHelper.setOneButtonDialogCallback { context, _, content, _, confirmBtnText, onConfirmButtonClickListener, onCancelButtonClickListener ->
            PermissionDialogUtils.showOneButtonDialog(
                context,
                content,
                confirmBtnText,
                onConfirmButtonClickListener,
                onCancelButtonClickListener
            )
        }
        // In both dialog callbacks the second argument is dropped. The one-button callback also
        // drops its cancel text but still forwards the cancel listener.
        PermissionHelper.setTwoButtonDialogCallback { context, _, content, cancelButtonText, confirmBtnText, onConfirmButtonClickListener, onCancelButtonClickListener ->
            PermissionDialogUtils.showTwoButtonDialog(
                context,
                content,
                cancelButtonText,
                confirmBtnText,
                onConfirmButtonClickListener,
                onCancelButtonClickListener
            )
        }
        // Each permission request with a tip gets a fresh PermissionTipsLayout built from its
        // context and request.
        PermissionV2Utils.setWithPermissionTip { context, request ->
            PermissionTipsLayout(context, request)
        }
    }

    /**
     * SDK初始化、域框架初始化
     */
    fun start(context: Application) {

        // 捕获so异常
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Replaces the process-wide handler and keeps the previous one, which is delegated to only
        // for crashes that are not filtered here.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            val ex = if (e.cause is UnsatisfiedLinkError || e.cause is NoClassDefFoundError) {
                // Only the cause is checked. A top-level UnsatisfiedLinkError with no such cause
                // still goes to the previous handler.
                ComboLog.w("catch oa id exception", e)
                e
            } else {
                // Ordinary crashes reach the previous handler, if one existed, and produce null so
                // that nothing is recorded below.
                defaultUncaughtExceptionHandler?.uncaughtException(t, e)
                null
            }
            // Filtered crashes are swallowed: the previous handler is never called, and only a
            // CrashCatch event with the message is logged.
            ex?.also {
                H5LogProxy.recordEvent(mapOf(
                    "CrashCatch" to it.message
                ))
            }
        }

        // 权限管理框架初始化
        initPermissionTool()
        // 基础服务
        ConfigCenter.init(context)
        H5LogProxy.init(context)
        MultiLangManager.init(context)
        MultiRegionManager.init(context)
        ComboFontManager.init(context)
        ComboLog.init(context, "TorviNor")
        UIConfigCenter.init(context)

        // 域初始化
        // http 日志
        val loggingInterceptor = HttpLoggingInterceptor { message ->
            LoggerFactory.default().d(message)
        }
        // 网络请求拦截器
        ComboNetClient.addGlobalInterceptor(GzipRequestInterceptorKt())
        // Runs for each request. It reads the shared header map and the auto-test flag at call
        // time, so changes apply to the next request.
        ComboNetClient.addGlobalInterceptor(Interceptor { chain ->
            val builder = chain.request().newBuilder()
            for ((key, value) in ComboNetClient.httpHeader) {
                // header() replaces any existing value with the same name, so the global headers
                // override per-request ones.
                builder.header(key, value)
            }
            // The device name is URL-encoded with the platform default charset, which keeps
            // non-ASCII names valid in a header.
            builder.header(
                "x-rpc-device_name",
                URLEncoder.encode(DeviceUtils.getUserName(ComboApplication.getContext()))
            )
            if (ComboNetClient.enableUiAutoTest) {
                builder.header("x-rpc-auto_test", "true")
            } else {
                // When the flag is off, any auto-test header a caller set is stripped.
                builder.removeHeader("x-rpc-auto_test")
            }
            return@Interceptor chain.proceed(builder.build())
        })
        ComboNetClient.addGlobalInterceptor(ReportInterceptor())
        // The BODY level logs full request and response bodies through the default logger. It is
        // added last, after the gzip, header and report interceptors.
        ComboNetClient.addGlobalInterceptor(loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY))
        ModulesManager.comboModules().forEach { module ->
            module.init(
                context
            )
        }
        // 外部模块初始化
        ExternModulesManager.modules().forEach {
            // Each external module gets a wrapper built from its own map key, passed alongside the
            // Application.
            val wrapper =
                ExternModulesManager.buildContext(
                    it.key
                )
            it.value.init(context, wrapper)
        }

        // ComboSDK内部框架调用链路拦截
        ComboInternal.registerInvokeInterceptor { invocation ->
            val invokePath = invocation.invokePath
            SDKInternalTracer.reportInvoke(invokePath.index, invokePath.path(), invokePath.params)
            // The invocation continues with the same path after it is reported.
            invocation.process(invokePath)
        }

        ComboInternal.registerCallbackInterceptor { result ->
            val response = hashMapOf<String, Any?>("ret" to result.returnCode).apply {
                this["msg"] = result.returnMessage
                // A null data is replaced by an empty object only in the reported JSON. process
                // below still receives the original, possibly null, data.
                this["data"] = result.data ?: Any()
                if (result.errMsg.isNotEmpty()) {
                    // err_msg is added only when it is non-empty.
                    this["err_msg"] = result.errMsg
                }
            }
            SDKInternalTracer.reportCallback(
                result.invokeIndex,
                result.invokeName,
                JSONHelper.toJSONString(response)
            )
            result.process(
                result.invokeIndex,
                result.invokeName,
                result.returnCode,
                result.returnMessage,
                result.data,
                result.errMsg
            )
        }
        ConfigCenter.prodConfig()
            .registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
                override fun whenReady(config: Map<String, Any>) {
                    val httpKeepAliveTime = config["http_keep_alive_time"]
                    var intKeepAliveTime = 0
                    if (httpKeepAliveTime != null) {
                        intKeepAliveTime = try {
                            // Parsing goes through a Double, so the string "30.7" becomes 30, the
                            // Int 45 becomes 45, and "1e10" saturates to Int.MAX_VALUE before
                            // being clamped.
                            httpKeepAliveTime.toString().toDouble().toInt()
                        } catch (e: NumberFormatException) {
                            ComboLog.w("format http_keep_alive_time exception", e)
                            // A non-numeric value logs a warning and leaves all keep-alive
                            // settings unchanged.
                            return
                        }
                    }
                    // A missing key leaves the value at 0, so it exits here as well, as do
                    // negative values and "NaN" (which becomes 0).
                    if (intKeepAliveTime <= 0) {
                        return
                    }
                    // 上限 300
                    if (intKeepAliveTime > 300) {
                        // For example, 600 is clamped to 300.
                        intKeepAliveTime = 300
                    }
                    NetClient.resetKeepAliveConnectTime(intKeepAliveTime)
                    // ComboNetClient is rebuilt after NetClient is reset.
                    ComboNetClient.newInstanceDueToKeepAlive()
                    DownloadHelper.instance
                        .resetKeepAliveConnectTime(intKeepAliveTime)
                    OkhttpHelper.resetKeepAliveConnectTime(intKeepAliveTime)
                }

                // A failed config load keeps the existing keep-alive defaults.
                override fun whenFail(config: Map<String, Any>) = Unit
            })
    }
}
