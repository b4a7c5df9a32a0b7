/*
 * Shows an app-upgrade prompt and, on confirmation, either sends the user to the store (overseas
 * builds) or downloads, verifies and installs the package. The Activity and PopupManager show and
 * dismiss it, and onCreate binds the views and wires the two buttons. Confirming writes the
 * strategy id to the upgrade preferences and then takes one of three paths: an existing downloaded
 * file, a new download through UpgradeManager's config, or the listener's failure callback when
 * there is no URL. Every install path ends in verifyAndInstall, which checks the md5, reports the
 * result and hands the file to UpgradeManager.
 */
package com.landaren.zennorio.upgrade.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import config.AppConfig
import app.dialog.DialogLifecycle
import app.dialog.PopupManager
import app.dialog2.ActivityDialog
import app.language2.LanguageManager
import app.log.SoraLog
import app.track.sendLog
import app.upgrade.UpdateListener
import app.upgrade.UpgradeManager
import app.util.putInt2
import app.util2.setGradientBackground

import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.deleteRecursively
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.getExternalCacheDirPath
import com.landaren.zennorio.commonlib.utils.renameFile
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackInstallFinish
import com.landaren.zennorio.track.TrackUpdateShow
import com.landaren.zennorio.upgrade.databinding.UpgradeDialogBinding

import java.io.File

/**
 * The constructor values are copied into mutable properties, so anything that changes them before
 * onCreate changes what the dialog shows and downloads.
 */
