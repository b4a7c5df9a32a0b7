package com.landaren.platform.sdk.branomex

/** The fingerprint service's environments: development, pre-release, stress test and release. */
enum class Env {
    RELEASE, RELEASE_OS, DEV_OS, PRE_OS, PTS_OS
}
