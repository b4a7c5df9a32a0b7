/*
 * Builds a debug menu that lets a tester preview app dialogs, toasts and a top banner.
 * showDebugDialog shows a single-choice list, and the chosen index selects a branch. Some branches
 * open an input form whose values configure the preview. Others open a dialog directly with fixed
 * arguments. Every dialog built here, the menu and the forms alike, gets an overlay window type
 * chosen by SDK level before it is shown, and most branches call LorraTixKernel.hideIfVisible once
 * their preview is up.
 */
package app.debug.dialog

import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.R
import app.dialog2.GamepadTipsDialog
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager
import app.shell.ToastHelper
import text.span.WeakDrawableSpan
import app.util2.createSingleChoiceDialog
import app.util2.createTextInputDialog
import app.util2.createTwoFieldInputDialog
import cdkey.ui.NotificationDialog
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.main.startup.task.CheckNetworkTypeTask
import com.landaren.zennorio.upgrade.ui.DownloadDialog
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.wolf.ui.LorraTixKernel

/**
 * 调试弹窗中心
 */
object DebugDialogs {

    /**
     * 显示主调试弹窗
     *
     * @param activity 当前 Activity
     */
    fun showDebugDialog(activity: AppCompatActivity) {
        // Order matters because the callback receives the position of the chosen entry: index 0 is
        // MessageDialog and 7 is the gamepad guide, so inserting an entry shifts every branch
        // below it.
        val selectionDialog = activity.createSingleChoiceDialog(
            arrayOf(
                "MessageDialog", "Toast", "顶部横幅",
                "流量提醒弹窗",
                "权限开启提示弹窗",
                "更新弹窗-包校验失败",
                "更新弹窗-网络异常",
                "手柄首次使用引导弹窗"
            )
        ) {
            when (it) {
                0 -> {
                    // Each row is a hint and a default value, and the callback reads the entered
                    // strings by row position, so it[0] is the title and it[5] is the layout
                    // direction.
                    val array = arrayOf(
                        arrayOf("请输入title", "comm_dialog_title_tip"),
                        arrayOf("请输入content", ""),
                        arrayOf("请输入remark", ""),
                        arrayOf("请输入left/top btn text", "cancel"),
                        arrayOf("请输入right/bottom btn text", "ensure"),
                        arrayOf("按钮排布方向 垂直/水平", "水平")
                    )
                    val dialog =
                        activity.createTwoFieldInputDialog(array) {
                            // Any exception, such as an index error when fewer values come back
                            // than there are rows, ends in the toast below instead of crashing the
                            // debug flow.
                            try {
                                val title = it[0]
                                val content = it[1]
                                val remark = it[2]
                                val cancelText = it[3]
                                val ensureText = it[4]
                                MessageRemarkDialog(activity).apply {
                                    // The texts pass through LanguageManager.translate, so these
                                    // fields take translation keys such as the defaults.
                                    setTitleRaw(LanguageManager.translate(title))
                                    setMessage(LanguageManager.translate(content))
                                    // An empty left/top text hides the cancel button, but
                                    // setCancelText still receives the translated empty string
                                    // afterwards.
                                    if (cancelText.isEmpty()) {
                                        setCancelVisibleFlag(false)
                                    }
                                    // The remark is assigned as typed, without translation, unlike
                                    // the other texts.
                                    this.remark = remark
                                    setCancelText(LanguageManager.translate(cancelText))
                                    setEnsureText(LanguageManager.translate(ensureText))
                                    // Only the exact text 水平 keeps a horizontal layout; 垂直, an
                                    // empty field or any other text forces vertical buttons.
                                    setForceVertical(it[5] != "水平")
                                    show()
                                    LorraTixKernel.hideIfVisible()
                                }
                            } catch (e: Exception) {
                                ToastHelper.show(activity, "请检查输入是否合法")
                            }
                        }
                    // create() builds the dialog so its window exists, and the type must be set
                    // before show() adds that window.
                    dialog?.create()
                        ?.apply {
                            // TYPE_APPLICATION_OVERLAY exists only from API 26 (O), so older
                            // versions fall back to the deprecated TYPE_SYSTEM_ALERT.
                            window?.setType(
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    @Suppress("DEPRECATION")
                                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                                } else {
                                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                }
                            )
                            show()
                        }
                }

                1 -> {
                    val array = arrayOf(
                        "请输入toast 多语言 key",
                    )
                    val dialog =
                        activity.createTextInputDialog(array) {
                            try {
                                val key = it[0]
                                // A blank key skips both the toast and hideIfVisible, so
                                // submitting an empty form does nothing.
                                if (key.isNotEmpty()) {
                                    showToast(LanguageManager.translate(key))
                                    LorraTixKernel.hideIfVisible()
                                }
                            } catch (e: Exception) {
                                ToastHelper.show(activity, "请检查输入是否合法")
                            }
                        }
                    dialog?.create()
                        ?.apply {
                            // This uses the same overlay window setup as the MessageDialog form,
                            // applied after create() and before show().
                            window?.setType(
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    @Suppress("DEPRECATION")
                                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                                } else {
                                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                }
                            )
                            show()
                        }
                }

                2 -> {
                    // Yes/no rows are compared against the exact text 是, so any other input,
                    // including an empty field, counts as no.
                    val array = arrayOf(
                        arrayOf("请输入left", ""),
                        arrayOf("请输入right", "common_i_know"),
                        arrayOf("请输入subtitle", ""),
                        arrayOf("请输入titleSuffix", ""),
                        arrayOf("是否显示关闭按钮 X (是/否)", "否"),
                        arrayOf("是否拼接图标 (是/否)", "否"),
                    )
                    val dialog =
                        activity.createTwoFieldInputDialog(array) {
                            try {
                                // For example, with it[5] = 是, the text becomes two full-width
                                // spaces plus the translation of it[0]. The first space, range 0
                                // to 1, is then drawn as a 20dp square icon, and the second space
                                // stays as the gap before the words.
                                val left = if (it[5] == "是") {
                                    val size = 20.dpToPx()
                                    // 前置两个全角空格，首个位置替换为图标
                                    SpannableStringBuilder("　　" + LanguageManager.translate(it[0])).apply {
                                        val drawable =
                                            ContextCompat.getDrawable(
                                                activity,
                                                R.drawable.icon_notice_freetime
                                            )?.apply {
                                                // Bounds give the drawable its drawn size; a
                                                // drawable's default bounds are empty, so without
                                                // this the icon would not appear.
                                                setBounds(0, 0, size, size)
                                            }
                                        // If the drawable cannot be loaded, no span is set and the
                                        // text keeps both leading spaces.
                                        drawable?.let {
                                            setSpan(
                                                WeakDrawableSpan(it),
                                                0,
                                                1,
                                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                                            )
                                        }
                                    }
                                } else {
                                    LanguageManager.translate(it[0])
                                }

                                // The right, subtitle and suffix texts are translated as keys too,
                                // while the close-button choice is passed as a boolean from row 4.
                                val right = LanguageManager.translate(it[1])
                                val subtitle = LanguageManager.translate(it[2])
                                val titleSuffix = LanguageManager.translate(it[3])
                                (activity as? MainActivity)?.showTopNotice(
                                    left,
                                    right,
                                    null,
                                    hasCloseBtn = it[4] == "是",
                                    subTitle = subtitle,
                                    titleSuffix = titleSuffix,
                                    tag = -1
                                )
                                // This runs even when activity is not a MainActivity; the as? cast
                                // then yields null and no banner is shown.
                                LorraTixKernel.hideIfVisible()
                            } catch (e: Exception) {
                                ToastHelper.show(activity, "请检查输入是否合法")
                            }
                        }
                    dialog?.create()
                        ?.apply {
                            // This uses the same overlay window setup as the other forms.
                            window?.setType(
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    @Suppress("DEPRECATION")
                                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                                } else {
                                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                }
                            )
                            show()
                        }
                }

