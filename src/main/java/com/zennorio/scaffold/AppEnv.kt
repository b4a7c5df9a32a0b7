/*
 * Holds one environment's settings as an immutable value: an integer env, many string values, and
 * nested Announcement, AppUpgrade and CloudSdkPatchUpgrade objects, with generated equality and
 * copy.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

/**
 * Keeps code shrinking from removing or renaming this class and its members, which matters for
 * anything that finds its fields by name.
 */
@Keep
data class AppEnv(
    val env: Int,
    val login: String,
    val takumi: String,
    val upgrade: String,
    val zennorio: String,
    val feedbackRemind: String,
    val matrix: String,
    val mdk: String,
    val cloudOrder: String,
    val cdn: String,
    val announcement: Announcement,
    val box: String,
    val cgBox: String,
    val appKey: String,
    val payAppKey: String,
    val tracker: String,
    val kibanaReportUrl: String,
    val appUpgrade: AppUpgrade,
    val cloudSdkPatchUpgrade: CloudSdkPatchUpgrade,
    val feedback: String,
    val cdKey: String
)
