package com.landaren.zennorio

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.StubServer
import java.time.Duration

/**
 * The user of the whole app in the tests that start it: the launcher first, then each activity
 * the app starts, opened as Android opens it (the one below pauses; a finished one goes and the
 * one below comes back), with the main looper driven in real time while the network runs on
 * threads. The engine's calls come in through the app's relay to the combo SDK.
 */
class AppUser(allowNotifications: Boolean = true) {

    val app: Application = RuntimeEnvironment.getApplication()
    private val screens = ArrayList<ActivityController<out Activity>>()

    init {
        StubServer.start()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        if (allowNotifications) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        UnityPlayer.clearMessages()
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** The screen in front. */
    val top: Activity get() = screens.last { !it.get().isFinishing }.get()

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val component = intent.component ?: return
        screens.lastOrNull { !it.get().isFinishing }?.pause()?.stop()
        screens += Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent).setup()
    }

    fun step() {
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        (listOf(shadowOf(app).nextStartedActivity) + screens.map { shadowOf(it.get()).nextStartedActivity })
            .filterNotNull().forEach { open(it) }
        val gone = screens.filter { it.get().isFinishing && !it.get().isDestroyed }
        gone.forEach { it.pause().stop().destroy() }
        if (gone.isNotEmpty()) screens.lastOrNull { !it.get().isFinishing }?.start()?.resume()
    }

    fun <T> waitFor(found: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            found()?.let { return it }
            step()
        }
        throw AssertionError("not reached in time")
    }

    inline fun <reified A : Activity> screen(): A = waitFor { top as? A }

    /** Signs in on the SDK's sign-in screen that the home page opens, with the account of a third-party token. */
    fun signIn(token: String) {
        var tapped = false
        waitFor {
            top as? SdkActivity ?: null.also {
                top.findViewById<View>(R.id.btnLogin)?.takeIf { !tapped && it.isShown }?.let { it.performClick(); tapped = true }
            }
        }
        // The screen is ready once it shows its sign-in form.
        waitFor { top.findViewById<View>(R.id.button_oversea_enter_game)?.takeIf { it.isShown } }
        AccountLoginComboUIEvent.getPresenter().thirdPartyLogin(7, token, false, null)
    }

    /** A call of the game, handed to the combo SDK as the app's relay hands it. */
    fun engine(name: String, params: String, index: Int) = TorviNorManager.instance.invoke(name, params, index)

    /** The SDK's reply to the game's call [index]. */
    fun replyTo(index: Int): JSONObject = waitFor {
        UnityPlayer.sentMessages().mapNotNull { runCatching { JSONObject(it[2]) }.getOrNull() }
            .firstOrNull { it.optInt("index", -1) == index }?.let { JSONObject(it.getString("data")) }
    }

    /** The shown view with this text. */
    fun tap(root: View, text: String) = find(root) { it is TextView && it.isShown && it.text.toString() == text }!!.performClick()

    fun find(view: View, match: (View) -> Boolean): View? =
        if (match(view)) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }
}
