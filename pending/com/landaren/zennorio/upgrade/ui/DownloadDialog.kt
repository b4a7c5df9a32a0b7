package com.landaren.zennorio.upgrade.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.landador.cloudgames.GenshinImpact.R
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackDownloadFailed
import com.landaren.zennorio.track.TrackDownloadFinish
import com.landaren.zennorio.track.TrackDownloadStart
import download.DownloadListener
import i18n.ResourceTextProvider
import logging.Logger
import report.TrackReporter
import upgrade.UpgradeManager
import util.HandlerUtils
import util.gone
import util.onClick
import util.visible

class DownloadDialog(
    private val mActivity: AppCompatActivity,
    private val mInitStatus: Status,
    private val installCallback: (path: String) -> Boolean = { true },
    private val updateType: Int,
    private val targetVersion: String,
    private val apkUrl: String
) : Dialog(mActivity),
    DownloadListener {

    private var apkPath: String = ""

    /**
     * scene: DownloadStatus
     */
    enum class Status {
        DOWNLOADING, FINISHED, FAILED, APK_DAMAGE
    }

    @SuppressLint("SetTextI18n")
    override fun onProgress(progress: Int) {
        Logger.log("onProgress $progress")
        HandlerUtils.mainHandler().post {
            findViewById<TextView>(R.id.mDescription).apply {
                text = "${ResourceTextProvider.getFormattedText(
            "upgrade_download_progress",
                    arrayOf<Any>(progress)
                )}"
            }
            findViewById<ProgressBar>(R.id.mProgressOfDownload).apply {
                this.progress = progress
            }
        }
    }

    override fun onDownloadFailed(url: String, errorInfo: String, isNetError: Boolean) {
        val params = TrackDownloadFailed(
            errorType = if (isNetError) 1 else 2,
            targetVersion = targetVersion,
            updateType = updateType
        )
        TrackReporter.track(ActionType.UPDATE_FAILED, params)
        Logger.log("download onFail , msg $errorInfo")
        updateStatus(Status.FAILED)
    }

    override fun onStartDownload() {
        TrackReporter.track(ActionType.DOWNLOAD_START, TrackDownloadStart(targetVersion, apkUrl))
        Logger.log("download onStartDownload")
    }


    override fun onFinishDownload(url: String, path: String) {
        TrackReporter.track(ActionType.DOWNLOAD_FINISH, TrackDownloadFinish(targetVersion, apkUrl))
        Logger.log("onFinishDownload $path")
        // Kept so the install button on the FINISHED screen can retry the same file later.
        apkPath = path
        updateStatus(Status.FINISHED)
        // installCallback runs on the calling thread, but both status changes are posted to the
        // main handler in order, so the APK_DAMAGE screen is applied after FINISHED and stays on
        // top.
        if (!installCallback(path)) {
            // 如果成功则not care,否则把状态给改了
            updateStatus(Status.APK_DAMAGE)
        }
    }


    private fun updateStatus(newStatus: Status) {
        // Posted so view changes run on the main thread whichever thread the download listener is
        // called from; posts run in the order they were made.
        HandlerUtils.mainHandler().post {
            when (newStatus) {
                Status.DOWNLOADING -> {
                    findViewById<ImageView>(R.id.mIconOfStatus).apply {
                        setImageResource(R.drawable.icon_download_downloading)
                    }
                    findViewById<TextView>(R.id.mDescription).apply {
                        text = ResourceTextProvider.getText("upgrade_download_start_download")
                    }
                    findViewById<ProgressBar>(R.id.mProgressOfDownload).apply {
                        // Reset so a retry starts the bar from 0 instead of the last failed value.
                        setProgress(0)
                        visible()
                    }
                    // Hidden while downloading so retry or install cannot be pressed during a
                    // running download.
                    findViewById<TextView>(R.id.mBtnConfirm).apply {
                        gone()
                    }
                }
                Status.FINISHED -> {
                    findViewById<ImageView>(R.id.mIconOfStatus).apply {
                        setImageResource(R.drawable.icon_download_finished)
                    }
                    findViewById<TextView>(R.id.mDescription).apply {
                        text = ResourceTextProvider.getText("upgrade_download_finished")
                    }
                    findViewById<ProgressBar>(R.id.mProgressOfDownload).apply {
                        gone()
                    }
                    findViewById<TextView>(R.id.mBtnConfirm).apply {
                        visible()
                        text = ResourceTextProvider.getText("upgrade_download_start_install")
                        onClick {
                            // Uses the path saved in onFinishDownload, so tapping again after a
                            // failed install retries the same file.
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
                        text = ResourceTextProvider.getText("upgrade_download_network_error")
                    }
                    findViewById<ProgressBar>(R.id.mProgressOfDownload).apply {
                        gone()
                    }
                    findViewById<TextView>(R.id.mBtnConfirm).apply {
                        visible()
                        text = ResourceTextProvider.getText("retry")
                        onClick {
                            UpgradeManager.getInstance().restartDownload() // 失败重试
                            // The screen switches at once; progress then comes back through
                            // onProgress.
                            updateStatus(Status.DOWNLOADING)
                        }
                    }
                }
                Status.APK_DAMAGE -> {
                    findViewById<ImageView>(R.id.mIconOfStatus).apply {
                        setImageResource(R.drawable.icon_download_failure)
                    }
                    findViewById<TextView>(R.id.mDescription).apply {
                        text = ResourceTextProvider.getText("upgrade_dialog_tips3")
                    }
                    findViewById<ProgressBar>(R.id.mProgressOfDownload).apply {
                        gone()
                    }
                    findViewById<TextView>(R.id.mBtnConfirm).apply {
                        visible()
                        text = ResourceTextProvider.getText("retry")
                        onClick {
                            UpgradeManager.getInstance().restartDownload() // 失败重试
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
        // Back press and outside touches do not dismiss the dialog, so it can only change through
        // the status screens.
        setCancelable(false)
        // Runs after setContentView because every branch of updateStatus looks up views in this
        // layout.
        updateStatus(mInitStatus)
    }
}
