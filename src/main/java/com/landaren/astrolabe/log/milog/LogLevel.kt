/*
 * Maps log severities to the integer levels used by the native writer.
 */
package com.landaren.astrolabe.log.milog

/**
 * @Description milog日志等级
 */
enum class LogLevel(val value: Int) {
    kMLevelAll(0),
    kMLevelVerbose(0),
    kMLevelDebug(1),
    kMLevelInfo(2),
    kMLevelWarn(3),
    kMLevelError(4),
    kMLevelFatal(5),
    kMLevelNone(6);

    companion object {
        /**
         * The first match wins, so 0 gives kMLevelAll, and a value with no match throws.
         */
        fun fromInt(type: Int) = values().first { it.value == type }
    }
}
