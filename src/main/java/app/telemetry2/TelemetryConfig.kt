/*
 * Collects telemetry cache and reporting limits through a chainable Builder and freezes them into
 * a TelemetryConfig whose only output is a JSON string. Each setter changes the builder and
 * returns it. build copies the current values into an immutable entity, and toJson passes that
 * entity to JsonUtil. copyFrom starts from a fresh default builder and copies every field of an
 * existing config, so the receiving builder's own values play no part.
 */
package app.telemetry2

import app.sdk.JsonUtil
import com.google.gson.annotations.SerializedName

/**
 * Telemetry server cache sdk capacity config
 */
internal class TelemetryConfig private constructor(private val entity: TelemetryConfigEntity) {
    /**
     * The entity's fields carry Gson SerializedName keys, so for example memoryCacheSize appears
     * in the JSON as report_memory_cache_size.
     */
    fun toJson(): String {
        return JsonUtil.toJson(entity)
    }

    /**
     * With no setters called, build yields area cn, memory 30, disk 2000, interval 6 seconds,
     * aggregation 10, expiration 604800 seconds (7 days), custom data 10240, discard policy 0,
     * discard percentage 10 and an empty launch trace id.
     */
    data class Builder(
        // Data center id region: cn, os
        private var area: String = "cn",

        // Number of items kept in memory cache
        private var memoryCacheSize: Int = 30,

        // Number of items kept in disk cache
        private var diskCacheSize: Int = 2000,

        // Interval between reporting to data center
        private var intervalSeconds: Int = 6,

        // Submit the allowed largest aggregation size when the number of reports is reached
        private var aggregationSize: Int = 10,

        // Expiration threshold of cached data
        private var expirationSeconds: Int = 604800,

        // Customize data storage size
        private var maxCustomDataSize: Int = 10240,

        // Policy applied when the cache reaches its capacity
        private var dataDiscardPolicy: Int = 0,

        // Percentage of data discarded by the discard policy
        private var dataDiscardPercentage: Int = 10,

        private var launchTraceId: String = ""
    ) {

        /**
         * Values are copied by position into the entity. Its fields are vals of immutable types,
         * so later setter calls on this builder leave an already built config unchanged.
         */
        fun build(): TelemetryConfig {
            return TelemetryConfig(
                TelemetryConfigEntity(
                    area,
                    memoryCacheSize,
                    diskCacheSize,
                    intervalSeconds,
                    aggregationSize,
                    expirationSeconds,
                    maxCustomDataSize,
                    dataDiscardPolicy,
                    dataDiscardPercentage,
                    launchTraceId
                )
            )
        }

        /**
         * Reads the outer class's private entity, which a nested class may access. The result is a
         * new Builder rather than this one, so callers must use the returned value.
         */
        fun copyFrom(config: TelemetryConfig): Builder {
            return Builder()
                .setArea(config.entity.area)
                .setMemoryCacheSize(config.entity.memoryCacheSize)
                .setDiskCacheSize(config.entity.diskCacheSize)
                .setIntervalSeconds(config.entity.intervalSeconds)
                .setAggregationSize(config.entity.aggregationSize)
                .setExpirationSeconds(config.entity.expirationSeconds)
                .setMaxCustomDataSize(config.entity.maxCustomDataSize)
                .setDataDiscardPolicy(config.entity.dataDiscardPolicy)
                .setDataDiscardPercentage(config.entity.dataDiscardPercentage)
                .setLaunchTraceId(config.entity.launchTraceId)
        }

        /**
         * Setters store values without checking them, so negative sizes or a percentage above 100
         * pass straight into the JSON.
         */
        fun setArea(area: String): Builder {
            this.area = area
            return this
        }

        fun setLaunchTraceId(id: String): Builder {
            launchTraceId = id
            return this
        }

        fun setMemoryCacheSize(memoryCacheSize: Int): Builder {
            this.memoryCacheSize = memoryCacheSize
            return this
        }

        fun setDiskCacheSize(diskCacheSize: Int): Builder {
            this.diskCacheSize = diskCacheSize
            return this
        }

        fun setIntervalSeconds(intervalSeconds: Int): Builder {
            this.intervalSeconds = intervalSeconds
            return this
        }

        fun setAggregationSize(aggregationSize: Int): Builder {
            this.aggregationSize = aggregationSize
            return this
        }

        fun setExpirationSeconds(expirationSeconds: Int): Builder {
            this.expirationSeconds = expirationSeconds
            return this
        }

        fun setMaxCustomDataSize(maxCustomDataSize: Int): Builder {
            this.maxCustomDataSize = maxCustomDataSize
            return this
        }

        fun setDataDiscardPolicy(dataDiscardPolicy: Int): Builder {
            this.dataDiscardPolicy = dataDiscardPolicy
            return this
        }

        fun setDataDiscardPercentage(dataDiscardPercentage: Int): Builder {
            this.dataDiscardPercentage = dataDiscardPercentage
            return this
        }
    }

    /**
     * Parameter order must match the positional call in build: swapping two Int parameters here
     * would still compile but send each value under the other's key.
     */
    data class TelemetryConfigEntity(
        @SerializedName("area") val area: String,
        @SerializedName("report_memory_cache_size") val memoryCacheSize: Int,
        @SerializedName("report_disk_cache_size") val diskCacheSize: Int,
        @SerializedName("report_interval_seconds") val intervalSeconds: Int,
        @SerializedName("report_aggregation_size") val aggregationSize: Int,
        @SerializedName("report_expiration_seconds") val expirationSeconds: Int,
        @SerializedName("report_max_custom_data_size") val maxCustomDataSize: Int,
        @SerializedName("report_data_discard_policy") val dataDiscardPolicy: Int,
        @SerializedName("report_data_discard_percentage") val dataDiscardPercentage: Int,
        @SerializedName("launch_trace_id") val launchTraceId: String


    )
}
