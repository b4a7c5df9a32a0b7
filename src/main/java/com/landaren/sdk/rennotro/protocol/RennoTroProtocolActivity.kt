/*
 * Each arrival, through onCreate or onNewIntent, calls RennoTroLauncher.handleLaunchUri with
 * itself. The call is tagged ON_CREATE when this activity is the root of its task and NEW_INTENT
 * otherwise. Only the root case also starts the launch activity named in the application
 * meta-data. The activity finishes on every path, with a transparent full-screen window and no
 * open or close transitions, so it never stays on screen.
 */
package com.landaren.sdk.rennotro.protocol

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.landaren.sdk.rennotro.const_.LaunchType
import rennotro.launch.RennoTroLauncher

/**
 * 中转 Activity：作为任务根时拉起 meta-data 中配置的启动 Activity，随后立即关闭自身。
 */
class RennoTroProtocolActivity : Activity() {

    /**
     * Falls back to an empty string when the meta-data or the key is absent or the package lookup
     * throws; a class name comes back only when the host app declares
     * rennotro_config_launch_activity.
     */
    fun getLaunchActivityName(): String {
        // 从 meta-data 读取接入方配置的启动 Activity
        return try {
            val activityName = packageManager?.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                ?.metaData
                ?.get("rennotro_config_launch_activity")
                ?.toString() ?: ""
            activityName
        } catch (e: Exception) {
            Log.e("RennoTro", "getLaunchActivityName error:${e}")
            ""
        }

    }

    fun jumpToLauncherActivity() {
        try {
            val intent = Intent()
            // The class name is resolved inside this app's package. If it does not resolve,
            // startActivity throws and the error is only logged, and onCreate still finishes
            // afterwards.
            intent.component = ComponentName(this@RennoTroProtocolActivity, getLaunchActivityName())
            startActivity(intent)
            overridePendingTransition(0, 0)
        } catch (e: Exception) {
            Log.e("RennoTro", "jumpToLauncherActivity error:$e|LaunchActivityName${getLaunchActivityName()}")
        }
    }

    override fun finish() {
        super.finish()
        // 去掉关闭时的切换动画
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setFullScreen()

        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // isTaskRoot is true when no other activity lies below this one in its task, so the host's
        // launch activity has to be started; otherwise activities already exist below and only the
        // launch is reported.
        if (isTaskRoot) {
            RennoTroLauncher.handleLaunchUri(this, LaunchType.ON_CREATE)
            jumpToLauncherActivity()
        } else{
            RennoTroLauncher.handleLaunchUri(this, LaunchType.NEW_INTENT)
        }
        // Runs on both branches; the finish override removes the closing animation.
        finish()
    }

    /**
     * Repeats the onCreate branching for a launch that reaches this existing instance.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (this.isTaskRoot) {
            RennoTroLauncher.handleLaunchUri(this, LaunchType.ON_CREATE)
            jumpToLauncherActivity()
        } else{
            RennoTroLauncher.handleLaunchUri(this, LaunchType.NEW_INTENT)
        }
        finish()
    }

    /**
     * Hides the status and navigation bars with sticky immersive flags and, on API 28 and up,
     * allows drawing into short-edge cutouts, so the transparent window covers the whole screen
     * while it briefly exists.
     */
    fun setFullScreen() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
    }

}
