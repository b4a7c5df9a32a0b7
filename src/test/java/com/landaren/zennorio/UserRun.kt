package com.landaren.zennorio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.input.UserSession
import app.jsbridge.WebViewBridge
import area.SelectAreaDialog
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.SchemeActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.torvinor.module.ua.OverseaProtocolActivity
import com.torvinor.support.localhttp.FontServerModule
import com.torvinor.support.localhttp.LocalHttpManager
import com.torvovex.ui.custom.PassportWebActivity
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/**
 * The app as a user runs it in a whole-app test (the pom's "start" execution): the manifest's
 * Application, the launcher and each activity the app starts, the one below pausing and resuming
 * when the top one finishes; the looper driven in real time while the network works on threads.
 */
class UserRun {

    private val stack = ArrayList<ActivityController<out Activity>>()

    /** What the app asked other apps to show (the browser's pages), newest last. */
    val outside = ArrayList<Intent>()

    /** The activity on top. */
    val top: Activity get() = stack.last().get()

    /**
     * Opens the launcher, or the activity the system picks for a [link] (a deep link), on a device
     * with an id that allows notifications (unless the user has not yet), on Wi-Fi.
     */
    fun launch(link: Uri? = null, allowNotifications: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        onNetwork(ConnectivityManager.TYPE_WIFI)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        if (allowNotifications) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val intent = link?.let { Intent(Intent.ACTION_VIEW, it).addCategory(Intent.CATEGORY_BROWSABLE) }
        open(intent?.setClassName(app, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** The device's active network becomes a connected one of [type] (a ConnectivityManager.TYPE_). */
    fun onNetwork(type: Int) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
    }

    /** Opens an activity the app started. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val component = intent.component ?: return run { outside.add(intent) }
        // As Android does: the top one pauses, the new one comes up, then the one below stops, and
        // is destroyed if it finished.
        val below = stack.lastOrNull()?.pause()
        // CLEAR_TOP: the running instance of that activity (not one already finishing) and those
        // above it finish, and are destroyed once the new one has come up. A singleTask one (the
        // manifest's launch mode) stays: those above it finish, and it comes back (restarted if it
        // had stopped, then the new intent, then resumed).
        val running = stack.indexOfLast { !it.get().isFinishing && it.get().javaClass.name == component.className }
        val singleTask = running >= 0 && RuntimeEnvironment.getApplication().packageManager.getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
        val clear = if (singleTask || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) running else -1
        val cleared = if (clear >= 0) stack.subList(if (singleTask) clear + 1 else clear, stack.size).toList().onEach { if (!it.get().isFinishing) it.get().finish() } else emptyList()
        stack.removeAll(cleared)
        val controller = if (singleTask) stack[running] else Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent).also { stack.add(it) }
        if (!singleTask) controller.setup()
        else (if (controller === below) controller else controller.restart()).newIntent(intent).resume()
        if (controller !== below) below?.stop()
        if (below != null && below.get().isFinishing && stack.remove(below)) below.destroy()
        cleared.asReversed().forEach { it.destroy() }
    }

    /** Drives the app until [found] gives a value. */
    fun <T> waitFor(seconds: Long = 30, found: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            found()?.let { return it }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Those started in this turn, in the order they were started (Robolectric hands the newest first).
            generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList().asReversed().forEach { open(it) }
            // Those finished under the top one (stopped already) go.
            stack.filter { it !== stack.last() && it.get().isFinishing }.forEach { stack.remove(it); it.destroy() }
            // The top one finished: it pauses, the one below comes back, then it stops and goes.
            while (stack.size > 1 && stack.last().get().isFinishing) {
                val gone = stack.removeAt(stack.size - 1).pause()
                stack.last().restart().resume()
                gone.stop().destroy()
            }
        }
        throw AssertionError("not reached in time")
    }

    /** Lets the app run for [seconds] while the player waits (or plays on). */
    fun idle(seconds: Long) {
        val end = System.currentTimeMillis() + seconds * 1000
        waitFor(seconds + 30) { (System.currentTimeMillis() > end).takeIf { it } }
    }

    inline fun <reified T : Activity> waitForActivity(): T = waitFor { top as? T }

    inline fun <reified T> waitForDialog(): T = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as? T }

    /** The shown view under [root] with this text. */
    fun withText(root: View, text: String): View = find(root) { it is TextView && it.isShown && it.text.toString() == text }!!

