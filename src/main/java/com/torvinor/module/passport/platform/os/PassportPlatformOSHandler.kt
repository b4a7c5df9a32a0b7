package com.torvinor.module.passport.platform.os

/**
 * State of the overseas passport platform inside the combo SDK. The internal flag turns on when
 * the platform module reports a successful init; until then the passport's own log and language
 * calls are skipped.
 */
object PassportPlatformOSHandler {

    @Volatile
    private var enableInternal = false

    fun isEnableInternal(): Boolean = enableInternal

    fun onInitSuccessForPassportPlatformOS() {
        enableInternal = true
    }
}
