/*
 * Follows one image through ImageSaveManager's callbacks in order: onReset marks the download
 * start, onProgress the download end, and onSaved the local save. The shared startTime and
 * progressTime refs carry timestamps between these calls. Each stage sends a track event whose op
 * is 1 on success and 2 on failure. onSaved may also post a sticky notice to the main view model.
 */
package com.landaren.gamecloud.playcenter.third

import app.imagesave.ImageSaveManager
import app.language2.LanguageManager
import app.log.SoraLog
import app.track.sendLog
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPictureDownloadEnd
import com.landaren.zennorio.track.TrackPictureDownloadStart
import com.landaren.zennorio.track.TrackPictureSaveEnd
import com.landaren.gamecloud.playcenter.main.MainActivity
import kotlin.jvm.internal.Ref

class ImageSaveListener(
    private val startTime: Ref.LongRef,
    private val progressTime: Ref.LongRef,
    private val holder: BaseSdkHolder,
) : ImageSaveManager.ChunkCallback {


    /**
     * onProgress 对应图片下载结束的回调
     */
    override fun onProgress(success: Boolean, fileName: String, size: Long) {
        // This is stored before the event is sent so that onSaved can measure from this moment;
        // for example, a start of 1000 and a progress of 1400 give a downloadTime of 400.
        progressTime.element = System.currentTimeMillis()
        ActionType.PICTURE_DOWNLOAD_END.sendLog(TrackPictureDownloadEnd(
                op = if (success) 1 else 2,
                downloadTime = progressTime.element - startTime.element,
                pictureName = fileName,
                pictureSize = size
            )
        )
    }

    /**
     * onSaved 对应保存到本地的回调
     */
    override fun onSaved(success: Boolean, fileName: String, size: Long) {
        SoraLog.debug("ImageSave onFinish, result : $success")
        // This is measured from onProgress, not from onReset. If onProgress never ran, it uses
        // whatever value the caller's ref held before.
        val now = System.currentTimeMillis() - progressTime.element
        ActionType.PICTURE_SAVE_END.sendLog(TrackPictureSaveEnd(
                op = if (success) 1 else 2,
                saveTime = now,
                pictureName = fileName,
                pictureSize = size
            )
        )
        SoraLog.debug("ImageSave cost : $now (ms)")
        // The notice appears only when save_image_loading is true or unset, but the save event
        // above is sent either way.
        if (!Box.getBoolean("save_image_loading", true)) return
        holder.mMainViewModel?.gameModeLiveData?.postStickyValue(
            MainActivity.BaseStateHolder(
                text = if (success) {
                    LanguageManager.getText(
                        "title_save_image_success",
                        LanguageManager.getString("default_title_save_image_success")
                    )
                } else {
                    LanguageManager.getText(
                        "title_save_image_failed",
                        LanguageManager.getString("default_title_save_image_failed")
                    )
                },
                action = LanguageManager.getString("common_i_know"),
                actionFunc = null,
                duration = 7,
                closeAction = false,
                closeFunc = null,
                noticeType = 6
            )
        )
    }

    /**
     * onReset 对应图片开始下载的回调
     */
    override fun onReset(fileName: String) {
        SoraLog.debug("ImageSave onStart $fileName")
        ActionType.PICTURE_DOWNLOAD_START.sendLog(TrackPictureDownloadStart(
                pictureName = fileName
            )
        )
        // This is set after the start event is sent, and onProgress subtracts it to get the
        // download time.
        startTime.element = System.currentTimeMillis()
    }
}
