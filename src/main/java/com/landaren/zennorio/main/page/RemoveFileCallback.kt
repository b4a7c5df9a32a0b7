/*
 * Undoes the preference records that DownloadDoneCallback saves for one main image md5 and deletes
 * that image's blurred copy; it is the callback handed to KvFileManager.clearOldKvFiles. Both
 * steps are keyed only by the md5 string, and each mapping is removed once used, so running the
 * same md5 again finds nothing left to clear.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.isValidFile
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.log.SoraLog
import app.shell.KvFileManager
import app.util.remove2

class RemoveFileCallback(private val page: MainGameHomePage) : Function1<String, Unit> {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }


    
    override fun invoke(fileMd5: String) {
        if (runtimeDirector?.isRedirect("71ff4485", 0) == true) {
            runtimeDirector?.invocationDispatch("71ff4485", 0, this, fileMd5)
            return
        }

        val kvMd5ToResolutionSet: MutableSet<String>? = SPUtils.getPreferences().getStringSet("key_kv_md5_to_resolution_new_style" + fileMd5, HashSet<String>())
        SoraLog.debug("removeFileCallback: fileMd5 = $fileMd5, kvMd5ToResolutionSet = $kvMd5ToResolutionSet")
        if (kvMd5ToResolutionSet != null) {
            // Example: fileMd5 "a" with set {"720x1280"} removes
            // key_md5_kv_recentest_downloaded_new_style720x1280, whatever md5 that key currently
            // holds.
            kvMd5ToResolutionSet.forEach { resolution ->
                // 清除 不用了的记录
                SPUtils.getPreferences().remove2("key_md5_kv_recentest_downloaded_new_style" + resolution)
                SoraLog.debug("removeFileCallback: removeKey, md5 = $fileMd5, resolution = $resolution")
            }
            SPUtils.getPreferences().remove2("key_kv_md5_to_resolution_new_style" + fileMd5)
        }

        // remove blur file
        val kvMd5ToBlurMd5: String? = SPUtils.getPreferences().getString("key_kv_md5_to_blur_md5_new_style" + fileMd5, "")
        SoraLog.debug("removeFileCallback: kvMd5ToBlurMd5 = $kvMd5ToBlurMd5")
        // An empty or absent mapping means there is no blur file to remove.
        if (!kvMd5ToBlurMd5.isNullOrEmpty()) {
            try {
                val kvMd5ToBlurMd5File = KvFileManager.getBlurKvFile(this.page.activity, kvMd5ToBlurMd5)
                if (isValidFile(kvMd5ToBlurMd5File)) {
                    SoraLog.debug("removeFileCallback: kvMd5ToBlurMd5File = ${kvMd5ToBlurMd5File.name}, isRegularFile, call delete")
                    kvMd5ToBlurMd5File.delete()
                }
            } catch (ignore: Exception) {

            }
            // The mapping is dropped even when the file was not valid or its deletion threw.
            SPUtils.getPreferences().remove2("key_kv_md5_to_blur_md5_new_style" + fileMd5)
        }
    }

}
