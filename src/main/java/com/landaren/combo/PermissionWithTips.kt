/*
 * Runs a single-permission request with an explaining dialog and, when the user has blocked the
 * request, a second dialog that offers a settings screen. requestPermission stores each
 * NewRequestPermissionParam in the shared map under its requestCode, shows a TipsDialog and asks
 * the system. The host activity must then forward its permission and activity results to
 * onRequestPermissionsResult and onActivityResult, which find the entry again by that code. Each
 * path ends in onSuccess or onFailure, which close the tips dialog, invoke the callback and drop
 * the entry. Each accessor and method first checks m__m: when it is set and isRedirect returns
 * true for that member's index, invocationDispatch gets the arguments and the normal body is
 * skipped.
 */
package com.landaren.combo

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import app.permission2.PermissionResultListener
import com.landaren.combo.dialog.TipsDialog
import com.landaren.combo.dialog.TwoButtonDialog
import com.landaren.combo.language.MultiLangManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * Holds no instance state; all request handling lives in the companion, and the nested classes
 * carry per-request data.
 */
class PermissionWithTips {

    /**
     * Carries the text of the TipsDialog that stays on screen while the system permission prompt
     * is pending.
     */
    class NewTipsUIParam(tipsText: String) {
        /**
         * Getter uses redirect index 0 and setter index 1; when redirected, the setter never
         * writes the backing field.
         */
        var tipsText: String = tipsText
            set(value) {
                if (m__m?.isRedirect(1) == true) {
                    m__m?.invocationDispatch(
                        1,
                        this,
                        arrayOf<Any?>(value)
                    )
                } else {
                    field = value
                }
            }
            get() = if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(
                    0,
                    this,
                    arrayOf<Any?>()
                ) as String
            } else {
                field
            }

        /**
         * Redirect hook shared by every NewTipsUIParam instance, since it lives in the companion
         * rather than on each object.
         */
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Carries the texts of the go-to-settings dialog built in gotoSetting; any value left null is
     * passed to that dialog as null.
     */
    class NewGotoSettingUIParam(tipsText: String?, cancelButtonText: String?, confirmButtonText: String?) {
        /**
         * Each property pairs an even getter index with the next odd setter index: 0/1 tipsText,
         * 2/3 cancelButtonText, 4/5 confirmButtonText.
         */
        var tipsText: String? = tipsText
            set(value) {
                if (m__m?.isRedirect(1) == true) {
                    m__m?.invocationDispatch(
                        1,
                        this,
                        arrayOf<Any?>(value)
                    )
                } else {
                    field = value
                }
            }
            get() = if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(
                    0,
                    this,
                    arrayOf<Any?>()
                ) as String?
            } else {
                field
            }
        var cancelButtonText: String? = cancelButtonText
            set(value) {
                if (m__m?.isRedirect(3) == true) {
                    m__m?.invocationDispatch(
                        3,
                        this,
                        arrayOf<Any?>(value)
                    )
                } else {
                    field = value
                }
            }
            get() = if (m__m?.isRedirect(2) == true) {
                m__m?.invocationDispatch(
                    2,
                    this,
                    arrayOf<Any?>()
                ) as String?
            } else {
                field
            }
        var confirmButtonText: String? = confirmButtonText
            set(value) {
                if (m__m?.isRedirect(5) == true) {
                    m__m?.invocationDispatch(
                        5,
                        this,
                        arrayOf<Any?>(value)
                    )
                } else {
                    field = value
                }
            }
            get() = if (m__m?.isRedirect(4) == true) {
                m__m?.invocationDispatch(
                    4,
                    this,
                    arrayOf<Any?>()
                ) as String?
            } else {
                field
            }

        /**
         * Fills both buttons from MultiLangManager using the keys file_upload_setting_cancel and
         * file_upload_setting_confirm.
         */
        constructor(tipsText: String?) : this(
            tipsText,
            MultiLangManager.getString("file_upload_setting_cancel"),
            MultiLangManager.getString("file_upload_setting_confirm")
        )

