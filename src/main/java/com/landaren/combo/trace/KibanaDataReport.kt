package com.landaren.combo.trace

import android.annotation.SuppressLint
import android.content.Context
import java.text.SimpleDateFormat
import java.util.TimeZone

// 1. debug 包
@Suppress("KDocComment")
const val KIBANA_DEV = "https://testing-h5log-api-dualstack.studio-cn.example/"

// 测试包
@Suppress("KDocComment")
const val KIBANA_DEV_OS = "https://devapi-os-takumi.studio-global.example/"

// 2. 国内正式包
@Suppress("KDocComment")
const val KIBANA_CHINA = "https://h5log-api-dualstack.studio-cn.example/"

// 3. 国际正式包
@Suppress("KDocComment")
const val KIBANA_OS = "https://minor-api-os.studio-global.example/"

/**
 * Set by H5LogProxy.init. Reading it earlier throws UninitializedPropertyAccessException.
 */
@SuppressLint("StaticFieldLeak")
internal lateinit var applicationContext: Context

@SuppressLint("SimpleDateFormat")
val mTimestampDataFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").also {
    it.timeZone = TimeZone.getTimeZone("GMT")
}

@SuppressLint("SimpleDateFormat")
val tkTimeDataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").also {
    // A fixed GMT+8 offset, independent of the device zone.
    it.timeZone = TimeZone.getTimeZone("GMT+8:00")
}
