/*
 * Starts a scan-code login from the front page by recording a click for button 4, then calling
 * TorviNorManager's loginInvoke with an empty second argument and -1.
 */
package com.landaren.zennorio.main.page

import app.track.sendLog
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerFrontPageButtonClick
import com.landaren.gamecloud.torvinor.TorviNorManager

internal object ScanCodeLoginAction : () -> Unit {
    override fun invoke() {
        ActionType.PLAYER_FRONT_PAGE_BUTTON_CLICK.sendLog(TrackPlayerFrontPageButtonClick(button = 4))
        TorviNorManager.instance.loginInvoke("scan_code", "", -1)
    }
}
