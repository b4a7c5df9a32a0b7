/*
 * Runs runtime permission requests: permissions that are not yet granted are wrapped in a
 * PermissionV2Request, stored in pendingRequests under a fresh request code, and
 * PermissionActivity is started with that code. dispatchResult later turns a
 * PermissionRequestResult for the code into a call on the request's callback and removes the
 * entry, so startRequest must come first. All state (pending map, counter, preference file name,
 * default tip provider) is shared in this singleton. A lone notification permission is remembered
 * in shared preferences so later asks can be rejected, and string keys for descriptions are
 * derived from permission names.
 */
package app.permission2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.device2.SpUtils
import com.landaren.platform.utilities.permissions.inner.PermissionActivity
import com.landaren.platform.utilities.permissions.inner.PermissionRequestResult

object PermissionV2Utils {

    /**
     * Entries are added only in startRequest and removed only in dispatchResult, so a request
     * whose result never arrives stays here.
     */
    val pendingRequests = mutableMapOf<Int, PermissionV2Request>()
    /**
     * Pre-incremented before use, so the first code handed out is 10001.
     */
    var requestCodeCounter = 10000
    /**
     * File name used by markAsAsked and hasAskedBefore; changing it hides flags written under the
     * old name.
     */
    var preferenceName = "SDK_PERMISSION"
    /**
     * Default tip view factory, copied into a request only when that request has no
     * permissionTipsViewFunction of its own.
     */
    var permissionTipProvider: ((Activity, PermissionV2Request) -> ViewGroup?)? = null

    /**
     * Writes true under the permission name as key; nothing here ever clears it.
     */
    fun markAsAsked(context: Context, permission: String) {
        SpUtils.putBoolean(context, preferenceName, permission, true)
    }

    fun hasAskedBefore(context: Context, permission: String): Boolean {
        return SpUtils.getBoolean(context, preferenceName, permission)
    }

    fun filterPermissions(context: Context, permissions: Array<out String>?): Array<out String>? {
        return PermissionHelper.filterPermissions(context, permissions)
    }

    fun requestIfNotGranted(
        activity: Activity,
        permission: String,
        permissionV2ShowInfo: PermissionV2ShowInfo,
        callback: PermissionCallback
    ): Boolean {
        // True means nothing was requested: the permission is granted or the activity is not
        // valid, in which case a missing permission is still not asked for. False means a request
        // started and its outcome arrives through callback.
        return if (PermissionHelper.isActivityValid(activity) &&
            ContextCompat.checkSelfPermission(
                activity,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                activity,
                arrayOf(permission),
                permissionV2ShowInfo,
                callback
            )
            false
        } else {
            true
        }
    }

    fun requestAllIfNotGranted(
        activity: Activity,
        permissionV2ShowInfo: PermissionV2ShowInfo,
        permissions: Array<String>,
        callback: PermissionCallback
    ): Boolean {
        if (!PermissionHelper.isActivityValid(activity)) {
            return true
        }
        // Only ungranted permissions are requested, e.g. [CAMERA, RECORD_AUDIO] with CAMERA
        // granted starts a request for RECORD_AUDIO alone.
        val filterList = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        return if (filterList.size < 1) {
            true
        } else {
            requestPermissions(
                activity,
                filterList.toTypedArray(),
                permissionV2ShowInfo,
                callback
            )
            false
        }
    }

    fun startRequest(activity: Activity, request: PermissionV2Request) {
        // A missing request description fails the request at once, before a code is allocated or
        // any activity starts.
        if (request.showInfoValue.requestDescriptionText.isEmpty()) {
            request.callbackValue.onFailure()
            return
        }
        if (request.showInfoValue.permissionTipsViewFunction == null) {
            request.showInfoValue.tipProvider = permissionTipProvider
        }
        // Notification permission: reject when already asked and no rationale is to be shown
        if (request.permissionArray.size == 1 &&
            request.permissionArray[0] == Manifest.permission.POST_NOTIFICATIONS
        ) {
            // All three must hold: asked before, the caller opted into forced rejection, and the
            // helper reports no rationale; otherwise the ask is recorded and the request goes
            // ahead.
            if (hasAskedBefore(activity, request.permissionArray[0]) &&
                request.showInfoValue.isForceReject &&
                !PermissionHelper.shouldShowRationale(activity, request.permissionArray[0])
            ) {
                request.callbackValue.onPermissionRejectRequest()
                return
            }
            // Recorded before the request is shown, so the flag is set even if the user never
            // answers.
            markAsAsked(activity, request.permissionArray[0])
        }
        val requestCode = ++requestCodeCounter
        // Stored before the activity starts so the code passed as the extra resolves through
        // getRequest.
        pendingRequests[requestCode] = request
        val permissionRequestIntent = Intent(activity, PermissionActivity::class.java)
        permissionRequestIntent.putExtra("request_code", requestCode)
        activity.overridePendingTransition(0, 0)// 添加隐藏窗口动画
        activity.startActivity(permissionRequestIntent)
    }

