package com.landaren.astrolabe.crash_plugin

/** The kind of crash a report holds. */
enum class CrashType {
    JAVA, NATIVE, ANR
}
