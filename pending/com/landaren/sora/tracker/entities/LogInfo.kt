/*
 * Generic @Keep log record stamped with its creation time in seconds; the JVM accessors of cBody
 * are pinned to getcBody and setcBody.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
internal class LogInfo<T> {
    // 秒级时间戳
    var logTime: Long = System.currentTimeMillis() / 1000

    var actionName: String? = null

    var actionId = 0

    @get:JvmName("getcBody")
    @set:JvmName("setcBody")
    var cBody: T? = null
}
