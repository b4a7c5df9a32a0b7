package com.landaren.zennorio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import app.input.UserSession
import area.SelectAreaDialog
import com.dalvivex.sdk.platform.SchemeActivity
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.ua.OverseaProtocolActivity
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app as a user starts it, for the tests that start the whole app (the pom's "start"
 * execution): the manifest's Application, then the launcher and each activity the app starts,
 * opened in turn, with the main looper driven in real time (the network runs on threads).
 */
class StartedApp {

    val opened = ArrayList<Activity>()
    /** What the app asked other apps to show (the browser's pages). */
    val outside = ArrayList<Intent>()
    private val controllers = HashMap<Activity, ActivityController<Activity>>()

    /** Opens the launcher on a device with an id and notifications allowed. */
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Opens an activity the app started; the combo SDK gets it as its activity, as its host's start does. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val component = intent.component ?: return run { outside.add(intent) }
        val controller = Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent)
        SDKConfig.instance.activity = controller.get()
        opened.add(controller.setup().get())
        controllers[controller.get()] = controller
    }

    /** Android ends an activity that finished: paused, stopped, destroyed. */
    fun end(activity: Activity) {
        controllers.getValue(activity).pause().stop().destroy()
    }

    /** Drives the app until [found] gives a value. */
    fun <T> waitFor(found: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            found()?.let { return it }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { open(it) }
        }
        throw AssertionError("not reached in time")
    }

    /**
     * Past the upgrade check the home page asks the SDK for a sign-in: on its login screen a new
     * player taps the guest button and accepts the agreement.
     */
    fun signInAsGuest() {
        val signIn = waitFor { opened.lastOrNull() as? SdkActivity }
        waitFor { signIn.findViewById<View>(R.id.button_oversea_tourist) }.performClick()
        val agreement = waitFor { opened.lastOrNull() as? OverseaProtocolActivity }
        agreement.findViewById<View>(R.id.checkbox_oversea_protocol_all)!!.performClick()
        agreement.findViewById<View>(R.id.button_oversea_protocol_confirm)!!.performClick()
        waitFor { UserSession.isLoggedIn.takeIf { it } }
    }

    /**
     * On the SDK's login screen the player taps the Discord button: the sign-in page opens in the
     * browser (over the login screen), where Discord signs in the user that [token] stands for and
     * hands the token back by the app's deep link, and the login screen is back; a new player
     * accepts the agreement if it is asked.
     */
    fun signInWithDiscord(token: String) {
        val signIn = waitFor { opened.lastOrNull() as? SdkActivity }
        waitFor { signIn.findViewById<View>(R.id.button_oversea_discord) }.performClick()
        val page = waitFor { outside.lastOrNull()?.data?.takeIf { it.getQueryParameter("message_id") != null } }
        val screen = controllers.getValue(signIn).pause().stop()
        val link = Uri.parse(page.getQueryParameter("scheme") + "?message_id=" + page.getQueryParameter("message_id") + "&token=" + token)
        open(Intent(Intent.ACTION_VIEW, link).setClassName(signIn, SchemeActivity::class.java.name))
        screen.start().resume()
        val agreement = waitFor { (opened.lastOrNull() as? OverseaProtocolActivity) ?: UserSession.isLoggedIn.takeIf { it } }
        if (agreement is OverseaProtocolActivity) {
            agreement.findViewById<View>(R.id.checkbox_oversea_protocol_all)!!.performClick()
            agreement.findViewById<View>(R.id.button_oversea_protocol_confirm)!!.performClick()
        }
        waitFor { UserSession.isLoggedIn.takeIf { it } }
    }

    /**
     * The player signs out, as the app does on the server's refusal, and a play screen still open
     * ends (paused, stopped, destroyed): the next test's app (this JVM keeps what the earlier one
     * left in memory) starts at the sign-in again, with no game of the earlier one on screen.
     */
    fun quit() {
        SdkLoginManager.instance.logoutWithoutConfirm()
        waitFor { (!UserSession.isLoggedIn).takeIf { it } }
        controllers.values.filter { it.get() is MainActivity && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /** Signed in, the cloud login runs, then the area picker: the player confirms the area offered. */
    fun confirmArea() {
        val areas = waitFor { ShadowDialog.getLatestDialog() as? SelectAreaDialog }
        areas.findViewById<View>(R.id.btnConfirmSelectArea)!!.performClick()
    }
}
