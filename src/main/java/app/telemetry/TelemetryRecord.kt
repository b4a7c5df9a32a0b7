package app.telemetry

/**
 * One sample of the stream's network and frame figures, as the SDK holder reports it each second.
 * The field names don't describe their contents; the writer (the SDK holder's net-info callback)
 * says what each holds: startTime the RTT in ms, sampleCount the render fps, pageSize the decode
 * fps, errorCode the capture fps, retryCount the receive fps, scale the receive rate in MB/s,
 * ratio the packet loss in percent, elapsedMs the decode time, batchSize the overall level (the
 * worse of offset, the delay level, and limit, the loss level), label and tag the access node's
 * ip and port, lastSeen the available bandwidth in kbps, enabled whether the fps is bad.
 */
class TelemetryRecord {
    var startTime: Long = 0L
    var sampleCount: Int = 0
    var pageSize: Int = 0
    var errorCode: Int = 0
    var retryCount: Int = 0
    var scale: Float = 0f
    var ratio: Float = 0f
    var elapsedMs: Long = 0L
    var detail: String = ""
    var batchSize: Int = 0
    var offset: Int = 0
    var limit: Int = 0
    var label: String = ""
    var tag: String = ""
    var lastSeen: Long = 0L
    var enabled: Boolean = false
    var sequence: Int = 0

    /** The v2 bad-network check's frame counts: expected, decoded and sent out. */
    var expected: Int = 0
    var actual: Int = 0
    var outbound: Int = 0

    /** The net-state overlay's kind of notice (network state, channel type, last state). */
    var networkState: Int = 0
    var channelType: Int = 0
    var lastState: Long = 0L
}
