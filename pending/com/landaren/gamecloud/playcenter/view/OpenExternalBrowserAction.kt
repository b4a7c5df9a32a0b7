package com.landaren.gamecloud.playcenter.view

import android.content.Intent
import android.net.Uri
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerSettingClick
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.j0
import app.log.SoraLog
import app.track.sendLog
import Shared.EmptyArgs
import app.track.sendLog
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

/**
 * Opens url in an outside browser after logging the settings click.
 */
class OpenExternalBrowserAction(
    val enabledRef: j0.a_2,
    val url: String,
    val expandView: FloatClickExpandView,
) : () -> Unit {

    override fun invoke() {
        val director: RuntimeDirector? = runtimeDirector
        if (director != null && director.isRedirect("4f281fe6", 0)) {
            director.invocationDispatch("4f281fe6", 0, this, EmptyArgs.EMPTY)
            return
        }
        // Tracking is sent before the launch, so the click is recorded even when opening fails.
        ActionType.PLAYER_SETTING_CLICK.sendLog(TrackPlayerSettingClick(
                sorgId = FloatViewAbove13.getSorgId(),
                type = 3
            )
        )
        // Any Exception is caught and only logged. For example, when no app handles the VIEW
        // intent, the tap does nothing.
        try {
            // enabledRef is only read for this log line; it does not gate the launch.
            SoraLog.debug("clDownloadGame click: jump to EXTERNAL_BROWSER, enable = " + enabledRef.a + ", url = " + url)
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(url)
            expandView.viewModel.getActivity().startActivity(intent)
        } catch (e: Exception) {
            SoraLog.debug("clDownloadGame click: can't jump to EXTERNAL_BROWSER, e=" + e.message)
        }
    }
    companion object {

        // Hotfix hook: when set and redirecting, calls are dispatched to it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /** The same action for the V2 panel. */
    /**
     * state is a shared Ref, so the log shows its value at click time.
     */
    class V2(
        private val state: Ref.BooleanRef,
        private val url: String,
        private val view: FloatClickExpandViewV2
    ) : Function0<Unit> {
        override fun invoke() {
            // The click is logged before the jump, so it is recorded even when opening fails.
            ActionType.PLAYER_SETTING_CLICK.sendLog(TrackPlayerSettingClick(FloatViewAbove13.curUIStyle, 3),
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
}
