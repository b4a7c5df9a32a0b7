/*
 * Bundles an app id and key with scene ids whose type must extend ABTestSceneIds.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

data class ABTestConfigEntity<T : ABTestSceneIds>(
    val appId: String,
    val appKey: String,
    val sceneIds: T
)
