/*
 * Immutable pair of an event name and its parameters, both held as strings.
 */
package com.torvinor.module.voice.api.message

data class VoiceMessage(
        val event: String,
        val params: String
)
