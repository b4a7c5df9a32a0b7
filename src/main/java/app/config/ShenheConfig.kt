/*
 * Holds the settings for a reporting pipeline, and it can only be built through Builder. Callers
 * set Builder's mutable fields, then build() runs validate(). validate() replaces out-of-range
 * values in the builder itself and logs a warning for each one, then passes the builder to the
 * private constructor, whose init block copies every field. The checked ranges are: area cn or os,
 * timeInterval 3000 to 10000 ms, memoryCacheSize 30 to 100, dbMaxCount 100 to 2000, reportSize 10
 * to memoryCacheSize, and expiredTime at least one hour. Signature, reportUrl, enabled and
 * expiredStrategy pass through unchecked.
 */
package app.config

import logging.Logger
import android.text.TextUtils
import com.landaren.astrolabe.shenhe.ExpiredStrategy
import com.landaren.astrolabe.shenhe.Signature
import java.util.concurrent.TimeUnit
import util.MathUtils

/**
 * 神鹤配置
 * @param area 区域, 目前有国内cn和海外os两个区域
 * @param signature 签名方式, 默认HMACSHA1
 * @param reportUrl 上报地址
 * @param timeInterval 上报时间间隔, 单位ms, 范围[3000, 10000]
 * @param memoryCacheSize 内存缓存大小, 范围[30,100]
 * @param dbMaxCount db表的最大数量, 范围[100, 2000]
 * @param reportSize 单次上报数量, 范围[10, memoryCacheSize]
 * @param expiredStrategy 过期淘汰策略
 * @param expiredTime 过期时间, 默认7天, 不小于1小时
 */

class ShenheConfig private constructor(builder: Builder) {

    val area: String

    /**
     * Read by ShenheReporter to decide whether items of 1,048,576 characters or more are left out
     * of a report; validate does not check it.
     */
    val enabled : Boolean


    val signature: Signature

    val reportUrl: String

    val timeInterval: Long

    val memoryCacheSize: Int

    val reportSize: Int

    val dbMaxCount: Int

    val expiredStrategy: ExpiredStrategy

    /**
     * Amount and unit are kept as given and are not normalised. validate compares them in
     * milliseconds, so Pair(2, DAYS) and Pair(48, HOURS) both pass and are stored unchanged.
     */
    val expiredTime: Pair<Long, TimeUnit>


    override fun toString(): String {
        return "ShenHeConfig(area='$area', signature=$signature, reportUrl='$reportUrl', timeInterval=$timeInterval, memoryCacheSize=$memoryCacheSize, reportSize=$reportSize, dbMaxCount=$dbMaxCount, expiredStrategy=$expiredStrategy, expiredTime=$expiredTime)"
    }

    companion object {

        private const val TAG = "ShenHeConfig"

        const val AREA_CN = "cn"
        const val AREA_OS = "os"


        private const val MIN_TIME_INTERVAL = 3000L
        private const val MAX_TIME_INTERVAL = 10000L

        private const val MIN_MEMORY_CACHE_SIZE = 30
        private const val MAX_MEMORY_CACHE_SIZE = 100

        private const val MIN_REPORT_SIZE = 10
        private const val MAX_REPORT_SIZE = MAX_MEMORY_CACHE_SIZE

        /**
         * Also sets the lower dbMaxCount bound in validate: MAX_DB_COUNT / 20 = 100.
         */
        private const val MAX_DB_COUNT = 2000

        /**
         * Compared in milliseconds, where one hour is 3,600,000 ms.
         */
        private val MIN_EXPIRED_TIME = Pair(1L, TimeUnit.HOURS)

        private val DEFAULT_EXPIRED_TIME = Pair(7L, TimeUnit.DAYS)
    }

    /**
     * All defaults already lie inside the ranges validate enforces. The exception is reportUrl: it
     * defaults to empty, which makes ShenheReporter.create return null.
     */
    class Builder {
        var enabled = false

        var area: String = AREA_CN
        var signature: Signature = Signature.HMACSHA1

        var reportUrl: String = ""

        // 单位为毫秒
        var timeInterval = MIN_TIME_INTERVAL

        var memoryCacheSize: Int = MIN_MEMORY_CACHE_SIZE
        var reportSize: Int = MIN_REPORT_SIZE

        var dbMaxCount: Int = MAX_DB_COUNT

        var expiredStrategy: ExpiredStrategy = ExpiredStrategy.NONE

        var expiredTime: Pair<Long, TimeUnit> = DEFAULT_EXPIRED_TIME

        fun build(): ShenheConfig {
            // validate receives this same builder and writes its corrections into its fields, so
            // after build() the builder itself holds the adjusted values.
            return validate(this).also { Logger.getInstance().i(TAG, it.toString()) }
        }

