/*
 * Sends H5 log events to telemetry reporting. alarm wraps a code and message into a map and passes
 * it to recordEvent. recordEvent adds the launch trace id, device fingerprint, stored extra data
 * and device id, turns the map into JSON and hands it to TelemetryReportWorker. Extra data
 * persists in the instance and is merged into every later event. Each overridden method first asks
 * the hotfix director whether its index is redirected, and if so dispatches there and skips its
 * own body.
 */
package com.landaren.combo.trace

import android.content.Context
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.telemetry.TelemetryReportWorker
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class TelemetryH5LogReporter : IComboH5LogReportInterface {

    /**
     * Accumulates across setExtraData calls, with later keys overwriting earlier ones.
     */
    private val extraData: MutableMap<String?, Any?> = mutableMapOf()
    /**
     * Read once at construction, so every event from this instance carries the same trace id.
     */
    private val launchTraceId = LaunchTrace.launchTraceId

    override fun alarm(code: Int, tkMessage: String, data: Map<String?, Any?>?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(code, tkMessage, data))
            return
        }
        // Entries from data are put after tk_code and tk_message, so data keys with those names
        // override them.
        recordEvent(mutableMapOf<String?, Any?>("tk_code" to code, "tk_message" to tkMessage).apply {
            if (!data.isNullOrEmpty()) {
                putAll(data)
            }
        })
    }

    override fun init(context: Context) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(context))
            return
        }
        TelemetryReportWorker.init(context)
    }

    override fun setExtraData(data: Map<String?, Any?>){
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(data))
            return
        }
        extraData.putAll(data)
    }

    override fun start() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY)
            return
        }
        IComboH5LogReportInterface.DefaultImpls.start(this)
    }

    override fun recordEvent(data: Map<String?, Any?>?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(data))
            return
        }
        LogUtils.w("H5LogProxy TelemetryH5LogReporter recordEvent")
        try {
            // On null data the copy stays null, the steps below add nothing, and toJson receives
            // null.
            var recordData = data?.toMutableMap()
            recordData?.set("launch_trace_id", launchTraceId)
            recordData?.set("device_fp", BranoMexProxy.getInstance()?.deviceFingerprint)
            // Put after launch_trace_id and device_fp, so matching extra keys replace them, while
            // device_id is set afterwards and always wins.
            recordData?.putAll(extraData)
            recordData?.let { it["device_id"] = SDKInfo.deviceId() }
            var jsonStr = SingleDataEntity().toJson(recordData)
            TelemetryReportWorker.reportH5LogEvent(jsonStr.toString())
        } catch (e: Throwable) {
            // Any failure in enrichment, serialization or reporting is printed and swallowed, so
            // callers never see it.
            e.printStackTrace()
        }
    }
    companion object {
        // Hotfix patch director; when set, calls may be redirected to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
