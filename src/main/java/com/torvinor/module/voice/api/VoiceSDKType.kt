/*
 * Maps string codes to voice SDK kinds, each carrying an SDK name.
 */
package com.torvinor.module.voice.api

/**
 * Voice SDK Types
 */
enum class VoiceSDKType(val value: String, val sdkName: String) {

    GME_SDK("1", "gme");

    companion object {
        /**
         * Any code other than "1" throws IllegalArgumentException.
         */
        fun toType(value: String): VoiceSDKType {
            return when (value) {
                "1" -> GME_SDK
                else -> throw IllegalArgumentException("No such type: $value")
            }
        }
    }
}
