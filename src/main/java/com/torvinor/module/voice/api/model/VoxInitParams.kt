/*
 * Value object bundling appId, uid and region as non-null strings.
 */
package com.torvinor.module.voice.api.model

data class VoxInitParams constructor(
        val appId: String,
        val uid: String,
        val region: String
)