    /**
     * Starts a request without checking whether the permission is already granted, unlike
     * requestIfNotGranted.
     */
    fun requestPermission(
        activity: Activity,
        permission: String,
        requestInfo: PermissionV2ShowInfo,
        callback: PermissionCallback
    ) {
        startRequest(
            activity,
            PermissionV2Request(
                arrayOf(permission),
                requestInfo,
                callback
            )
        )
    }

    fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        requestInfo: PermissionV2ShowInfo,
        callback: PermissionCallback
    ) {
        startRequest(
            activity,
            PermissionV2Request(
                permissions,
                requestInfo,
                callback
            )
        )
    }

    fun dispatchResult(requestCode: Int, result: PermissionRequestResult) {
        // An unknown or already dispatched code gives a null request, so no callback runs but the
        // remove below still does; each code reaches its callback at most once, and results
        // outside the four listed call nothing.
        val request = getRequest(requestCode)
        val callback = request?.callbackValue
        when (result) {
            PermissionRequestResult.PERMISSION_GRANTED -> {
                callback?.onPermissionGranted()
            }

            PermissionRequestResult.PERMISSION_DENIED -> {
                callback?.onPermissionDenied()
            }

            PermissionRequestResult.PERMISSION_REJECT_REQUEST -> {
                callback?.onPermissionRejectRequest()
            }

            PermissionRequestResult.PERMISSION_FAILED -> {
                callback?.onFailure()
            }

            else -> {

            }
        }
        pendingRequests.remove(requestCode)// 删除这条数据
    }

    fun getRequest(requestCode: Int): PermissionV2Request? {
        return pendingRequests[requestCode]
    }

    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Explains a refused permission with the request's reject description and offers the
     * settings page: [goSetting] when the user agrees, [cancel] otherwise.
     */
    fun showRationale(activity: Activity, request: PermissionV2Request, goSetting: () -> Unit, cancel: () -> Unit) {
        val info = request.showInfoValue
        PermissionHelper.showTwoButtonDialog(
            activity, info.rejectDescription, info.cancelText, info.confirmText, goSetting, cancel
        )
    }

    /**
     * Replaces the global default, affecting only requests started afterwards that lack their own
     * tip function.
     */
    fun setWithPermissionTip(newWithPermissionTip: (Activity, PermissionV2Request) -> ViewGroup?) {
        permissionTipProvider = newWithPermissionTip
    }

    fun getPermissionLabel(context: Context, permission: String): String {
        return PermissionHelper.getPermissionLabel(context, permission)
    }

    fun buildSingleRequestDescription(permission: String): String {
        // Uses the text after the last dot, lowercased, e.g. android.permission.CAMERA gives
        // permission_camera_request_description.
        return "permission_${permission.substringAfterLast(".").lowercase()}_request_description"
    }

    fun buildSingleRejectDescription(permission: String): String {
        return "permission_${permission.substringAfterLast(".").lowercase()}_reject_description"
    }

    /**
     * Several permissions only get a key when media read permissions are among them; groups follow
     * the fixed order images, video, audio whatever the input order, so [READ_MEDIA_VIDEO,
     * READ_MEDIA_IMAGES] gives permission_images_video_request_description. Other permissions are
     * ignored, and with none of the three, or an empty array, the result is an empty string.
     */
    fun buildRequestDescription(permissions: Array<out String>): String {
        if (permissions.size == 1) {
            return buildSingleRequestDescription(permissions[0])
        } else {
            val mediaPermissions = mapOf(
                "android.permission.READ_MEDIA_IMAGES" to "images",
                "android.permission.READ_MEDIA_VIDEO" to "video",
                "android.permission.READ_MEDIA_AUDIO" to "audio"
            )
            val requestedMediaGroups = listOf("images", "video", "audio").filter { group ->
                permissions.any { permission -> mediaPermissions[permission] == group }
            }
            return if (requestedMediaGroups.isNotEmpty()) {
                "permission_${requestedMediaGroups.joinToString("_")}_request_description"
            } else {
                ""
            }
        }
    }

    /**
     * Same grouping as buildRequestDescription with the reject suffix; the Manifest constants
     * equal the string literals used there.
     */
    fun buildRejectDescription(permissions: Array<out String>): String {
        if (permissions.size == 1) {
            return buildSingleRejectDescription(permissions[0])
        } else {
            val mediaPermissions = mapOf(
                Manifest.permission.READ_MEDIA_IMAGES to "images",
                Manifest.permission.READ_MEDIA_VIDEO to "video",
                Manifest.permission.READ_MEDIA_AUDIO to "audio"
            )
            val requestedMediaGroups = listOf("images", "video", "audio").filter { group ->
                permissions.any { permission -> mediaPermissions[permission] == group }
            }
            return if (requestedMediaGroups.isNotEmpty()) {
                "permission_${requestedMediaGroups.joinToString("_")}_reject_description"
            } else {
                ""
            }
        }
    }
}