    private fun find(view: View, match: (View) -> Boolean): View? =
        if (match(view)) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    /** A finger's tap, for views that take touches rather than clicks. */
    fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /**
     * From the launcher to the home page's start button: past the upgrade check the home page asks
     * the SDK for a sign-in on its login screen, where the player taps the Discord button: the
     * sign-in page opens in the browser, Discord signs in the user that [player] (the token it
     * hands over) stands for and hands it back by the app's deep link.
     */
    fun signIn(player: String): MiHoYoCloudMainActivity {
        launch()
        discord(player)
        return signedIn()
    }

    /**
     * On the SDK's login screen, the Discord sign-in of [player], as [signIn] does it (or that of
     * the third party whose [button] signs in the same way: Twitter's, under "More").
     */
    fun discord(player: String, button: Int = R.id.button_oversea_discord) {
        val screen = waitFor { (top as? SdkActivity)?.takeIf { it.findViewById<View>(R.id.button_oversea_discord) != null } }
        if (screen.findViewById<View>(button) == null) screen.findViewById<View>(R.id.button_oversea_more).performClick()
        val login = waitFor { (top as? SdkActivity)?.takeIf { it.findViewById<View>(button) != null } }
        val opened = outside.size
        login.findViewById<View>(button).performClick()
        val page = waitFor { outside.drop(opened).lastOrNull()?.data?.takeIf { it.getQueryParameter("message_id") != null } }
        val link = page.getQueryParameter("scheme") + "?message_id=" + page.getQueryParameter("message_id") + "&token=" + player
        open(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClassName(login, SchemeActivity::class.java.name))
    }

    /** The account web page that the SDK opened on top, once it has loaded. */
    fun accountPage(): PassportWebActivity =
        waitFor { ((top as? SdkActivity)?.baseModel as? PassportWebActivity)?.takeIf { shadowOf(it.getTorvoVexWebView()!!).lastLoadedUrl != null } }

    /** The account web page hands the app a message through its JS bridge, as the page's script does. */
    fun PassportWebActivity.post(message: String) =
        (shadowOf(getTorvoVexWebView()!!).getJavascriptInterface("MiHoYoSDKInvoke") as WebViewBridge).postMessage(message)

    /**
     * Signed in on the SDK's login screen, a new player accepts the agreement if the SDK asks;
     * then the cloud login runs, then the area picker, whose confirm opens the home tab.
     */
    fun signedIn(): MiHoYoCloudMainActivity {
        fun areas() = ShadowDialog.getShownDialogs().lastOrNull { it is SelectAreaDialog && it.isShowing }
        val next = waitFor { (top as? OverseaProtocolActivity) ?: areas() }
        if (next is OverseaProtocolActivity) {
            next.findViewById<View>(R.id.checkbox_oversea_protocol_all)!!.performClick()
            next.findViewById<View>(R.id.button_oversea_protocol_confirm)!!.performClick()
        }
        waitFor { areas() }.findViewById<View>(R.id.btnConfirmSelectArea)!!.performClick()
        val home = waitForActivity<MiHoYoCloudMainActivity>()
        waitFor { home.findViewById<View>(R.id.btnStart).takeIf { it.isShown } }
        return home
    }

    /**
     * The player signs out, as the app does on the server's refusal: the next test's app (this JVM
     * keeps what the earlier one left in memory) starts at the sign-in again.
     */
    fun signOut() {
        SdkLoginManager.instance.logoutWithoutConfirm()
        waitFor { (!UserSession.isLoggedIn).takeIf { it } }
    }

    /** The home page's start button, through the launch chain to the play screen. */
    fun play(home: MiHoYoCloudMainActivity): MainActivity {
        home.findViewById<View>(R.id.btnStart).performClick()
        return waitForActivity()
    }

    /** A call of the game, handed to the combo SDK as the app's relay hands it. */
    fun engine(name: String, params: String, index: Int) = TorviNorManager.instance.invoke(name, params, index)

    /** The SDK's reply to the game's call [index]. */
    fun replyTo(index: Int): JSONObject = waitFor {
        UnityPlayer.sentMessages().mapNotNull { runCatching { JSONObject(it[2]) }.getOrNull() }
            .firstOrNull { it.optInt("index", -1) == index }?.let { JSONObject(it.getString("data")) }
    }

    /** The game the app set up serves its assets on a fixed port: it ends here, as the game's exit ends it. */
    fun end() {
        FontServerModule.onGameExit()
        LocalHttpManager.getInstance().server?.stop()
    }
}
