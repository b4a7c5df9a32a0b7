package com.landaren.zennorio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import area.SelectAreaDialog
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.torvinor.framework.base.SDKConfig
import com.torvinor.support.localhttp.FontServerModule
import com.torvinor.support.localhttp.LocalHttpManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The app as a user runs it in a whole-app test (the pom's "start" execution): the manifest's
 * Application, the launcher and each activity the app starts, the one below pausing and resuming
 * when the top one finishes; the looper driven in real time while the network works on threads.
 */
class UserRun {

    private val stack = ArrayList<ActivityController<out Activity>>()

    /** The activity on top. */
    val top: Activity get() = stack.last().get()

    /** Opens the launcher on a device with an id that allows notifications. */
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /**
     * Opens an activity the app started. The combo SDK gets it as its activity, as the
     * ComboCompact's updateActivity does (its implementation, os.combo.OSCombo, is not built yet).
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val component = intent.component ?: return
        stack.lastOrNull()?.takeIf { !it.get().isFinishing }?.pause()?.stop()
        val controller = Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent)
        SDKConfig.instance.activity = controller.get()
        stack.add(controller)
        controller.setup()
    }

    /** Drives the app until [found] gives a value. */
    fun <T> waitFor(seconds: Long = 20, found: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            found()?.let { return it }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            while (stack.size > 1 && stack.last().get().isFinishing) {
                stack.removeAt(stack.size - 1).pause().stop().destroy()
                stack.last().restart().resume()
            }
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { open(it) }
        }
        throw AssertionError("not reached in time")
    }

    inline fun <reified T : Activity> waitForActivity(): T = waitFor { top as? T }

    inline fun <reified T> waitForDialog(): T = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as? T }

    /** A finger's tap, for views that take touches rather than clicks. */
    fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /**
     * From the launcher to the home page's start button: past the upgrade check the home page asks
     * the SDK for a sign-in on its login screen; signed in, the cloud login runs, then the area
     * picker, whose confirm opens the home tab.
     */
    fun signIn(player: String): MiHoYoCloudMainActivity {
        launch()
        waitForActivity<SdkActivity>()
        AccountLoginComboUIEvent.getPresenter().thirdPartyLogin(7, player, false, null)
        waitForDialog<SelectAreaDialog>().findViewById<View>(R.id.btnConfirmSelectArea)!!.performClick()
        val home = waitForActivity<MiHoYoCloudMainActivity>()
        waitFor { home.findViewById<View>(R.id.btnStart).takeIf { it.isShown } }
        return home
    }

    /** The home page's start button, through the launch chain to the play screen. */
    fun play(home: MiHoYoCloudMainActivity): MainActivity {
        home.findViewById<View>(R.id.btnStart).performClick()
        return waitForActivity()
    }

    /** The game the app set up serves its assets on a fixed port: it ends here, as the game's exit ends it. */
    fun end() {
        FontServerModule.onGameExit()
        LocalHttpManager.getInstance().server?.stop()
    }
}