        /**
         * The checks run in a fixed order, and reportSize must come after memoryCacheSize because
         * its upper bound is the already adjusted memoryCacheSize. If any step throws, the error
         * is logged and a config is still built from the builder with whatever corrections were
         * made before the throw.
         */
        private fun validate(builder: Builder): ShenheConfig {
            try {
                // The comparison is exact and case-sensitive, so both "CN" and "us" fall back to
                // cn.
                if (!TextUtils.equals(builder.area, AREA_CN) && !TextUtils.equals(
                        builder.area, AREA_OS
                    )
                ) {
                    Logger.getInstance().w(
                        TAG,
                        "configCheck warning, config.area = ${builder.area}, revert to $AREA_CN"
                    )
                    builder.area = AREA_CN
                }


                if (builder.timeInterval < MIN_TIME_INTERVAL || builder.timeInterval > MAX_TIME_INTERVAL) {
                    val adjustValue = MathUtils.clampLong(builder.timeInterval, MIN_TIME_INTERVAL, MAX_TIME_INTERVAL)
                    Logger.getInstance().w(
                        TAG,
                        "configCheck warning, config.timeInterval = ${builder.timeInterval}, revert to $adjustValue"
                    )
                    builder.timeInterval = adjustValue
                }

                if (builder.memoryCacheSize < MIN_MEMORY_CACHE_SIZE || builder.memoryCacheSize > MAX_MEMORY_CACHE_SIZE) {
                    val adjustValue = MathUtils.clampInt(builder.memoryCacheSize, MIN_MEMORY_CACHE_SIZE, MAX_MEMORY_CACHE_SIZE)
                    Logger.getInstance().w(
                        TAG,
                        "configCheck warning, config.memoryCacheSize = ${builder.memoryCacheSize}, revert to $adjustValue"
                    )
                    builder.memoryCacheSize = adjustValue
                }

                // The lower bound is MAX_DB_COUNT / 20, which is 100, so any value below 100 or
                // above 2000 goes through MathUtils.clampInt.
                if (builder.dbMaxCount < MAX_DB_COUNT / 20 || builder.dbMaxCount > MAX_DB_COUNT) {
                    val adjustValue = MathUtils.clampInt(builder.dbMaxCount, MAX_DB_COUNT / 20, MAX_DB_COUNT)
                    Logger.getInstance().w(
                        TAG,
                        "configCheck warning, config.dbMaxCount = ${builder.dbMaxCount}, revert to $adjustValue"
                    )
                    builder.dbMaxCount = adjustValue
                }

                // The upper bound is memoryCacheSize after its own check. For example,
                // memoryCacheSize 40 with reportSize 60 is out of range here. MIN_REPORT_SIZE 10
                // is below the smallest allowed memoryCacheSize 30, so the two bounds never cross.
                if (builder.reportSize < MIN_REPORT_SIZE || builder.reportSize > builder.memoryCacheSize) {
                    val adjustValue = MathUtils.clampInt(builder.reportSize, MIN_REPORT_SIZE, builder.memoryCacheSize)
                    Logger.getInstance().w(
                        TAG,
                        "configCheck warning, config.reportSize = ${builder.reportSize}, revert to $adjustValue"
                    )
                    builder.reportSize = adjustValue
                }

                // Both sides are converted to milliseconds so the units may differ. Pair(30,
                // MINUTES) is 1,800,000 ms, which is below 3,600,000, so it is replaced by one
                // hour. There is no upper limit.
                if (builder.expiredTime.second.toMillis(builder.expiredTime.first) < MIN_EXPIRED_TIME.second.toMillis(
                        MIN_EXPIRED_TIME.first
                    )
                ) {
                    Logger.getInstance().w(
                        TAG,
                        "configCheck warning, config.expiredTime = ${
                            builder.expiredTime.second.toMillis(builder.expiredTime.first)
                        }, revert to ${MIN_EXPIRED_TIME.second.toMillis(MIN_EXPIRED_TIME.first)}"
                    )
                    builder.expiredTime = MIN_EXPIRED_TIME
                }

                return ShenheConfig(builder)
            } catch (e: Exception) {
                Logger.getInstance().e(TAG, "configCheck failed", e)
            }

            // Reached only when a step above threw; the config then carries the builder's values
            // as they stand at that point.
            return ShenheConfig(builder)
        }
    }

    init {
        enabled = builder.enabled

        area = builder.area
        signature = builder.signature
        reportUrl = builder.reportUrl

        timeInterval = builder.timeInterval

        memoryCacheSize = builder.memoryCacheSize
        reportSize = builder.reportSize

        dbMaxCount = builder.dbMaxCount

        expiredStrategy = builder.expiredStrategy
        expiredTime = builder.expiredTime
    }
}
