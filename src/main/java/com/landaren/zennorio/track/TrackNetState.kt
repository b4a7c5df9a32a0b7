package com.landaren.zennorio.track

import androidx.annotation.Keep

/**
 * The play screen's net state over one report window (a minute): update adds each sample the SDK
 * holder reports, average turns the sums into the window's means before the report is sent. The
 * minimum fps and the bitrate bounds start at their sentinels (Int.MAX_VALUE, Long.MAX_VALUE and
 * Long.MIN_VALUE) until a sample sets them; the session's settings are the latest sample's.
 */
@Keep
class TrackNetState : TrackGameNodeWithProvider() {
    var sample_count = 0
    var loss_rate = 0f
    var delay = 0L
    var client_fps = 0
    var decoding_fps = 0
    var server_fps = 0
    var frame_loss = 0
    var client_min_fps = Int.MAX_VALUE
    var decoding_min_fps = Int.MAX_VALUE
    var server_min_fps = Int.MAX_VALUE
    var bitrate = 0L
    var bitrate_min = Long.MAX_VALUE
    var bitrate_max = Long.MIN_VALUE
    var codec = ""
    var codec_type = ""
    var stream_resolution = 0L
    var game_resolution = 0
    var graph_mode = 0
    var fps_setting = ""
    var resolution_mode = 0
    var pic_quality = 0L
    var network_type = 0L
    var avg_bitrate = 0
    var max_bitrate = 0L
    var frame_receive_time = 0L
    var network_logistics = ""
    var logic_fps = ""
    var raw_fps = 0
    var jitter_buffer_delay = 0
    var rich_tap_intensity: List<Int> = emptyList()

    fun update(
        lossRate: Float,
        delay: Long,
        clientFps: Int,
        decodeFps: Int,
        serverFps: Int,
        frameLoss: Int,
        codec: String,
        codecType: String,
        streamResolution: Long,
        gameResolution: Int,
        graphMode: Int,
        fpsSetting: String,
        resolutionMode: Int,
        picQuality: Long,
        networkType: Long,
        avgBitrate: Int,
        maxBitrate: Long,
        bitrate: Long,
        frameReceiveTime: Long,
        networkLogistics: String,
        logicFps: String,
        rawFps: Int,
        jitterBufferDelay: Int
    ) {
        sample_count++
        loss_rate += lossRate
        this.delay += delay
        client_fps += clientFps
        decoding_fps += decodeFps
        server_fps += serverFps
        frame_loss += frameLoss
        client_min_fps = minOf(client_min_fps, clientFps)
        decoding_min_fps = minOf(decoding_min_fps, decodeFps)
        server_min_fps = minOf(server_min_fps, serverFps)
        this.bitrate += bitrate
        bitrate_min = minOf(bitrate_min, bitrate)
        bitrate_max = maxOf(bitrate_max, bitrate)
        this.codec = codec
        codec_type = codecType
        stream_resolution = streamResolution
        game_resolution = gameResolution
        graph_mode = graphMode
        fps_setting = fpsSetting
        resolution_mode = resolutionMode
        pic_quality = picQuality
        network_type = networkType
        avg_bitrate = avgBitrate
        max_bitrate = maxBitrate
        frame_receive_time = frameReceiveTime
        network_logistics = networkLogistics
        logic_fps = logicFps
        raw_fps = rawFps
        jitter_buffer_delay = jitterBufferDelay
    }

    /** The sums become the means of the window's samples. */
    fun average() {
        if (sample_count == 0) return
        loss_rate /= sample_count
        delay /= sample_count
        client_fps /= sample_count
        decoding_fps /= sample_count
        server_fps /= sample_count
        frame_loss /= sample_count
        bitrate /= sample_count
    }

    override fun toString(): String =
        "TrackNetState(samples=$sample_count, loss=$loss_rate, delay=$delay, fps=$client_fps/$decoding_fps/$server_fps, bitrate=$bitrate [$bitrate_min, $bitrate_max])"
}