class UpgradeDialog(
    activity: Activity,
    dialogContent: String,
    dialogTitle: String,
    packageUrl: String,
    googleStoreUrl: String = "",
    fileSize: Int,
    updateType: Int,
    versionCode: Int,
    strategyId: Int,
    packageVersion: String,
    md5: String,
    listener: UpdateListener?,
    trackExtra: String?,
) : ActivityDialog(activity), DialogLifecycle {


    lateinit var binding: UpgradeDialogBinding
    var dialogContent: String? = dialogContent
    var dialogTitle: String? = dialogTitle
    var googleStoreUrl: String? = googleStoreUrl
    var packageUrl: String? = packageUrl

    //更新包文件大小
    var fileSize = fileSize

    //更新类型；2为强制更新
    var updateType = updateType

    //app当前版本号
    var versionCode = versionCode

    //全局策略id
    var strategyId = strategyId

    //安装包版本名称
    var packageVersion = packageVersion

    //校验码
    var md5 = md5

    var listener = listener
    var trackExtra = trackExtra

    /**
     * The dialog cannot be dismissed with the back key or by touching outside it, so it only
     * closes through its buttons or code calling dismiss.
     */
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UpgradeDialogBinding.inflate(
            layoutInflater,
            (window?.decorView as? ViewGroup),
            false,
        )
        setContentView(binding.root)
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        binding.llUpgrade.setGradientBackground()
        binding.mUpgradeDialogTitle.text = dialogTitle
        binding.mUpgradeDialogContent.text = dialogContent
        // Integer division rounds the size down to whole MiB. For example, 52,428,800 bytes shows
        // as 50M, and anything under 1,048,576 bytes shows as 0M.
        binding.mUpgradeDialogTips.text =
            LanguageManager.translate("upgrade_dialog_tips1") + "${fileSize / 1024 / 1024}M"
        binding.mUpgradeDialogContent.movementMethod = ScrollingMovementMethod.getInstance()

        // In a forced update the cancel button is hidden and the OK button gets a 20dp bottom
        // margin in its place, so OK is the only way out.
        if (updateType == 2) {
            val lp = binding.mUpgradeDialogOK.layoutParams as LinearLayout.LayoutParams
            lp.bottomMargin = dpToPx(20)
            binding.mUpgradeDialogCancel.setGone()
        }
        // Cancel reports op 2, while OK reports op 1 below. In both reports the current
        // versionCode goes in the sourceType field.
        binding.mUpgradeDialogCancel.setClickListener {
            val track = TrackUpdateShow(
                op = 2,
                updateType = updateType,
                sourceType = versionCode,
                targetVersion = packageVersion,
                transno = trackExtra ?: "",
            )
            ActionType.UPDATE_SHOW.sendLog(track)
            dismiss()
            listener?.onCancel()
        }

        binding.mUpgradeDialogOK.setClickListener {
            SoraLog.debug("download mPackageUrl:$packageUrl")
            val trackShow = TrackUpdateShow(
                op = 1,
                updateType = updateType,
                sourceType = versionCode,
                targetVersion = packageVersion,
                transno = trackExtra ?: "",
            )
            ActionType.UPDATE_SHOW.sendLog(trackShow)
            // Overseas builds never download in-app. They only save the strategy id and open the
            // store page.
            if (AppConfig.isOversea) {
                val spTable = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
                spTable.putInt2("app_update_strategy_id", strategyId)
                openGooglePlay()
            } else {
                if (!packageUrl.isNullOrBlank()) { //fileName 从 url 中截取最后一个/的后面的字符串，含后缀
                    val spTable = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
                    spTable.putInt2("app_update_strategy_id", strategyId)
                    // packageUrl was checked as not blank just above, so the non-null assertion
                    // holds here.
                    val fileName = fileNameFromUrl(packageUrl!!)
                    SoraLog.debug("download fileName:$fileName")
                    val filePath =
                        getExternalCacheDirPath() + "/soda_download/" + fileName
                    val file = File(filePath)
                    // The download is written with a .tmp suffix and renamed only when it
                    // completes. A file under the final name therefore means an earlier download
                    // finished, so it goes straight to verification without downloading again.
                    if (file.exists()) {
                        DownloadDialog(
                            activity as AppCompatActivity,
                            DownloadDialog.Status.FINISHED,
                            { verifyAndInstall(file.absolutePath) },
                            updateType,
                            packageVersion,
                            packageUrl!!,
                        ).show()
                        dismiss()
                        // This runs after dismiss, so it is set even though this dialog has
                        // already handed control to the FINISHED download dialog.
                        UpgradeManager.setDownloading(true)
                        return@setClickListener
                    } else { //继续下载
                        startDownload(fileName)
                        listener?.onNeedUpgrade(updateType == 2)
                        dismiss()
                    }
                } else {
                    // With no package URL, nothing is downloaded and the listener is told the
                    // upgrade failed.
                    dismiss()
                    listener?.onFailed()
                }
            }
        }
    }

    /**
     * The completion callback receives the path of the finished download. It strips .tmp, renames
     * the file to the final name and then verifies and installs it.
     */
    private fun startDownload(fileName: String) {
        val dialog = DownloadDialog(
            activity as AppCompatActivity,
            DownloadDialog.Status.DOWNLOADING,
            {
                val newFileName = it.removeTmpSuffix()
                SoraLog.debug("download rename oldpath:$it newPath:$newFileName")
                renameFile(it, newFileName)
                verifyAndInstall(newFileName)
            },
            updateType,
            packageVersion,
            packageUrl!!,
        )
        // Shown first: its opening state is posted when it is created, and would otherwise land
        // after the download's own progress and result.
        dialog.show()
        val config = UpgradeManager.getConfig()
        // The target name has .tmp appended, which keeps an unfinished file from matching the
        // exists check in the OK handler.
        config.startDownload(packageUrl!!, "$fileName.tmp", true, dialog)
        UpgradeManager.setDownloading(true)
    }

    /**
     * This strips exactly one trailing .tmp. For example, "a.apk.tmp" becomes "a.apk", while
     * ".tmp" itself and strings without the suffix come back unchanged.
     */
    fun String.removeTmpSuffix(): String {
        if (this.isBlank()) {
            return this
        }
        return if (this.endsWith(".tmp") && this.length > 4) {
            this.substring(0, this.length - 4)
        } else {
            this
        }
    }

    /**
     * The name is taken from the last path segment and cut at the first ".apk", so query text is
     * dropped. For example, ".../v2/app.apk?t=1" gives "app.apk". A URL with no "/" gives an empty
     * string.
     */
    private fun fileNameFromUrl(url: String?): String {
        if (url.isNullOrBlank()) return ""
        val urlSplit = url.split("/")
        if (urlSplit.size > 1) {
            val fileNameSplit = urlSplit[urlSplit.lastIndex].split(".apk")
            return fileNameSplit[0] + ".apk"
        }
        return ""
    }

    /**
     * @return true 校验通过（或无校验码），开始安装
     * .    false md5值校验失败
     */
    private fun verifyAndInstall(filePath: String): Boolean {
        // A blank md5 skips verification entirely, and the file is installed as is.
        if (!md5.isBlank()) {
            val checkState = UpgradeManager
                .checkFileMd5(filePath,md5)
            if (!checkState) {
                // A mismatch is reported with status 2 and the file is deleted, so the next
                // confirm finds no file and downloads again. Success is reported with status 1.
                ActionType.INSTALL_FINISH.sendLog(
                    TrackInstallFinish(packageUrl ?: "", md5, packageVersion, 2),
                )
                //删除此文件
                File(filePath).deleteRecursively()
                SoraLog.debug("download 更新包校验失败，请重新下载")
                return false
            }
        }
        //安装包校验成功
        ActionType.INSTALL_FINISH.sendLog(
            TrackInstallFinish(packageUrl ?: "", md5, packageVersion, 1),
        )

        //安装
        UpgradeManager.installApk(activity!!, filePath)
        // The confirm step is reported for this strategy only after installApk has been called.
        UpgradeManager.reportStrategyData(
            activity!!,
            UpgradeManager.getStepConfirm(),
            strategyId,
        )
        return true
    }

    /**
     * If no store URL was supplied, a built-in default is used. The first attempt is limited to
     * the store app's package, and if that fails the same URL opens in any app that can view it.
     */
    private fun openGooglePlay() {
        if (googleStoreUrl.isNullOrBlank()) {
            googleStoreUrl = "https://play.google.com/store/apps/details?id=com.example.gameapp"
            SoraLog.debug(
                "mGoogleStoreUrl isNullOrBlank, goto default url : " +
                    "https://play.google.com/store/apps/details?id=com.example.gameapp",
            )
        }

        if (googleStoreUrl.isNullOrBlank()) {
            SoraLog.debug("mGoogleStoreUrl isNullOrBlank, return")
        }
        SoraLog.debug("mGoogleStoreUrl = $googleStoreUrl")
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(googleStoreUrl)
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            SoraLog.debug("谷歌应用市场不存在，跳转到浏览器")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(googleStoreUrl)
            context.startActivity(intent)
        } catch (e: Exception) {
            SoraLog.debug("谷歌应用市场跳转失败，跳转到浏览器")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(googleStoreUrl)
            context.startActivity(intent)
        }
        // The listener hears that an upgrade is needed whichever way the intent was launched, with
        // true only for forced updates.
        listener?.onNeedUpgrade(updateType == 2)
    }

    /**
     * This tells PopupManager the dialog has left the window so it can update its own bookkeeping.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PopupManager.onPopupDetached(this)
    }

    override fun priority(): Int {
        return 40000
    }

    /**
     * Showing is delegated to PopupManager instead of the base class, so this dialog is displayed
     * according to that manager's queue and priority.
     */
    override fun show() {
        PopupManager.show(this)
    }

    /**
     * If PopupManager already counts this dialog as showing, the base show draws it directly.
     * Otherwise the request goes back through PopupManager.
     */
    override fun showSafely() {
        if (PopupManager.isShowing(this)) {
            super.show()
        } else {
            show()
        }
    }

    /**
     * Dismissal mirrors showSafely: the base dismiss runs only when PopupManager already tracks
     * the dialog as showing.
     */
    override fun dismissSafely() {
        if (PopupManager.isShowing(this)) {
            super.dismiss()
        } else {
            dismiss()
        }
    }

    /**
     * Every dismiss call in this class, including the button handlers, goes through PopupManager.
     */
    override fun dismiss() {
        PopupManager.dismiss(this)
    }

    /**
     * Both this method and getTag explicitly use DialogLifecycle's default and not the dialog base
     * class.
     */
    override fun isExemptFromDisable(): Boolean {
        return super<DialogLifecycle>.isExemptFromDisable()
    }

    override fun getTag(): String {
        return super<DialogLifecycle>.getTag()
    }
}
