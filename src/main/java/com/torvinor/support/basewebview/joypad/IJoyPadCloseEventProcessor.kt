package com.torvinor.support.basewebview.joypad

/**
 * Handles the gamepad's close key on a web page; true when the event was consumed.
 */
interface IJoyPadCloseEventProcessor {
    fun onJoyPadCloseEvent(): Boolean
}
