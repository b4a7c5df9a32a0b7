/*
 * Routes H5 log calls to one of two reporters, chosen once from remote config: the telemetry
 * reporter when enable_telemetry_h5log is true, missing or not a Boolean, and H5UploadReporter
 * otherwise. init must run before recordEvent does anything. recordEvent also drops events that
 * H5LogReportFilterConfig matches. The other calls are forwarded without checking the init state.
 */
package com.landaren.combo.trace

import android.content.Context
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * H5 log 打点代理类，暴露
 */
@Suppress("ObjectPrivatePropertyName")
internal object H5LogProxy : IComboH5LogReportInterface {

    private val h5UploadReporter by lazy { H5UploadReporter() }

    private val telemetryReporter by lazy { TelemetryH5LogReporter() }

    /**
     * compareAndSet in init lets only the first call initialise, and recordEvent reads this flag
     * to drop events sent before that.
     */
    internal var isInit = AtomicBoolean(false)


    /**
     * 远程控制，是否数据打至TLog
     * 缺省值为true
     */
    private val switchTelemetryReport: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val result =
            (ConfigCenter.prodConfig().config["enable_telemetry_h5log"] as? Boolean) ?: true
        LogUtils.w("H5LogProxy switch=$result")
        result
    }

    private fun getRealReporter(): IComboH5LogReportInterface {
        return if (switchTelemetryReport)
            telemetryReporter
        else
            h5UploadReporter
    }

    override fun init(context: Context) {
        // The flag is set before the reporter's init runs, so if that init throws, later init
        // calls will not retry.
        if (isInit.compareAndSet(false, true)) {
            applicationContext = context.applicationContext ?: context
            getRealReporter().init(context)
        }
    }

    override fun setExtraData(data: Map<String, Any?>) {
        getRealReporter().setExtraData(data)
    }

    override fun start() {
        // The interface's default start runs first, then the chosen reporter's start.
        IComboH5LogReportInterface.DefaultImpls.start(this)
        getRealReporter().start()
    }

    override fun recordEvent(data: Map<String, Any?>?) {
        // The filter runs before the init check, so a filtered event is logged and dropped even
        // before init.
        if (data != null && H5LogReportFilterConfig.needFilter(data)) {
            LogUtils.w("H5LogProxy filter=$data")
            return
        }
        if (!isInit.get()) {
            LogUtils.w("H5LogProxy not init")
            return
        }
        getRealReporter().recordEvent(data)
    }

    override fun alarm(
        errorCode: Int,
        tkMessage: String,
        eventData: Map<String, Any?>?
    ) {
        getRealReporter().alarm(errorCode, tkMessage, eventData)
    }
}
