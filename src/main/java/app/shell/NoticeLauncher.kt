/*
 * Shows the announcement board through the notice module and routes links tapped in it.
 * showAnnouncement builds the request parameters from the runtime config region and the current
 * user id. If noticeModule() returns null, nothing is shown. AnnouncementUrlHandler gets each
 * tapped URL. Plain URLs go to the web manager. "uniwebview" URLs are dispatched by authority,
 * with the decoded "url=" value either loaded in the web view or handed to the system as a VIEW
 * intent.
 */
package app.shell

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.input.UserSession
import app.log.SoraLog
import zennorio.web.ZennoRioComboWebManager
import app.web.RuntimeConfigManager
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.INoticeModule
import java.net.URLDecoder

object NoticeLauncher {

    class AnnouncementUrlHandler(private val activity: Activity) : INoticeModule.IAnnouncementHandler {

        override fun onEvent(url: String?) {
            SoraLog.debug("callSdkOpenNotice onEvent: url = $url")
            if (url == null) return
            // uniwebview links carry the target in "url=": load_url opens it in the web view, open_url hands it to the system
            if (url.startsWith("uniwebview")) {
                when (Uri.parse(url).authority) {
                    "load_url" -> {
                        activity.let { inner ->
                            Regex("url=(.*)").find(url)?.groups?.get(1)?.value?.let { u ->
                                ZennoRioComboWebManager.openUrl(
                                    inner,
                                    URLDecoder.decode(u)
                                )
                            }
                        }
                    }
                    "open_url" -> {
                        activity.let { inner ->
                            Regex("url=(.*)").find(url)?.groups?.get(1)?.value?.let { u ->
                                Intent().apply {
                                    action = Intent.ACTION_VIEW
                                    data = Uri.parse(URLDecoder.decode(u))
                                    try {
                                        inner.startActivity(this)
                                    } catch (exception: Exception) {
                                        // When no app can handle the intent, the link is only
                                        // logged and dropped.
                                        SoraLog.debug("can't open this url $u")
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                ZennoRioComboWebManager.openUrl(activity, url)
            }
        }
    }

    fun showAnnouncement(activity: Activity) {
        MHYCombo.noticeModule()?.run {
            // Only region and uid vary between calls; the other values are fixed strings.
            val params = hashMapOf(
                "region" to
                    RuntimeConfigManager.getConfig().appEnv.announcement.region,
                "game" to "clgm",
                "game_biz" to "clgm_global",
                "bundle_id" to "com.example.cloudgames.game",
                "uid" to UserSession.getUserId(),
                "level" to "10",
                "platform" to "android",
            )
            // A new handler is bound to this activity on every call.
            showAnnouncementWithSpecificParams(
                true,
                params,
                AnnouncementUrlHandler(activity)
            )
        }
    }
}
