/*
 * Runs a single permission request looked up in PermissionV2Utils by its integer code, then
 * reports one PermissionRequestResult back through PermissionV2Utils.dispatchResult and closes.
 * onCreate checks the request and builds a full-screen FrameLayout with an optional tip view.
 * handlePermissionRequest then hands the permissions to PermissionManager. The platform's
 * onRequestPermissionsResult is forwarded to that manager, which calls the listener. A rejected
 * request may show a rationale that opens a settings screen, and its return arrives in
 * onActivityResult, which checks the first permission again. The requestCode field set in onCreate
 * links all these stages, and back navigation is swallowed, so the screen only closes after a
 * result.
 */
package com.landaren.platform.utilities.permissions.inner

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import androidx.fragment.app.FragmentActivity

import app.permission2.PermissionV2Request
import app.permission2.PermissionV2Utils

import manager.PermissionListener
import manager.PermissionManager

/**
 * Hosts one permission request named by the "request_code" extra. Every exit path below reports a
 * result through PermissionV2Utils.dispatchResult and then finishes, except a missing extra, where
 * there is no code to report to.
 */
internal class PermissionActivity :FragmentActivity() {

    /**
     * Created first in onCreate, before any early return, so onRequestPermissionsResult can always
     * forward to it.
     */
    private lateinit var permissionManager : PermissionManager

    /**
     * Held so onDestroy unregisters the same instance it registered; stays null below API 33.
     */
    private var backCallback: OnBackInvokedCallback? = null

    /**
     * Settings screens are started with REQUEST_CODE_BASE + requestCode so their return can be
     * told apart in onActivityResult. For requestCode 5 the launch code is 10004.
     */
    private val REQUEST_CODE_BASE = 9999

    /**
     * Root view of the screen; it holds only the optional tip view.
     */
    private var contentLayout: FrameLayout? = null

    /**
     * -1 means no code was read. Once onCreate stores the extra, the listener and onActivityResult
     * report under this value.
     */
    private var requestCode = -1

    /**
     * Every close goes through here, including those from the listener and the rationale lambdas,
     * so the exit animation is always suppressed.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code is only logged and leaves the activity open.
        if (requestCode == REQUEST_CODE_BASE + this.requestCode) {
            val permission = PermissionV2Utils.getRequest(this.requestCode)
            // Only the first permission in the array is checked again. A request that is no longer
            // registered counts as a reject.
            if (permission != null && PermissionV2Utils.isGranted(this, permission.permissionArray[0])) {
                PermissionV2Utils.dispatchResult(
                    this.requestCode,
                    PermissionRequestResult.PERMISSION_GRANTED
                )
            } else {
                PermissionV2Utils.dispatchResult(
                    this.requestCode,
                    PermissionRequestResult.PERMISSION_REJECT_REQUEST
                )
            }
            this.finish()
        } else {
            Log.i("PermissionActivity","requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data)
        }
    }

    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionManager = PermissionManager(this)
        // Hides the system bars before content is set; onWindowFocusChanged applies the flags
        // again later.
        applyImmersiveMode()
        //注册下全局的backCallback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and up a registered callback takes the back gesture. Since this one only
            // logs, back does nothing; onBackPressed covers older versions.
            val callback = OnBackInvokedCallback { Log.i("PermissionActivity","onBackInvoked in Activity") }
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback)
            backCallback = callback
        }

        // Without extras there is no code to report, so the activity just closes.
        val bundle = intent?.extras
        if (bundle == null) {
            this@PermissionActivity.finish()
            return
        }
        // A missing key and an explicit -1 both end up as -1 and lead to a silent finish.
        val requestCode = bundle.getInt("request_code", -1)
        this.requestCode = requestCode
        if (requestCode == -1) {
            this.finish()
            return
        }

        // A code with no registered request is reported as PERMISSION_FAILED.
        val permissionRequest = PermissionV2Utils.getRequest(requestCode)
        if (permissionRequest == null) {
            PermissionV2Utils.dispatchResult(requestCode, PermissionRequestResult.PERMISSION_FAILED)
            this.finish()
            return
        }

        // Later code reads permissionArray[0], so an empty array is reported as failed here.
        if (permissionRequest.permissionArray.isEmpty()) {
            PermissionV2Utils.dispatchResult(requestCode, PermissionRequestResult.PERMISSION_FAILED)
            this.finish()
            return
        }

        contentLayout = FrameLayout(this)
        setContentView(contentLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
        // Drops the enter animation, matching finish, which drops the exit one.
        overridePendingTransition(0,0)

        // tipProvider is optional and may return null; any view it builds stays on screen while
        // the request runs.
        permissionRequest.showInfoValue.tipProvider?.invoke(this, permissionRequest)?.let {
            contentLayout?.addView(it)
        }

        handlePermissionRequest(permissionRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //反注册下全局的backCallback
            backCallback?.let { onBackInvokedDispatcher.unregisterOnBackInvokedCallback(it) }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionManager matches the code and calls the listener given in
        // handlePermissionRequest, which dispatches a result and finishes.
        permissionManager.dispatchPermissionResult(requestCode,permissions,grantResults)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus comes back when a system dialog or settings screen closes, and the bar-hiding
        // flags are applied again then.
        if (hasFocus) {
            applyImmersiveMode()
        }
    }

    /**
     * The empty body keeps back from closing the screen on versions that route back here, so the
     * only way out is a dispatched result.
     */
    override fun onBackPressed() {}

