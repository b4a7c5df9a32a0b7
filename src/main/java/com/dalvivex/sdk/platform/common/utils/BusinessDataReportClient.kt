package com.dalvivex.sdk.platform.common.utils

/**
 * Reports the stages of one business flow (a payment, a third-party login) to Kibana. The data
 * set with setData goes with every report of the flow; each report adds its operation, its stage
 * (start, success, failure), its message and any extra details.
 */
class BusinessDataReportClient : java.io.Serializable {
    private val data = LinkedHashMap<String, Any>()

    fun setData(vararg pairs: Pair<String, Any>) {
        pairs.forEach { data[it.first] = it.second }
    }

    fun reportStarting(operation: String, message: String = "", vararg extras: String?) {
        KibanaDataReportUtils.handleMessage(report(operation, "start", extras), message)
    }

    fun reportSuccess(operation: String, message: String, vararg extras: String?) {
        KibanaDataReportUtils.handleMessage(report(operation, "success", extras), message)
    }

    fun reportFailure(operation: String, throwable: Throwable?, message: String = "", vararg extras: String?) {
        val report = report(operation, "failure", extras)
        if (throwable != null) {
            KibanaDataReportUtils.handleThrowable(report, throwable, message)
        } else {
            KibanaDataReportUtils.handleMessage(report, message)
        }
    }

    private fun report(operation: String, stage: String, extras: Array<out String?>): MutableMap<String, Any> {
        val report = KibanaDataReportUtils.create()
        report.putAll(data)
        report["operation"] = operation
        report["stage"] = stage
        if (extras.isNotEmpty()) report["extra"] = extras.joinToString(" | ")
        return report
    }
}
