package app.listener

import android.net.Uri
import com.landaren.sdk.rennotro.const_.LaunchType

/** Told of every link that opens the app (RennoTroLauncher.handleLaunchUri), before it is checked. */
interface AppLaunchListener {
    fun onAppLaunch(launchType: LaunchType, uri: Uri?)
}