        // isCancelButton 为 true 时 customButtonText 作为取消按钮文案，否则作为确认按钮文案
        constructor(tipsText: String?, customButtonText: String?, isCancelButton: Boolean) : this(
            tipsText,
            if (isCancelButton) customButtonText else MultiLangManager.getString("file_upload_setting_cancel"),
            if (isCancelButton) MultiLangManager.getString("file_upload_setting_confirm") else customButtonText
        )

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Describes one pending request; the same object is the map value that every result callback
     * looks up by requestCode.
     */
    class NewRequestPermissionParam(
        requestCode: Int,
        permission: String?,
        callback: PermissionResultListener?,
        newTipsUIParam: NewTipsUIParam,
        newGotoSettingUIParam: NewGotoSettingUIParam?
    ) {
        /**
         * Used both as the map key and as the code handed to requestPermissions and
         * startActivityForResult, so results carrying any other code are ignored.
         */
        var requestCode = requestCode
            set(value) {
                if (m__m?.isRedirect(1) == true) {
                    m__m?.invocationDispatch(
                        1,
                        this,
                        arrayOf<Any?>(value)
                    )
                } else {
                    field = value
                }
            }
            get() = if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(
                    0,
                    this,
                    arrayOf<Any?>()
                ) as Int
            } else {
                field
            }
        var permission: String? = permission
            set(value) {
                if (m__m?.isRedirect(3) == true) {
                    m__m?.invocationDispatch(
                        3,
                        this,
                        arrayOf<Any?>(value)
                    )
                } else {
                    field = value
                }
            }
            get() = if (m__m?.isRedirect(2) == true) {
                m__m?.invocationDispatch(
                    2,
                    this,
                    arrayOf<Any?>()
                ) as String?
            } else {
                field
            }
        var callback: PermissionResultListener? = callback
            set(value) {
                if (m__m?.isRedirect(5) == true) {
                    m__m?.invocationDispatch(
                        5,
                        this,
                        arrayOf<Any?>(value)
                    )
                } else {
                    field = value
                }
            }
            get() = if (m__m?.isRedirect(4) == true) {
                m__m?.invocationDispatch(
                    4,
                    this,
                    arrayOf<Any?>()
                ) as PermissionResultListener?
            } else {
                field
            }
        var newTipsUIParam: NewTipsUIParam = newTipsUIParam
            set(value) {
                if (m__m?.isRedirect(7) == true) {
                    m__m?.invocationDispatch(
                        7,
                        this,
                        arrayOf<Any?>(value)
                    )
                } else {
                    field = value
                }
            }
            get() = if (m__m?.isRedirect(6) == true) {
                m__m?.invocationDispatch(
                    6,
                    this,
                    arrayOf<Any?>()
                ) as NewTipsUIParam
            } else {
                field
            }
        /**
         * When null, gotoSetting still shows its dialog, but with null tips and button texts.
         */
        var newGotoSettingUIParam: NewGotoSettingUIParam? = newGotoSettingUIParam
            set(value) {
                if (m__m?.isRedirect(9) == true) {
                    m__m?.invocationDispatch(
                        9,
                        this,
                        arrayOf<Any?>(value)
                    )
                } else {
                    field = value
                }
            }
            get() = if (m__m?.isRedirect(8) == true) {
                m__m?.invocationDispatch(
                    8,
                    this,
                    arrayOf<Any?>()
                ) as NewGotoSettingUIParam?
            } else {
                field
            }
        /**
         * Not a constructor argument; requestPermission fills it and onSuccess or onFailure
         * dismiss it.
         */
        var tipsDialog: TipsDialog? = null
            set(value) {
                if (m__m?.isRedirect(11) == true) {
                    m__m?.invocationDispatch(
                        11,
                        this,
                        arrayOf<Any?>(value)
                    )
                } else {
                    field = value
                }
            }
            get() = if (m__m?.isRedirect(10) == true) {
                m__m?.invocationDispatch(
                    10,
                    this,
                    arrayOf<Any?>()
                ) as TipsDialog?
            } else {
                field
            }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        /**
         * Redirect hook for the companion methods, indexed 0 to 9 by method and by the cancel
         * lambda in gotoSetting.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Pending requests keyed by requestCode; a later request with the same code replaces the
         * earlier entry, and entries leave only through onSuccess or onFailure.
         */
        @JvmField
        val map: ConcurrentMap<Int, NewRequestPermissionParam> =
            ConcurrentHashMap<Int, NewRequestPermissionParam>()

