/*
 * Handles the result of a background config request. It reads two stored preference values,
 * compares them with the response's md5s, and starts a download through ImageUtils.
 * DownloadDoneCallback later writes the new md5s under these same keys.
 */
package com.landaren.zennorio.main.page

import app.log.SoraLog
import app.util2.ImageUtils
import com.landaren.zennorio.bean.UIConfig
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Compares the server's background md5s with the ones last stored for this resolution, and
 * downloads only on a mismatch.
 */
class BackgroundConfigCallback(private val deviceResolution: String, private val page: MainGameHomePage)
    : Function1<BaseBean<UIConfig>, Unit> {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }


    override operator fun invoke(data: BaseBean<UIConfig>) {
        // When a redirect is reported, the call goes to runtimeDirector and no md5 check runs.
        if (runtimeDirector?.isRedirect("706c382b", 0) == true) {
            runtimeDirector?.invocationDispatch("706c382b", 0, this, data)
            return
        }

        val currentMd5: String? = SPUtils.getPreferences().getString("key_md5_kv_recentest_downloaded_new_style" + deviceResolution, "")
        // The blur md5 is keyed by the stored key visual md5, not by the resolution.
        val currentBlurMd5: String? = SPUtils.getPreferences().getString("key_kv_md5_to_blur_md5_new_style" + currentMd5, "")

        // Missing data or bgImage gives an empty md5. That counts as a mismatch, but the check
        // below then skips the download.
        val downloadMd5: String = data.data?.bgImage?.md5 ?: ""
        val downloadBlurMd5: String = data.data?.bgImage?.blurMd5 ?: ""

        SoraLog.debug("fetchMainPageBackground: currentMd5 = $currentMd5, downloadMd5 = $downloadMd5, currentBlurMd5 = $currentBlurMd5, downloadBlurMd5 = $downloadBlurMd5")
        // 下载新的
        if (currentMd5.isNullOrEmpty() || currentBlurMd5.isNullOrEmpty() || currentMd5 != downloadMd5 || currentBlurMd5 != downloadBlurMd5) {
            // Both md5s must be present, since both files and their records are saved under them.
            if (!downloadMd5.isNullOrEmpty() && !downloadBlurMd5.isNullOrEmpty()) {
                // The non-null assertions hold because a non-empty md5 implies that data and
                // bgImage exist.
                ImageUtils.downloadImagesWithGlide(
                        this.page.activity, data.data!!.bgImage.url,
                        data.data!!.bgImage.blurUrl,
                        DownloadDoneCallback(this.page, downloadMd5, data, deviceResolution, downloadBlurMd5)
                )
            }
        }
    }

}
