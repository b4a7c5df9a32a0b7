/*
 * Pairs the two abtest scene ids from the combo config.
 */
package com.torvinor.module.passport.platform.os.entities

data class ComboABTestSceneIds(
    val googleCredentialSceneId: String,
    val jpAndKrVerifySceneId: String,
) {
    /**
     * Joins non-empty ids with commas: ("g", "") gives "g".
     */
    override fun toString() =
        listOf(googleCredentialSceneId, jpAndKrVerifySceneId)
            .filter {
                it.isNotEmpty()
            }.joinToString(",")
}