        /**
         * Without an activity or a permission the callback's onFailure runs at once and nothing is
         * stored.
         */
        fun requestPermission(activity: Activity?, param: NewRequestPermissionParam?) {
            if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(
                    0,
                    this,
                    arrayOf<Any?>(activity, param)
                )
                return
            }
            if (activity != null && param?.permission != null) {
                // An already granted permission succeeds immediately, with no map entry and no
                // dialog.
                if (checkSelfPermission(activity, param.permission)) {
                    param.callback?.onSuccess()
                    return
                }
                // The entry must be stored before the request goes out, because the result
                // handlers return early when the code is not in the map.
                map[param.requestCode] = param
                // The tips dialog stays open through the system prompt and is closed by onSuccess
                // or onFailure.
                param.tipsDialog = TipsDialog(activity, param.newTipsUIParam.tipsText)
                param.tipsDialog?.show()
                requestSelfPermissions(
                    activity,
                    listOf(param.permission),
                    param.requestCode
                )
            } else {
                // fail
                param?.callback?.onFailure()
            }
        }

        /**
         * Passes the list to the platform as an array; requestPermission always sends exactly one
         * permission here.
         */
        private fun requestSelfPermissions(
            activity: Activity?,
            permissions: List<String?>?,
            requestCode: Int
        ) {
            if (m__m?.isRedirect(2) == true) {
                m__m?.invocationDispatch(
                    2,
                    this,
                    arrayOf<Any?>(activity, permissions, requestCode)
                )
                return
            }
            // A null activity or a null or empty list skips the request entirely.
            if (activity != null && permissions != null && permissions.isNotEmpty()) {
                activity.requestPermissions(
                    permissions
                        .toTypedArray(),
                    requestCode
                )
            }
        }

        /**
         * True only when both arguments are non-null and the activity reports PERMISSION_GRANTED;
         * any null gives false.
         */
        fun checkSelfPermission(activity: Activity?, permission: String?): Boolean {
            if (m__m?.isRedirect(1) == true) {
                return m__m?.invocationDispatch(
                    1,
                    this,
                    arrayOf<Any?>(activity, permission)
                ) as Boolean
            }
            return activity != null && permission != null && activity.checkSelfPermission(
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Must be called from the activity's own permission-result callback; codes not in the map
         * return without effect.
         */
        fun onRequestPermissionsResult(
            activity: Activity?,
            requestCode: Int,
            permissions: Array<String>?,
            grantResults: IntArray?
        ) {
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(
                    3,
                    this,
                    arrayOf<Any?>(activity, requestCode, permissions, grantResults)
                )
                return
            }
            if (map[requestCode] == null) {
                return
            }
            // Missing arrays or a missing activity count as failure, so the entry is still cleaned
            // up.
            if (grantResults == null || permissions == null || permissions.isEmpty() || activity == null) {
                // fail
                onFailure(requestCode)
            } else {
                // Only index 0 is read, since requestPermission sends one permission per request.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // success
                    onSuccess(requestCode)
                } else {
                    // After a denial, a false value here means the system will not show its prompt
                    // again, so only a settings screen can grant the permission.
                    val shouldShowRequestPermissionRationale =
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            permissions[0]
                        )
                    if (!shouldShowRequestPermissionRationale) {
                        // shouldShowRequestPermissionRationale = false,
                        // 弹窗引导用户跳转设置页二次申请
                        gotoSetting(activity, requestCode)
                    } else {
                        // shouldShowRequestPermissionRationale = true,
                        // 按失败处理，不跳转setting
                        // fail
                        onFailure(requestCode)
                    }
                }
            }
        }

        /**
         * Handles the return from the screen opened by openNotificationSettingForResult; the
         * result code and data are not used.
         */
        fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            if (m__m?.isRedirect(4) == true) {
                m__m?.invocationDispatch(
                    4,
                    this,
                    arrayOf<Any?>(activity, requestCode, resultCode, data)
                )
                return
            }
            if (map[requestCode] == null) {
                return
            }
            // Checks the permission again instead of trusting the result code, so e.g. code 100
            // becomes success only if the user really granted it in settings.
            if (activity != null && checkSelfPermission(activity, map[requestCode]?.permission)) {
                onSuccess(
                    requestCode
                )
            } else {
                onFailure(
                    requestCode
                )
            }
        }

        /**
         * Shows a two-button dialog: the left button fails the request, the right one opens
         * settings, and cancelling the dialog also fails.
         */
        private fun gotoSetting(activity: Activity, requestCode: Int) {
            if (m__m?.isRedirect(5) == true) {
                m__m?.invocationDispatch(
                    5,
                    this,
                    arrayOf<Any?>(activity, requestCode)
                )
                return
            }
            // Guards against an entry that was already settled and removed under this code.
            if (map[requestCode] == null) {
                return
            }
            val tipsText = map[requestCode]?.newGotoSettingUIParam?.tipsText
            val cancelButtonText = map[requestCode]?.newGotoSettingUIParam?.cancelButtonText
            val confirmButtonText = map[requestCode]?.newGotoSettingUIParam?.confirmButtonText
            var dialog: TwoButtonDialog? = null
            // The listener captures dialog as a var, which is assigned below before show(), so
            // dismiss has a target by the time any button can be clicked.
            val listener: TwoButtonDialog.OnClickListener = object : TwoButtonDialog.OnClickListener {
                override fun onLeftButtonClick() {
                    onFailure(requestCode)
                    dialog?.dismiss()
                }

                override fun onRightButtonClick() {
                    openNotificationSettingForResult(activity, requestCode)
                    dialog?.dismiss()
                }
            }
            // The empty string is passed as the dialog's first text argument, next to the three
            // texts read from the map.
            dialog = TwoButtonDialog(activity, listener, "", tipsText, cancelButtonText, confirmButtonText)
            // Touching outside does not close the dialog, but back still cancels it, and the
            // cancel listener turns that into onFailure.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)
            // The redirected cancel path passes null as the receiver, with requestCode and the
            // dialog as arguments.
            dialog.setOnCancelListener { dialog: DialogInterface? ->
                if (m__m?.isRedirect(9) == true) {
                     m__m?.invocationDispatch(
                         9,
                         null,
                         arrayOf<Any?>(
                             requestCode,
                             dialog
                         )
                     )
                } else {
                    onFailure(
                        requestCode
                    )
                }
            }
            dialog.show()
        }

        /**
         * Reuses requestCode with startActivityForResult so that onActivityResult finds the same
         * map entry when the user comes back.
         */
        private fun openNotificationSettingForResult(activity: Activity, requestCode: Int) {
            if (m__m?.isRedirect(6) == true) {
                m__m?.invocationDispatch(
                    6,
                    this,
                    arrayOf<Any?>(activity, requestCode)
                )
                return
            }
            val intent = Intent()
            val context = activity.applicationContext
            val packageName = context.applicationContext.packageName
            val uid = context.applicationInfo.uid
            // Both branches use the same action; they differ only in the extra keys carrying the
            // package name and uid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // android 8.0引导
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", uid)
            } else {
                // android 8.0以下
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", uid)
            }
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Dismiss and callback read the entry before removal; removing it first would make both
         * lookups find nothing.
         */
        private fun onSuccess(requestCode: Int) {
            if (m__m?.isRedirect(7) == true) {
                m__m?.invocationDispatch(
                    7,
                    this,
                    arrayOf<Any?>(requestCode)
                )
                return
            }
            // The dialog is closed before the callback runs, so the callback never sees the tips
            // dialog still on screen.
            map[requestCode]?.tipsDialog?.dismiss()
            map[requestCode]?.callback?.onSuccess()
            // Once removed, later results with this code are ignored by the null checks in the
            // result handlers.
            map.remove(requestCode)
        }

        /**
         * Mirrors onSuccess in the same order, except that it calls the callback's onFailure.
         */
        private fun onFailure(requestCode: Int) {
            if (m__m?.isRedirect(8) == true) {
                m__m?.invocationDispatch(
                    8,
                    this,
                    arrayOf<Any?>(requestCode)
                )
                return
            }
            map[requestCode]?.tipsDialog?.dismiss()
            map[requestCode]?.callback?.onFailure()
            map.remove(requestCode)
        }
    }
}
