/*
 * Finishes a main-page background download. When both the image and its blurred copy arrive, it
 * stores them under md5-based names, prunes old files, and records three preference mappings keyed
 * by resolution and md5; RemoveFileCallback later undoes those mappings. If the page is still
 * showing only the instant-launch layer, it then schedules a refresh of the main image. Any
 * exception in this path is swallowed, so a failed step silently skips every step after it.
 */
package com.landaren.zennorio.main.page

import android.view.View
import config.AppConfig
import app.config3.SettingKeys
import app.log.SoraLog
import app.shell.KvFileManager
import com.landaren.zennorio.bean.UIConfig
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import app.util.putStringSet2
import app.util.putString2

/**
 * md5 names the main file and keys the preferences, deviceResolution is appended to keys as it is,
 * and blurMd5 is the value stored against md5.
 */
class DownloadDoneCallback(private val page: MainGameHomePage, private val md5: String, private val bean: BaseBean<UIConfig>, private val deviceResolution: String, private val blurMd5: String)
    : Function2<File?, File?, Unit> {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        @JvmStatic
        private fun refreshMainKV(page: MainGameHomePage) {
            if (runtimeDirector?.isRedirect("63eddf8", 1) == true) {
                runtimeDirector?.invocationDispatch("63eddf8", 1, null, page)
                return
            }

            SoraLog.debug("fetchMainPageBackground: call replaceMainKVIfNeed, setCurrent = false")
            page.replaceMainKVIfNeed(false)
        }
    }


    override operator fun invoke(kvFile: File?, blurKvFile: File?) {
        if (runtimeDirector?.isRedirect("63eddf8", 0) == true) {
            runtimeDirector?.invocationDispatch("63eddf8", 0, this, kvFile, blurKvFile)
            return
        }

        try {
            SoraLog.debug("Glide load image done.")
            // If either file is missing, nothing is saved or refreshed.
            if (kvFile != null && blurKvFile != null) {
                kvFile.copyTo(
                        KvFileManager.getKvFile(this.page.activity, md5),
                        true
                )
                blurKvFile.copyTo(
                        KvFileManager.getBlurKvFile(this.page.activity, bean.data!!.bgImage.blurMd5),
                        true
                )
                KvFileManager.clearOldKvFiles(this.page.activity, RemoveFileCallback(this.page))
                // Example: md5 "a" at resolution "1080x2400" stores "a" under
                // key_md5_kv_recentest_downloaded_new_style1080x2400.
                SPUtils.getPreferences().putString2("key_md5_kv_recentest_downloaded_new_style" + deviceResolution, md5)
                SPUtils.getPreferences().putString2("key_kv_md5_to_blur_md5_new_style" + md5, blurMd5)
                val kvMd5ToResolutionSet: Set<String>? = SPUtils.getPreferences().getStringSet("key_kv_md5_to_resolution_new_style" + md5, setOf())
                // The set returned by getStringSet must not be changed in place, so a copy is
                // extended instead; re-adding a resolution already present leaves it unchanged.
                val kvMd5ToResolutionMutableSet: MutableSet<String>? = kvMd5ToResolutionSet?.toMutableSet()
                kvMd5ToResolutionMutableSet?.add(deviceResolution)
                SoraLog.debug("fetchMainPageBackground: save KV_MD5_TO_RESOLUTION, key = key_kv_md5_to_resolution_new_style$md5, value = $kvMd5ToResolutionMutableSet")
                SPUtils.getPreferences().putStringSet2("key_kv_md5_to_resolution_new_style" + md5, kvMd5ToResolutionMutableSet ?: setOf())
                SoraLog.debug("fetchMainPageBackground: download file done, md5 = $md5, deviceScreenResolution = $deviceResolution")

                SoraLog.debug("fetchMainPageBackground: mIsInstantLaunching = ${SettingKeys.isBlacklisted}, flInstantLaunch.visibility = ${page.binding.flInstantLaunch.visibility == View.VISIBLE}")
                if ((AppConfig.module_instantLaunch && SettingKeys.isBlacklisted) || AppConfig.module_speedUpStart) {
                    // 显示了flInstantLaunch且没有显示flContent
                    if (page.binding.flInstantLaunch.visibility == View.VISIBLE && page.binding.flContent.visibility != View.VISIBLE) {
                        // Posting to the view's queue makes the refresh run later on the main
                        // thread rather than inside this callback.
                        page.binding.flInstantLaunch.post {
                            DownloadDoneCallback.refreshMainKV(page)
                        }
                    }
                }
            }

        } catch (ignore: Exception) {
        }
    }

}
