package com.torvinor.module.voice.api.message

/**
 * Callback Type; a timeout of -1 means none was set.
 */
enum class CallbackType(val value: String, var timeout: Long = -1) {

    /**
     * timeout is mutable on a shared enum constant, so setting it affects every user of that
     * constant.
     */
    CALLBACK_ENTER_ROOM("callback_enter_room"),
    CALLBACK_EXIT_ROOM("callback_exit_room"),
    CALLBACK_SET_ROOM_AUDIO_QUALITY("callback_room_audio_quality"),
}
