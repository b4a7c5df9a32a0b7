/*
 * Forwards each call unchanged to KibanaDataReport.instance. H5LogProxy uses this reporter when
 * its telemetry switch is off.
 */
package com.landaren.combo.trace

import android.content.Context
import com.landaRen.support.utils.LogUtils

/**
 * H5 log 日志上传类，直接上传至H5
 */
@Suppress("ObjectPrivatePropertyName")
internal class H5UploadReporter : IComboH5LogReportInterface {

    override fun init(context: Context) {
        KibanaDataReport.instance.init(context)
    }

    override fun setExtraData(data: Map<String, Any?>) {
        KibanaDataReport.instance.setExtraData(data)
    }

    override fun start() {
        // The interface's default start runs before the report singleton's start.
        IComboH5LogReportInterface.DefaultImpls.start(this)
        KibanaDataReport.instance.start()
    }

    override fun recordEvent(data: Map<String, Any?>?) {
        LogUtils.w("H5LogProxy H5UploadReporter recordEvent")
        KibanaDataReport.instance.report(data)
    }

    override fun alarm(
        errorCode: Int,
        tkMessage: String,
        eventData: Map<String, Any?>?
    ) {
        KibanaDataReport.instance.alarm(errorCode, tkMessage, eventData)
    }
}
