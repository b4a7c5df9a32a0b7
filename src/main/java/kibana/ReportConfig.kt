package kibana

/**
 * What the host app tells KibanaReporter: who reports, how much, and how a batch is sent.
 */
interface ReportConfig {
    fun getAppName(): String

    fun getEnvName(): String

    fun getDeviceId(): String?

    /** The most records one report sends. */
    fun getBatchSize(): Int

    /** Records longer than this are replaced by a summary; 0 or less keeps every record. */
    fun getMaxPayloadBytes(): Long

    /** Posts one batch and answers the response body. */
    fun sendRequest(body: Map<String, Any>?, headers: Map<String, String>?): String?

    /** The name of the report thread; empty for the default. */
    fun getThreadName(): String? = null
}
