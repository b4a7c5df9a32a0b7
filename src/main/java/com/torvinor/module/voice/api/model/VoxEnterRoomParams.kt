/*
 * Value object bundling roomId, authBuffer and a nullable roomType.
 */
package com.torvinor.module.voice.api.model

data class VoxEnterRoomParams  constructor (
        val roomId: String,
        val authBuffer: String,
        val roomType: String?
)
