/*
 * Wraps a Downloader so that a download can be started into the app's external cache folder,
 * resumed with the same arguments, checked and cancelled. startDownload builds the target path
 * under soda_download, reports a callDownload event and calls download. download stores the url,
 * flag, listener and file name in fields, may finish at once when the stored value says the file
 * is complete, and otherwise starts the Downloader with proxyListener. resume later sends those
 * stored fields back through startDownload. Before running its own body, each public method and
 * each proxy callback asks runtimeDirector whether to hand the call to invocationDispatch instead.
 */
package app.download

import android.net.Uri
import app.download2.DownloadListener
import app.download2.Downloader
import app.input.KibanaManager
import app.log.SoraLog
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getExternalCacheDirPath
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File

class SodaDownloader {
    companion object {
        /**
         * Shared by all instances; while it is null, every method and callback below runs its own
         * body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Chooses the target the proxy forwards to. When index 5 is redirected it uses the
         * dispatched result, otherwise the listener last stored by download, which is null before
         * any download call.
         */
        private fun getListener(downloader: SodaDownloader): DownloadListener? {
            val runtimeDirector = SodaDownloader.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "28a78d09",
                    5
                )
            ) {
                runtimeDirector.invocationDispatch(
                    "28a78d09",
                    5,
                    null,
                    downloader
                ) as DownloadListener?
            } else {
                downloader.listener
            }
        }
    }

    /**
     * One Downloader per instance, reused by every start; isDownloading and cancel both read it.
     */
    private var downloader = Downloader()

    /**
     * downloadUrl, fromBreakpoint, listener and fileName are written in download and read back by
     * resume, so until download runs, listener stays null and resume does nothing.
     */
    private var downloadUrl = ""
    private var fromBreakpoint = false
    private var listener: DownloadListener? = null
    private var fileName = ""

    fun resume() {
        val runtimeDirector = SodaDownloader.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                "28a78d09",
                1
            )
        ) {
            runtimeDirector.invocationDispatch("28a78d09", 1, this)
            return
        }
        // Restarts only when an earlier download stored a listener and the Downloader is idle, so
        // calling resume during a transfer has no effect. Because the replay goes through
        // startDownload, the file is placed under the cache soda_download folder using only the
        // stored last path segment.
        if (listener != null && !downloader.isDownloading) {
            startDownload(downloadUrl, fileName, fromBreakpoint, listener!!)
        }
    }

    fun startDownload(
        url: String,
        fileName: String,
        fromBreakpoint: Boolean,
        listener: DownloadListener
    ) {
        val runtimeDirector = SodaDownloader.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                "28a78d09",
                3
            )
        ) {
            runtimeDirector.invocationDispatch(
                "28a78d09", 3, this,
                url,
                fileName,
                fromBreakpoint,
                listener
            )
            return
        }
        // For example, fileName "a.apk" gives the external cache dir path followed by
        // /soda_download/a.apk.
        val path: String = getExternalCacheDirPath() + "/soda_download/" + fileName
        KibanaManager.instance.reportDownload(
            mutableMapOf<String, Any>(
                "step" to "callDownload",
                "url" to url,
                "path" to path,
                "fromBreakpoint" to fromBreakpoint
            )
        )
        download(url, path, fromBreakpoint, listener)
    }

    /**
     * 下载文件
     * @param url 下载地址
     * @param path 下载到的文件路径，包含文件名
     * @param fromBreakpoint 是否支持断点
     */
    fun download(
        url: String,
        path: String,
        fromBreakpoint: Boolean,
        listener: DownloadListener
    ) {
        val runtimeDirector = SodaDownloader.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                "28a78d09",
                4
            )
        ) {
            runtimeDirector.invocationDispatch(
                "28a78d09", 4, this,
                url,
                path,
                fromBreakpoint,
                listener
            )
            return
        }
        this.downloadUrl = url
        this.fromBreakpoint = fromBreakpoint
        this.listener = listener
        // Keeps only the last segment, so "/x/soda_download/a.apk" gives "a.apk". It is empty when
        // Uri parsing finds no segment, and resume needs it to rebuild the path.
        this.fileName = Uri.parse(path).lastPathSegment?.toString() ?: ""
        SoraLog.debug("sodaDownload path:$path")
        if (fromBreakpoint) {
            val file = File(path)
            var range = 0L
            if (file.exists()) {
                // Value stored under the url in the download preferences table, 0 when nothing is
                // stored. It is read only when the file exists, so a missing file always starts
                // with range 0.
                range = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_DOWNLOAD)
                    .getLong(url, 0)
                // Logged percent, for example range 500 and length 2000 gives 25; a zero-length
                // file logs 0 instead of dividing by zero.
                SoraLog.debug(
                    "sodaDownload 文件已下载${if (file.length() > 0) (100 * range / file.length()).toInt() else 0}%  range:" + range +
                        ", fileLength:" + file.length()
                )
                // When the stored value equals the file length, the file counts as finished:
                // onComplete fires directly with an empty url and the Downloader is not started.
                // An existing empty file with nothing stored also matches, since 0 equals 0.
                if (range == file.length()) {
                    SoraLog.debug("sodaDownload 上次文件已下载完成")
                    listener.onComplete("", path)
                    return
                }
            }
            KibanaManager.instance.reportDownload(
                mutableMapOf<String, Any>(
                    "step" to "startDownloadWithBreakpoint",
                    "url" to url,
                    "path" to path,
                    "range" to range
                )
            )
            // Passes range as the resume offset along with the flag. The proxy, not the caller's
            // listener, is registered, so every callback goes through getListener.
            downloader.setListener(proxyListener)
                .downloadFromBreakpoint(url, path, fromBreakpoint, range)
        } else {
            // Without breakpoint support, the two-argument overload is used and no stored value is
            // read.
            downloader.setListener(proxyListener).downloadFromBreakpoint(url, path)
        }
    }

    val isDownloading: Boolean
        /**
         * 正在下载
         */
        get() {
            val runtimeDirector = SodaDownloader.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "28a78d09",
                    2
                )
            ) {
                return runtimeDirector.invocationDispatch("28a78d09", 2, this) as Boolean
            }
            return downloader.isDownloading
        }

    /**
     * Uses redirect index 0; when the Downloader is idle it does nothing, and the stored fields
     * stay so resume can restart later.
     */
    fun cancel() {
        val runtimeDirector = SodaDownloader.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                "28a78d09",
                0
            )
        ) {
            runtimeDirector.invocationDispatch("28a78d09", 0, this)
            return
        }
        if (downloader.isDownloading) {
            downloader.cancel()
        }
    }


    /**
     * 代理监听回调
     */
    private val proxyListener: DownloadListener = object : DownloadListener {
        // Each proxy callback has its own index under the second key and forwards to getListener
        // of the outer instance, so the listener stored by the latest download gets the event; a
        // null listener drops it.
        override fun onProgress(progress: Int) {
            val runtimeDirector = SodaDownloader.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "18a2ed73",
                    1
                )
            ) {
                runtimeDirector.invocationDispatch(
                    "18a2ed73", 1, this,
                    progress
                )
                return
            }
            getListener(this@SodaDownloader)?.onProgress(progress)
        }

        // Passes the url and path given by the Downloader unchanged, unlike the early-complete
        // path in download, which sends an empty url.
        override fun onComplete(url: String, path: String) {
            val runtimeDirector = SodaDownloader.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "18a2ed73",
                    2
                )
            ) {
                runtimeDirector.invocationDispatch(
                    "18a2ed73", 2, this,
                    url,
                    path
                )
                return
            } else {
                getListener(this@SodaDownloader)?.onComplete(url, path)
            }
        }

        override fun onStart() {
            val runtimeDirector = SodaDownloader.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "18a2ed73",
                    0
                )
            ) {
                runtimeDirector.invocationDispatch("18a2ed73", 0, this)
                return
            }
            getListener(this@SodaDownloader)?.onStart()
        }

        // Forwards the error text and the isSpaceNotEnough flag exactly as received.
        override fun onError(url: String, errorInfo: String, isSpaceNotEnough: Boolean) {
            val runtimeDirector = SodaDownloader.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "18a2ed73",
                    3
                )
            ) {
                runtimeDirector.invocationDispatch(
                    "18a2ed73", 3, this,
                    url,
                    errorInfo,
                    isSpaceNotEnough
                )
                return
            }
            getListener(this@SodaDownloader)?.onError(url, errorInfo, isSpaceNotEnough)
        }
    }
}
