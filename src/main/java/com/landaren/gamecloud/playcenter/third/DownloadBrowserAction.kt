/*
 * Handles a download tap by switching MainActivity's display mode, reading android.url from a JSON
 * config in Box, sending a tracking event and opening that URL with ACTION_VIEW. Any exception on
 * that path is logged, and the activity then finishes.
 */
package com.landaren.gamecloud.playcenter.third

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.log.SoraLog
import app.track.sendLog
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CreditNotEnoughAlert
import com.landaren.gamecloud.playcenter.main.MainActivity
import org.json.JSONObject

class DownloadBrowserAction(
    private val activity: AppCompatActivity,
) : () -> Unit {
    /**
     * The activity must be a MainActivity. This cast sits outside the try, so any other type
     * throws before finish runs.
     */
    override fun invoke() {
        (activity as MainActivity).setDisplayMode(2)
        try {
            val downloadJson =
                Box.getString("download_native_game_config", "")
            // A missing or malformed config, or one without android.url, is caught below and no
            // browser opens.
            val androidJson = JSONObject(downloadJson).getJSONObject("android")
            val url = androidJson.getString("url")
            SoraLog.debug("BaseSdkHolder btnDownload with box: url = $url")
            // This event is sent before the intent starts, so it is logged even if no browser
            // opens.
            ActionType.CREDIT_NOT_ENOUGH_ALERT.sendLog(CreditNotEnoughAlert(
                    op = 1
                )
            )
            SoraLog.debug("BaseSdkHolder btnDownload click: jump to EXTERNAL_BROWSER, url = $url")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val uri = Uri.parse(url)
            intent.data = uri
            // If no app handles the URI, startActivity throws ActivityNotFoundException, which the
            // catch absorbs.
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            SoraLog.debug("BaseSdkHolder btnDownload click: can't jump to EXTERNAL_BROWSER, e=$e")
        }
        // The activity finishes whether or not the browser was opened.
        activity.finish()
    }

}
