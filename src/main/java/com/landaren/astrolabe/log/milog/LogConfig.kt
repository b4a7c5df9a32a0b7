/*
 * Holds logger settings as a fluent builder in which every setter returns this, so calls can be
 * chained before the getters read the values. String setters for directory, prefix and key ignore
 * empty input and keep the current value. The numeric and level setters store whatever they are
 * given. The defaults are a directory astrolabeLogDir under external storage, the prefix log, a
 * single file size of 4, a total size of 200, seven retained days and the debug level.
 */
package com.landaren.astrolabe.log.milog

import android.os.Environment
import android.text.TextUtils
import java.io.File

/**
 * 日志配置
 * pubKey 公钥，主要用于加密日志
 * logDir 日志文件存储位置
 * namePrefix 日志名前缀
 * maxSingleFileSize 单个文件最大(MB)
 * maxTotalFileSize 最大总计文件大小(MB)
 * maxRetainDays 日志最大保留天数
 * cacheDays 日志最大缓存时间
 */

class LogConfig {
    /**
     * Resolved from external storage when the object is created, even if setLogDir later replaces
     * it.
     */
    private var logDir = Environment.getExternalStorageDirectory().absolutePath + File.separator + "astrolabeLogDir"
    private var namePrefix = "log"
    private var pubKey = ""
    private var maxSingleFileSize = 4
    private var maxTotalFileSize = 200
    /**
     * Both this and cacheDays start at 0.
     */
    private var debugMaxTotalFileSize = 0
    private var maxRetainDays = 7
    private var cacheDays = 0
    private var logLevel = LogLevel.kMLevelDebug
    private var lifeCycleId = ""

    fun setLogDir(logDir: String): LogConfig {
        // TextUtils.isEmpty covers null and empty input, so setLogDir("") leaves the previous
        // directory in place.
        if (!TextUtils.isEmpty(logDir)) {
            this.logDir = logDir
        }
        return this
    }

    fun setNamePrefix(namePrefix: String): LogConfig {
        if (!TextUtils.isEmpty(namePrefix)) {
            this.namePrefix = namePrefix
        }
        return this
    }

    fun setPubKey(pubKey: String): LogConfig {
        if (!TextUtils.isEmpty(pubKey)) {
            this.pubKey = pubKey
        }
        return this
    }

    fun setMaxSingleFileSize(maxSingleFileSize: Int): LogConfig {
        // Not range-checked: zero or negative sizes are stored as given, and the same holds for
        // the total sizes and retention days.
        this.maxSingleFileSize = maxSingleFileSize
        return this
    }

    fun setMaxTotalFileSize(maxTotalFileSize: Int): LogConfig {
        this.maxTotalFileSize = maxTotalFileSize
        return this
    }

    fun setDebugMaxTotalFileSize(debugMaxTotalFileSize: Int): LogConfig {
        this.debugMaxTotalFileSize = debugMaxTotalFileSize
        return this
    }

    fun setMaxRetainDays(maxRetainDays: Int): LogConfig {
        this.maxRetainDays = maxRetainDays
        return this
    }

    fun setLogLevel(logLevel: LogLevel): LogConfig {
        this.logLevel = logLevel
        return this
    }

    fun setLifeCycleId(lifeCycleId: String): LogConfig {
        // Unlike the other string setters, this one accepts an empty string, so it can clear an id
        // set earlier.
        this.lifeCycleId = lifeCycleId
        return this
    }

    fun getLogDir(): String {
        return logDir
    }

    fun getNamePrefix(): String {
        return namePrefix
    }

    fun getPubKey(): String {
        return pubKey
    }

    fun getMaxSingleFileSize(): Int {
        return maxSingleFileSize
    }

    fun getMaxTotalFileSize(): Int {
        return maxTotalFileSize
    }

    fun getDebugMaxTotalFileSize(): Int {
        return debugMaxTotalFileSize
    }

    fun getMaxRetainDays(): Int {
        return maxRetainDays
    }

    fun getCacheDays(): Int {
        return cacheDays
    }

    fun getLogLevel(): LogLevel {
        return logLevel
    }

    fun getLifeCycleId(): String {
        return lifeCycleId
    }

}
