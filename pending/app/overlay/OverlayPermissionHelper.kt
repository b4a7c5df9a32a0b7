/*
 * Checks and requests the system permission to draw over other apps, and shows a yes/no dialog
 * whose answer goes back through OverlayResultCallback. On Android O and later, both the check and
 * the request go to OverlayPermissionO. On older versions the check calls Settings.canDrawOverlays
 * by reflection, and the request starts the overlay settings screen through an intent whose action
 * is also read by reflection. Reflection failures on the check and request paths are logged
 * through WolfLog rather than thrown.
 */
package app.overlay

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.wolf.WolfLog
import permission.AccessPermission
import permission.FloatPermission
import permission.LegacyPermission
import permission.NotificationPermission
import permission.OverlayPermissionO
import permission.SdkVersion
import wolf.R

object OverlayPermissionHelper {
    /**
     * Reports the grant before closing the dialog; the which argument is not read.
     */
    private fun onPositiveClick(result: OverlayResultCallback, dialog: DialogInterface, which: Int) {
        result.onResult(true)
        dialog.dismiss()
    }

    private fun onNegativeClick(result: OverlayResultCallback, dialog: DialogInterface, which: Int) {
        result.onResult(false)
        dialog.dismiss()
    }

    private fun openLegacySettings(context: Context) {
        LegacyPermission.open(context)
    }

    fun hasOverlayPermission(context: Context): Boolean {
        return checkOverlayPermission(context)
    }

    /**
     * Before O, any exception from the reflective lookup or from starting the activity is logged
     * and swallowed, so the caller gets no sign that no screen opened.
     */
    private fun requestOverlayPermission(context: Context) {
        if (SdkVersion.isAtLeastO()) {
            requestOverlayPermissionO(context)
            return
        }
        try {
            openOverlaySettings(context)
        } catch (e: Exception) {
            WolfLog.logException(e)
        }
    }

    /**
     * Reads the action string from the Settings field by name at run time, then opens that screen
     * for this app; NEW_TASK lets a non-Activity context start it. Unlike
     * requestOverlayPermission, this throws when the field is missing.
     */
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun openOverlaySettings(context: Context) {
        val field = Settings::class.java.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION")
        val fieldValue = field.get(null)
        val intent = Intent(fieldValue.toString())
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The package: URI, followed by this app's package name, points the settings screen at
        // this app.
        intent.setData(Uri.parse("package:" + context.getPackageName()))
        context.startActivity(intent)
    }

    private fun checkOverlayPermission(context: Context): Boolean {
        if (SdkVersion.isAtLeastO()) {
            return checkOverlayPermissionO(context)
        }

        // Starts as granted, so if the reflective call or the Boolean cast fails, the result stays
        // true.
        var canDraw = true

        try {
            val settingsClass = Settings::class.java
            val method = settingsClass.getDeclaredMethod("canDrawOverlays", Context::class.java)
            val result = method.invoke(null, context)
            canDraw = result as Boolean
        } catch (e: Exception) {
            WolfLog.logException(e)
        }

        return canDraw
    }

    private fun checkFloatPermission(context: Context): Boolean {
        return FloatPermission.check(context)
    }

    private fun openAccessSettings(context: Context) {
        FloatPermission.open(context)
    }

    private fun checkOverlayPermissionO(context: Context): Boolean {
        return OverlayPermissionO.check(context)
    }

    private fun requestOverlayPermissionO(context: Context) {
        OverlayPermissionO.open(context)
    }

    private fun checkAccessPermission(context: Context): Boolean {
        return AccessPermission.check(context)
    }

    private fun openAccessSettingsO(context: Context) {
        AccessPermission.open(context)
    }

    private fun openNotificationSettings(context: Context) {
        NotificationPermission.open(context)
    }

    private fun checkNotificationPermission(context: Context): Boolean {
        return NotificationPermission.check(context)
    }

    private fun checkLegacyPermission(context: Context): Boolean {
        return LegacyPermission.check(context)
    }

    /**
     * Takes an Activity so the dialog has a window to attach to. Because it is cancelable, back
     * press or an outside tap closes it without either button, and the callback is then not
     * called.
     */
    fun showOverlayDialog(context: Activity, result: OverlayResultCallback) {
        val dialog = AlertDialog.Builder(context)
            .setCancelable(true)
            .setTitle("")
            .setMessage(context.getString(R.string.wolf_dialog_tips))
            .setPositiveButton(context.getString(R.string.wolf_dialog_tips_yes)) { dialog, which ->
                onPositiveClick(result, dialog, which)
            }
            .setNegativeButton(context.getString(R.string.wolf_dialog_tips_no)) { dialog, which ->
                onNegativeClick(result, dialog, which)
            }
            .create()

        dialog.show()
    }

    /**
     * 安卓请求判断
     *
     * 请求系统悬浮窗权限
     */
    fun requestPermissionIfNeeded(context: Context) {
        // Always issues the request; it does not check hasOverlayPermission first.
        requestOverlayPermission(context)
    }

    /**
     * Receives true from the positive button and false from the negative one.
     */
    interface OverlayResultCallback {
        /**
         * @param granted 是否允许
         */
        fun onResult(granted: Boolean)
    }

}