                3 -> {
                    // The launch info and both callbacks are fixed, with empty strings, false
                    // flags, zeros and empty lambdas, so the dialog's buttons trigger no action
                    // from here.
                    CheckNetworkTypeTask.CheckNetworkTypeDialog(
                        activity,
                        LaunchInfo("", false, "", 0, 0, false),
                        {

                        },
                        {

                        }
                    ).show()
                    LorraTixKernel.hideIfVisible()
                }

                4 -> {
                    // The permission prompt takes only the activity, so it opens with no form
                    // before it.
                    NotificationDialog(activity).show()
                    LorraTixKernel.hideIfVisible()
                }

                5 -> {
                    // Cases 5 and 6 differ only in the status: APK_DAMAGE backs the package-check
                    // entry and FAILED the network-error entry. The lambda always returns true.
                    DownloadDialog(
                        activity,
                        DownloadDialog.Status.APK_DAMAGE,
                        { true },
                        0,
                        "",
                        "",
                    ).show()
                    LorraTixKernel.hideIfVisible()
                }

                6 -> {
                    DownloadDialog(
                        activity,
                        DownloadDialog.Status.FAILED,
                        { true },
                        0,
                        "",
                        "",
                    ).show()
                    LorraTixKernel.hideIfVisible()
                }

                7 -> {
                    // Unlike the other branches, this one does not call
                    // LorraTixKernel.hideIfVisible, and it always previews the LOGITECH gamepad
                    // type.
                    GamepadTipsDialog(activity, GamepadType.LOGITECH).show()
                }
            }
        }
        // If selectionDialog is null, the ?. chain skips create and show, so the menu never
        // appears.
        selectionDialog?.create()
            ?.apply {
                // The menu gets the same overlay type as the forms it opens, set between create()
                // and show().
                window?.setType(
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        @Suppress("DEPRECATION")
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    } else {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    }
                )
                show()
            }
    }
}
