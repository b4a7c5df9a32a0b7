/*
 * Holds a callback and an OkHttp interceptor supplied by the caller. The report methods build a
 * map tagged with module "water-mark" and pass it to the callback. If no callback is set, reports
 * are dropped.
 */
package watermark

import okhttp3.Interceptor

internal object WatermarkReporter {

    /**
     * watermark 上报回调
     */
    private var comboToRecord: ((Map<String, Any?>) -> Unit)? = null

    /**
     * Only registerNetReportInterceptor can set this; other code reads it.
     */
    var netReportInterceptor: Interceptor? = null
        private set

    /**
     * Replaces any earlier callback, so the last registration wins.
     */
    fun setComboToRecordCallback(callerComboToRecord: (Map<String, Any?>) -> Unit) {
        comboToRecord = callerComboToRecord
    }

    fun registerNetReportInterceptor(callerNetReportInterceptor: Interceptor) {
        netReportInterceptor = callerNetReportInterceptor
    }

    /**
     * 上报尺寸问题
     */
    fun reportSize(physicsWidth: Int, physicsHeight: Int, runtimeWidth: Int, runtimeHeight: Int) {
        // The physical and runtime sizes go into one map so the receiver can compare them.
        val reportBody = mutableMapOf<String, Any?>().apply {
            put("module", "water-mark")
            put("physics_width", physicsWidth)
            put("physics_height", physicsHeight)
            put("runtime_width", runtimeWidth)
            put("runtime_height", runtimeHeight)
        }
        comboToRecord?.invoke(reportBody)

    }

    /**
     * 上报错误
     */
    fun reportError(errorMsg: String, orientation: Int) {
        // Shares the "water-mark" module tag with reportSize so the receiver can tell both report
        // kinds apart from other modules.
        val reportBody = mutableMapOf<String, Any?>().apply {
            put("module", "water-mark")
            put("errorMsg", errorMsg)
            put("orientation", orientation)
        }
        comboToRecord?.invoke(reportBody)
    }
}
