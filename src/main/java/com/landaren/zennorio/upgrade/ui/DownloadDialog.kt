/*
 * Shows the progress and outcome of an APK download in a dialog that cannot be dismissed, and
 * triggers installation of the result. The download code reports progress, errors, start and
 * completion through the DownloadListener callbacks; each one logs a tracking event or a message
 * and then hands off to updateStatus. updateStatus posts every view change to mainHandler, so
 * callbacks may arrive on any thread while the views are touched only on the main looper. The path
 * stored on completion is read again later when the user taps the install button.
 */
package com.landaren.zennorio.upgrade.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.R
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackDownloadFailed
import com.landaren.zennorio.track.TrackDownloadFinish
import com.landaren.zennorio.track.TrackDownloadStart
import app.download2.DownloadListener
import app.language2.LanguageManager
import app.track.sendLog
import app.upgrade.UpgradeManager
import app.util2.mainHandler
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import logging.Logger

/**
 * The dialog receives download events itself, so it has to be registered as the listener elsewhere
 * for anything beyond the initial status to appear. installCallback returns false when
 * installation cannot proceed; the default of always true means APK_DAMAGE is never shown unless a
 * real callback is supplied.
 */
class DownloadDialog(
    private val mActivity: AppCompatActivity,
    private val mInitStatus: Status,
    private val installCallback: (path: String) -> Boolean = { true },
    private val updateType: Int,
    private val targetVersion: String,
    private val apkUrl: String
) : Dialog(mActivity),
    DownloadListener {

    // Empty until onComplete runs; the install button in the FINISHED state reads it when tapped,
    // not when it is created.
    private var apkPath: String = ""

    /**
     * scene: DownloadStatus
     */
    enum class Status {
        /**
         * Each value fixes the icon, the description text, whether the progress bar shows and what
         * the confirm button does.
         */
        DOWNLOADING, FINISHED, FAILED, APK_DAMAGE
    }

    @SuppressLint("SetTextI18n")
    override fun onProgress(progress: Int) {
        Logger.log("onProgress $progress")
        mainHandler.post {
            findViewById<TextView>(R.id.mDescription).apply {
                text = "${LanguageManager.translate(
            "upgrade_download_progress",
                    progress
                )}"
            }
            findViewById<ProgressBar>(R.id.mProgressOfDownload).apply {
                this.progress = progress
            }
        }
    }

    override fun onError(url: String, errorInfo: String, isNetError: Boolean) {
        // The reason code is 1 for a network error and 2 for any other failure.
        val params = TrackDownloadFailed(
            reason = if (isNetError) 1 else 2,
            targetVersion = targetVersion,
            updateType = updateType
        )
        ActionType.UPDATE_FAILED.sendLog(params)
        Logger.log("download onFail , msg $errorInfo")
        updateStatus(Status.FAILED)
    }

    override fun onStart() {
        ActionType.DOWNLOAD_START.sendLog(TrackDownloadStart(targetVersion, apkUrl))
        Logger.log("download onStartDownload")
    }


    override fun onComplete(url: String, path: String) {
        ActionType.DOWNLOAD_FINISH.sendLog(TrackDownloadFinish(targetVersion, apkUrl))
        Logger.log("onFinishDownload $path")
        // The path is stored before the FINISHED update is posted, so a later tap on the install
        // button uses this path.
        apkPath = path
        updateStatus(Status.FINISHED)
        // Installation starts at once, without waiting for a tap. Both updates are posted to the
        // same handler in order, so on failure the FINISHED screen is replaced by APK_DAMAGE.
        if (!installCallback(path)) {
            // 如果成功则not care,否则把状态给改了
            updateStatus(Status.APK_DAMAGE)
        }
    }


    private fun updateStatus(newStatus: Status) {
        // Callers need not be on the main thread, because the block always runs later on
        // mainHandler's looper.
        mainHandler.post {
            when (newStatus) {
                Status.DOWNLOADING -> {
                    findViewById<ImageView>(R.id.mIconOfStatus).apply {
                        setImageResource(R.drawable.icon_download_downloading)
                    }
                    findViewById<TextView>(R.id.mDescription).apply {
                        text = LanguageManager.getString("upgrade_download_start_download")
                    }
                    findViewById<ProgressBar>(R.id.mProgressOfDownload).apply {
                        // The bar is reset to 0 so a retry does not keep showing the previous
                        // attempt's progress.
                        setProgress(0)
                        setVisible()
                    }
                    findViewById<TextView>(R.id.mBtnConfirm).apply {
                        setGone()
                    }
                }
                Status.FINISHED -> {
                    findViewById<ImageView>(R.id.mIconOfStatus).apply {
                        setImageResource(R.drawable.icon_download_finished)
                    }
                    findViewById<TextView>(R.id.mDescription).apply {
                        text = LanguageManager.getString("upgrade_download_finished")
                    }
                    findViewById<ProgressBar>(R.id.mProgressOfDownload).apply {
                        setGone()
                    }
                    findViewById<TextView>(R.id.mBtnConfirm).apply {
                        setVisible()
                        text = LanguageManager.getString("upgrade_download_start_install")
                        // The click listener is attached again on every update, so the button's
                        // action always matches the status shown most recently.
                        setClickListener {
                            if (!installCallback(apkPath)) {
                                // 如果成功则not care,否则把状态给改了
                                updateStatus(Status.APK_DAMAGE)
                            }

                        }
                    }
                }
                Status.FAILED -> {
                    findViewById<ImageView>(R.id.mIconOfStatus).apply {
                        setImageResource(R.drawable.icon_download_failure)
                    }
                    findViewById<TextView>(R.id.mDescription).apply {
                        text = LanguageManager.getString("upgrade_download_network_error")
                    }
                    findViewById<ProgressBar>(R.id.mProgressOfDownload).apply {
                        setGone()
                    }
                    findViewById<TextView>(R.id.mBtnConfirm).apply {
                        setVisible()
                        text = LanguageManager.getString("retry")
                        setClickListener {
                            // The download is resumed through UpgradeManager's config, and the UI
                            // switches straight back to DOWNLOADING without waiting for onStart.
                            UpgradeManager.getConfig().resume() // 失败重试
                            updateStatus(Status.DOWNLOADING)
                        }
                    }
                }
                // This state reuses the retry behaviour of FAILED and differs only in its
                // description text.
                Status.APK_DAMAGE -> {
                    findViewById<ImageView>(R.id.mIconOfStatus).apply {
                        setImageResource(R.drawable.icon_download_failure)
                    }
                    findViewById<TextView>(R.id.mDescription).apply {
                        text = LanguageManager.getString("upgrade_dialog_tips3")
                    }
                    findViewById<ProgressBar>(R.id.mProgressOfDownload).apply {
                        setGone()
                    }
                    findViewById<TextView>(R.id.mBtnConfirm).apply {
                        setVisible()
                        text = LanguageManager.getString("retry")
                        setClickListener {
                            UpgradeManager.getConfig().resume() // 失败重试
                            updateStatus(Status.DOWNLOADING)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_apk_download)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setWindowAnimations(R.style.NoAnimationDialog)
        // With cancelling disabled, neither the back key nor a touch outside can close the dialog,
        // so the user leaves only through the states' buttons or code that dismisses it.
        setCancelable(false)
        // The content view must be set first; the posted update then finds the views from
        // dialog_apk_download.
        updateStatus(mInitStatus)
    }
}
