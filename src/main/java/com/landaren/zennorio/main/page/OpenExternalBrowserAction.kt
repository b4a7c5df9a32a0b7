/*
 * Handles the download button when its target is an external browser. It logs a front-page click
 * for button 8, then opens url with a VIEW intent started from the page's activity.
 */
package com.landaren.zennorio.main.page

import android.content.Intent
import android.net.Uri
import app.log.SoraLog
import app.track.sendLog
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerFrontPageButtonClick
import kotlin.jvm.internal.Ref

internal class OpenExternalBrowserAction(
    private val enable: Ref.BooleanRef,
    private val url: String,
    private val page: MainGameHomePage
) : () -> Unit {

    override fun invoke() {
        ActionType.PLAYER_FRONT_PAGE_BUTTON_CLICK.sendLog(TrackPlayerFrontPageButtonClick(button = 8))
        try {
            // enable is only read for this log line here and does not gate the jump.
            SoraLog.debug("btnDownload click: jump to EXTERNAL_BROWSER, enable = ${enable.element}, url = $url")
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val contentUrl = Uri.parse(url)
            intent.data = contentUrl
            // Exceptions from parsing the URI or starting the activity are caught and logged
            // instead of propagating to the click handler.
            page.activity.startActivity(intent)
        } catch (e: Exception) {
            SoraLog.debug("btnDownload click: can't jump to EXTERNAL_BROWSER, e=${e.message}")
        }
    }

}
