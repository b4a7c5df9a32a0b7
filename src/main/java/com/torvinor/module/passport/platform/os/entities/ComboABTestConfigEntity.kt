/*
 * Holds the abtest app id, key and scene ids.
 */
package com.torvinor.module.passport.platform.os.entities

data class ComboABTestConfigEntity(
    val appId: String,
    val appKey: String,
    val sceneIds: ComboABTestSceneIds,
)