    /**
     * Both branches use the same action. API 26 and up passes the package through Settings extras;
     * older versions use plain "app_package" and "app_uid" keys. The result returns to the given
     * activity's onActivityResult under requestCode.
     */
    fun openAppNotificationSettings(activity: Activity, requestCode: Int) {
        val intent = Intent()
        val applicationContext = activity.applicationContext
        val packageName = applicationContext.applicationContext.packageName
        val uid = applicationContext.applicationInfo.uid
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, uid)
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", uid)
        }
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Requests every permission in the array under the activity's requestCode. Each listener
     * branch dispatches a result and finishes, except the rationale's settings action, which
     * leaves finishing to onActivityResult.
     */
    private fun handlePermissionRequest(permissionRequest: PermissionV2Request){
        permissionManager.requestPermissions(permissionRequest.permissionArray,object : PermissionListener{

            override fun onPermissionGranted() {
                PermissionV2Utils.dispatchResult(requestCode, PermissionRequestResult.PERMISSION_GRANTED)
                this@PermissionActivity.finish()
            }

            override fun onPermissionDenied() {
                PermissionV2Utils.dispatchResult(requestCode, PermissionRequestResult.PERMISSION_DENIED)
                this@PermissionActivity.finish()
            }

            // Checks run in order. isForceReject gives PERMISSION_REJECT_REQUEST at once.
            // Otherwise an empty rejectDescription gives PERMISSION_FAILED. Otherwise the
            // rationale is shown.
            override fun onPermissionRejectRequest() {
                // 如果被拒绝且不再提示，则退出，并返回PERMISSION_REJECT_REQUEST
                if (permissionRequest.showInfoValue.isForceReject) {
                    PermissionV2Utils.dispatchResult(requestCode, PermissionRequestResult.PERMISSION_REJECT_REQUEST)
                    this@PermissionActivity.finish()
                } else {
                    //如果不提示权限的原因且权限申请被拒绝，则退出，并返回PERMISSION_FAILED
                    if (permissionRequest.showInfoValue.rejectDescription.isEmpty()) {
                        PermissionV2Utils.dispatchResult(this@PermissionActivity.requestCode, PermissionRequestResult.PERMISSION_FAILED)
                        this@PermissionActivity.finish()
                    } else {
                        // The first lambda opens a settings screen without finishing, so the
                        // activity waits for onActivityResult. The second reports
                        // PERMISSION_REJECT_REQUEST and closes.
                        PermissionV2Utils.showRationale(this@PermissionActivity, permissionRequest, {
                            // A notification permission goes to the app's notification settings;
                            // any other permission goes to the app details page.
                            if (permissionRequest.permissionArray[0] == Manifest.permission.POST_NOTIFICATIONS) {
                                openAppNotificationSettings(this@PermissionActivity, REQUEST_CODE_BASE + this@PermissionActivity.requestCode)
                            } else {
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                // Points the details page at this app's own package.
                                intent.data = Uri.fromParts("package", this@PermissionActivity.packageName, null)
                                // The launch code is offset by REQUEST_CODE_BASE so
                                // onActivityResult can recognise it.
                                this@PermissionActivity.startActivityForResult(intent, REQUEST_CODE_BASE + this@PermissionActivity.requestCode)
                            }
                        }){
                            PermissionV2Utils.dispatchResult(this@PermissionActivity.requestCode, PermissionRequestResult.PERMISSION_REJECT_REQUEST)
                            this@PermissionActivity.finish()
                        }
                    }
                }
            }
        },requestCode)
    }

    /**
     * Sets sticky immersive fullscreen, so the status and navigation bars stay hidden and content
     * is laid out beneath them. On API 28 and up the window may also draw into short-edge display
     * cutouts.
     */
    private fun applyImmersiveMode() {
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val win = window
            val lp = win.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            win.attributes = lp
        }
    }

}
