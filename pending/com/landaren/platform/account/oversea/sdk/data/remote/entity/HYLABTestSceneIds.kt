/*
 * Holds two A/B test scene ids and prints them comma-joined with empty ids dropped, so ("a", "")
 * prints "a".
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

data class HYLABTestSceneIds(
    val googleCredentialSceneId: String,
    val authLoginSchemeModeSceneId: String,
) : ABTestSceneIds {
    override fun toString(): String {
        return listOf(
            googleCredentialSceneId,
            authLoginSchemeModeSceneId,
        ).filter {
            it.isNotEmpty()
        }.joinToString(",")
    }
}
