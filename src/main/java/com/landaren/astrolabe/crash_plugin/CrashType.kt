package com.landaren.astrolabe.crash_plugin

/**
 * The kind of crash that the crash plugin captured.
 */
enum class CrashType {
    JAVA,
    NATIVE,
    ANR
}
