package app.telemetry

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import app.util2.FontApplier
import com.landaren.zennorio.commonlib.utils.DevicesUtils

/**
 * The app's base activity: names the page, applies the downloaded UI font to its views, and
 * reports the safe area left by a display cutout (the "liuhai") whenever the window is attached
 * or the device turns, so that pages can pad their title bars.
 */
open class BaseActivity2 : AppCompatActivity() {

    private var mEnableCallOrientationEventListener = true

    private var orientationEventListener: OrientationEventListener? = null

    private var lastOrientation = -1

    /** The page name used by tracking and keep-alive events. */
    open fun getActivityName(): String = javaClass.simpleName

    /** Whether the downloaded UI font is applied to this page's views. */
    open fun allowApplyFont(): Boolean = true

    /** The safe area inside the cutout changed; null when the display has no cutout. */
    open fun onLiuhaiRectChange(rect: Rect?) {
    }

    /** The account logged out while this page was open. */
    open fun onLogout() {
    }

    /**
     * Whether the app came up through its launch screen, which stores the accepted agreement. A
     * page the system restores after the process died has not: the launch screen opens again and
     * this page finishes.
     */
    fun checkAppLaunch(): Boolean {
        if (DevicesUtils.isPrivacyAgreed()) return true
        packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
        finish()
        return false
    }

    /** Turns the orientation listener's enabling on or off (it stays off until the agreement). */
    fun setMEnableCallOrientationEventListener(enable: Boolean) {
        mEnableCallOrientationEventListener = enable
    }

    fun enableOrientationEventListener() {
        val listener = orientationEventListener ?: return
        if (mEnableCallOrientationEventListener && listener.canDetectOrientation()) {
            listener.enable()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orientationEventListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // Only a turn between the two landscape sides moves the cutout.
                val side = when (orientation) {
                    in 45 until 135 -> 1
                    in 225 until 315 -> 3
                    else -> return
                }
                if (side != lastOrientation) {
                    lastOrientation = side
                    window.decorView.post { dispatchLiuhaiRect() }
                }
            }
        }
        enableOrientationEventListener()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (allowApplyFont()) {
            FontApplier.applyFont(window.decorView)
        }
        dispatchLiuhaiRect()
    }

    override fun onDestroy() {
        orientationEventListener?.disable()
        orientationEventListener = null
        super.onDestroy()
    }

    private fun dispatchLiuhaiRect() {
        val insets: WindowInsets? = window.decorView.rootWindowInsets
        val cutout = if (Build.VERSION.SDK_INT >= 28) insets?.displayCutout else null
        onLiuhaiRectChange(
            cutout?.let { Rect(it.safeInsetLeft, it.safeInsetTop, it.safeInsetRight, it.safeInsetBottom) }
        )
    }
}
