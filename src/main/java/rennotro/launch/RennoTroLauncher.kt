/*
 * Processes the data URI that launched an activity and may show an overlay with a back button.
 * First it notifies launchListener and LaunchReporter. It then reads the channel and backurl query
 * parameters and resolves a marketing channel from channel and an app from backurl's scheme. If
 * all of these resolve, it passes the chosen label and the back URL to DebugOverlayHost. The
 * object also stores area and reporter, which change only through their update methods.
 */
package rennotro.launch

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.util.Log
import app.rennotro.channel.SchemeResolver
import app.listener.AppLaunchListener
import app.reporting.LaunchReporter
import app.upload.UploadReporter
import com.landaren.sdk.rennotro.const_.Area
import com.landaren.sdk.rennotro.const_.LaunchType
import com.landaren.sdk.rennotro.internal.config.MarketingChannel
import debug.overlay.DebugOverlayHost

object RennoTroLauncher {

    private const val TAG = "RennoTro"

    /**
     * Null until updateArea is called; outside code can read it but not assign it.
     */
    var area: Area? = null
        private set

    var launchListener: AppLaunchListener? = null

    var reporter: UploadReporter? = null
        private set

    /**
     * Returns early, logging only, when the activity, its intent or its data URI is null;
     * launchType defaults to LaunchType.ON_CREATE.
     */
    fun handleLaunchUri(activity: Activity?, launchType: LaunchType = LaunchType.ON_CREATE) {
        val uri = activity?.intent?.data ?: run {
            Log.i(TAG, "uri is null")
            return
        }

        try {
            Log.i(TAG, "uri is $uri")
            // The listener and the launch report receive every non-null URI before the query is
            // checked, so they fire even when no overlay follows.
            launchListener?.onAppLaunch(launchType, uri)
            LaunchReporter.reportLaunch(activity, launchType, uri.toString())
            uri.getQueryParameter("utm")
            val channel = uri.getQueryParameter("channel")
            val backUrl = uri.getQueryParameter("backurl")
            // Both parameters must be present and non-empty, as in ?channel=x&backurl=y; if either
            // is missing, processing stops here.
            if (channel.isNullOrEmpty() || backUrl.isNullOrEmpty()) {
                Log.w(TAG, "null query,channel:$channel|backUrl:$backUrl")
                return
            }
            val backUrlUri: Uri? = Uri.parse(backUrl)
            if (backUrlUri == null) {
                Log.i(TAG, "backUrlUri is null")
                return
            } else {
                val marketingChannel = SchemeResolver.resolveChannel(channel)
                if (marketingChannel == null) {
                    Log.i(TAG, "not support channel:$channel")
                    return
                }
                // The app is chosen by the back URL's scheme, so backurl must carry a scheme that
                // SchemeResolver recognizes.
                val app = SchemeResolver.resolveApp(backUrlUri.scheme)
                if (app == null) {
                    Log.i(TAG, "not support scheme:${backUrlUri.scheme}")
                    return
                }
                var backButtonName = marketingChannel.backButtonName
                // Toutiao shows the target app's own back button label
                if (marketingChannel == MarketingChannel.TOUTIAO) {
                    backButtonName = app.backButtonName
                }
                DebugOverlayHost.showOverlay(activity, backButtonName, backUrlUri)
            }
        } catch (e: Exception) {
            // Any exception from the steps above is logged and swallowed, so the caller never sees
            // it.
            Log.i(TAG, "analyzeUri exception:$e")
        }

    }

    fun initSdk(application: Application) {
        DebugOverlayHost.registerCallbacks(application)
    }

    fun updateReporter(comboRennoTroReporter: UploadReporter) {
        reporter = comboRennoTroReporter
    }

    fun updateArea(area: Area) {
        this.area = area
    }

    fun sendEvent(id: String?, count: String?) {
        DebugOverlayHost.setConfig(id, count)
    }
}
