/*
 * Provides shared Activity and View helpers: a one-time notification permission request,
 * soft-keyboard hiding, and recursive scaling of a view tree. The permission helper keeps a flag
 * in the common preferences table so it asks at most once per install. scaleView walks every
 * descendant of a ViewGroup and scales padding, margins, fixed sizes and text size in place.
 */
package app.shell

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.view.children
import app.util2.putBoolean
import com.landaren.zennorio.commonlib.utils.areNotificationsEnabled
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import kotlin.math.max

/**
 * Request code handed to the holder's native permission request.
 */
const val PERMISSION_REQUEST_CODE: Int = 1

/**
 * Asks for the notification permission once, on API 33+ while notifications are off.
 */
fun requestNotificationPermission(activity: Activity) {
    try {
        if (Build.VERSION.SDK_INT < 33) return
        val notificationsEnabled = activity.areNotificationsEnabled()
        if (notificationsEnabled) return
        val key = SPUtils.SpName.SP_TABLE_COMMON
        val requestNotificationPermission: Boolean =
            SPUtils.getPreferences(key).getBoolean("key_notification_permission", false)
        if (requestNotificationPermission) return
        // The flag is stored before the request, so a null holder or a failing request still
        // counts as the one attempt.
        SPUtils.getPreferences(key).putBoolean("key_notification_permission", true)

        val torviNorHolder = TorviNorHolderFactory.getTorviNorHolder()
        torviNorHolder?.requestPermissionV2ForNative(activity, PERMISSION_REQUEST_CODE)

    } catch (e: Exception) {
        // Any failure is only printed, so callers never see an exception.
        e.printStackTrace()
    }
}

/**
 * hide softKeyboard
 * @param view A view in the current Activity; if null, the Activity's decor view is used
 */
fun Context.hideKeyboard(view: View? = null) {
    val token = if (view != null) {
        view.windowToken
    } else if (this is Activity) {
        this.window.decorView.windowToken
    } else {
        // A plain Context with no view has no window token, so nothing is hidden.
        return
    }
    val systemService = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    systemService.hideSoftInputFromWindow(token, 0)
}

/**
 * Sizes are truncated by toInt; a width of 100 with scaleX 1.5 becomes 150, while MATCH_PARENT and
 * WRAP_CONTENT are not positive and stay unchanged. Calling it again on the same tree compounds
 * the scale.
 */
fun View.scaleView(scaleX: Float, scaleY: Float) {
    this.setPadding(
        (this.paddingLeft * scaleX).toInt(),
        (this.paddingTop * scaleY).toInt(),
        (this.paddingRight * scaleX).toInt(),
        (this.paddingBottom * scaleY).toInt()
    )
    (this as? TextView)?.let {
        // Text follows the larger factor: scaleX 1.2 and scaleY 0.8 multiply the pixel text size
        // by 1.2.
        val sp = max(scaleX, scaleY)
        it.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize * sp)
    }
    this.layoutParams?.let {
        (it as? ViewGroup.MarginLayoutParams)?.let {
            it.width = if (it.width > 0) (it.width * scaleX).toInt() else it.width
            it.leftMargin = (it.leftMargin * scaleX).toInt()
            it.rightMargin = (it.rightMargin * scaleX).toInt()

            it.height = if (it.height > 0) (it.height * scaleY).toInt() else it.height
            it.topMargin = (it.topMargin * scaleY).toInt()
            it.bottomMargin = (it.bottomMargin * scaleY).toInt()
        }
        // Assigning the params back makes the view pick up the edited values and request a new
        // layout.
        this.layoutParams = it
    }
    (this as? ViewGroup)?.let {
        // Recursion reaches every descendant, so scaling the root scales the whole tree once.
        it.children.forEach {
            it.scaleView(scaleX, scaleY)
        }
    }
}
