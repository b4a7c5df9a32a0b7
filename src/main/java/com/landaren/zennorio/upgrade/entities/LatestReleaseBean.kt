/*
 * Holds a release-check response: the release data plus an integer code.
 */
package com.landaren.zennorio.upgrade.entities

data class LatestReleaseBean(
    val data: LatestReleaseData,
    val code: Int
)
