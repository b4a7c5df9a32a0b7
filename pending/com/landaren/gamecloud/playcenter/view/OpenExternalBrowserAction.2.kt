package com.landaren.gamecloud.playcenter.view

import android.content.Intent
import android.net.Uri
import track.sendLog
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerSettingClick
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref
import app.log.SoraLog

/**
 * state is a shared Ref, so the log shows its value at click time.
 */
private class OpenExternalBrowserAction(
    private val state: Ref.BooleanRef,
    private val url: String,
    private val view: FloatClickExpandViewV2
) : Function0<Unit> {
    override fun invoke() {
        // The click is logged before the jump, so it is recorded even when opening fails.
        sendLog(
            ActionType.PLAYER_SETTING_CLICK,
            TrackPlayerSettingClick(FloatViewAbove13.curUIStyle, 3),
            false,
        )
        // Any failure, such as no app handling ACTION_VIEW for the URL, is only logged.
        try {
            SoraLog.debug("clDownloadGame click: jump to EXTERNAL_BROWSER, enable = ${state.element}, url = $url")
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
            }
            FloatClickExpandViewV2.getViewModel(view).getActivity().startActivity(intent)
        } catch (e: Exception) {
            SoraLog.debug("clDownloadGame click: can't jump to EXTERNAL_BROWSER, e=${e.message}")
        }
    }
}
