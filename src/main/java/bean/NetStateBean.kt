package bean

/**
 * One net-state sample as the net-state grading reads it: the network-exception, quality-level,
 * server-degradation and latency (ms) figures.
 */
data class NetStateBean(
    val networkExceptionValue: Int = 0,
    val qualityLevel: Int = 0,
    val serverDegradationValue: Int = 0,
    val latency: Int = 0
)
