/*
 * Downloads a file to a given path with OkHttp, skips the download when the existing file already
 * has the expected MD5, and reports the result on the main thread. start does its file checks on a
 * dedicated HandlerThread, then enqueues the request; the body is written to "<path>.tmp", hashed,
 * and renamed over the target only on a hash match. clean and clearFont post to the same thread,
 * so they run in order with those checks. One instance is shared through DownloadHolder and the
 * companion's instance. Each member first asks m__m whether its index is redirected.
 */
package com.landaren.combo.font

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import com.torvinor.support.base.getMd5
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import Shared.EmptyArgs

class DownloadHelper private constructor() {
    /**
     * Used by back so every result callback runs on the main looper, whichever thread finished the
     * work.
     */
    private val mMainHanlder: Handler = Handler(Looper.getMainLooper())

    /**
     * The getter and setter use indexes 0 and 1; resetKeepAliveConnectTime writes through the
     * setter, so a redirected setter leaves the stored client unchanged.
     */
    var mOkHttpClient: OkHttpClient = OkHttpClient().newBuilder()
        .connectTimeout(40, TimeUnit.SECONDS) //设置连接超时时间
        .readTimeout(60, TimeUnit.SECONDS) //设置读取超时时间
        .connectionPool(ConnectionPool(5, 20, TimeUnit.SECONDS))
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()
        get() {
            if (m__m != null && m__m!!.isRedirect(0)) {
                return m__m!!.invocationDispatch(0, this, EmptyArgs.EMPTY) as OkHttpClient
            }
            return field
        }
        set(value) {
            if (m__m != null && m__m!!.isRedirect(1)) {
                m__m!!.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * Assigned in init; work posted here runs one task at a time in post order.
     */
    private val md5Handler: Handler
    fun resetKeepAliveConnectTime(time: Int) {
        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this, arrayOf(time))
            return
        }
        // newBuilder keeps the timeouts and swaps in a new pool of up to 5 idle connections kept
        // for time seconds, e.g. 30 keeps idle sockets 30 s instead of 20.
        mOkHttpClient = mOkHttpClient
            .newBuilder()
            .connectionPool(ConnectionPool(5, time.toLong(), TimeUnit.SECONDS))
            .build()
    }

    private fun back(success: Boolean, msg: String?, callback: (Boolean, String?) -> Unit) {
        if (m__m != null && m__m!!.isRedirect(6)) {
            m__m!!.invocationDispatch(6, this, arrayOf(success, msg, callback))
            return
        }
        mMainHanlder.post { callback.invoke(success, msg) }
    }

    /**
     * Logs the detail and records it as an event under the single key "DownloadHelper".
     */
    private fun kibanaReport(detail: String) {
        if (m__m != null && m__m!!.isRedirect(7)) {
            m__m!!.invocationDispatch(7, this, arrayOf(detail))
            return
        }
        LogUtils.d("kibanaReport :$detail")
        H5LogProxy.recordEvent(
            mapOf(
                "DownloadHelper" to detail
            )
        )
    }

    fun start(
        url: String,
        path: String,
        md5: String?,
        callback: (Boolean, String?) -> Unit
    ) {
        if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this, arrayOf(url, path, md5, callback))
            return
        }
        // Lowercased once for the hash comparisons and reports; callbacks still receive the
        // caller's original md5.
        val tempMd5 = md5?.lowercase(Locale.getDefault())
        val file = File(path)
        md5Handler.post(Runnable {
            //判断本地是否存在文件并且与md5是否相同。
            if (file.exists()) {
                // With a null or empty expected hash this check is skipped, so an existing file is
                // always downloaded again.
                if (!TextUtils.isEmpty(tempMd5) && file.getMd5() == tempMd5) {
                    //存在，并且md5相同，不用下载了，直接返回，说明已经下载好了
                    back(true, md5, callback)
                    return@Runnable
                }
            } else {
                //不存在。创建
                val parent = file.parentFile
                // Makes the directory so the temp file beside the target can be opened later.
                if (!parent.exists()) {
                    parent.mkdirs()
                }
            }
            // Enqueued, so both callbacks below run on OkHttp's dispatcher thread rather than the
            // md5 thread.
            val mCurrentCall = mOkHttpClient.newCall(
                Request.Builder()
                    .url(url)
                    .build()
            )
            mCurrentCall.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    kibanaReport("download file $url failed , path is $path,md5 is $tempMd5,the exception is $e")
                    back(false, md5, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Only status 200 counts; any other code, including other 2xx codes, is
                    // reported and returns failure.
                    if (response.code() != 200) {
                        kibanaReport("download file $url failed , path is $path,md5 is $tempMd5,the code is ${response.code()} and the msg is ${response.message()}")
                        response.close()
                        back(false, md5, callback)
                        return
                    }
                    val buf = ByteArray(2048)
                    val body: ResponseBody? = response.body()
                    val `is`: InputStream = body?.byteStream() ?: run {
                        back(false, md5, callback)
                        return
                    }
                    //先下载到临时文件，md5校验通过后再替换目标文件
                    val tempFile = File("$path.tmp")
                    var fos: FileOutputStream? = null
                    try {
                        fos = FileOutputStream(tempFile)
                        var len = 0
                        // Copies in 2048-byte chunks until read returns -1 at end of stream.
                        while (`is`.read(buf).also { len = it } != -1) {
                            fos.write(buf, 0, len)
                        }
                        fos.flush()
                        fos.close()
                        `is`.close()
                        val currentMD5 = tempFile.getMd5()
                        // On a match the old target is deleted before the rename; on a mismatch
                        // only the temp file is removed and the target stays as it was.
                        if (currentMD5 == tempMd5) {
                            if (file.exists()) {
                                file.delete()
                            }
                            tempFile.renameTo(file)
                            back(true, md5, callback)
                        } else {
                            kibanaReport("md5 is not right,url is $url,md5 is $tempMd5,the download md5 is $currentMD5,the path is $path")
                            tempFile.delete()
                            back(false, md5, callback)
                        }
                    } catch (e: IOException) {
                        kibanaReport("save file io exception $e")
                        back(false, md5, callback)
                    } finally {
                        // Covers the exception path where fos was opened but not yet closed; the
                        // second close after a normal close is caught and ignored.
                        try {
                            fos?.close()
                        } catch (ignored: IOException) {
                        }
                        // Closing the response releases its connection back to the client's pool.
                        response.close()
                    }
                }
            })
        })
    }

    /**
     * 清空本地path字体文件
     *
     * @param path 本地路径
     */
    fun clean(path: String) {
        if (m__m != null && m__m!!.isRedirect(4)) {
            m__m!!.invocationDispatch(4, this, arrayOf(path))
            return
        }
        // Posted to the md5 thread, so the delete runs after any start checks already queued
        // there.
        md5Handler.post {
            try {
                val crashLog = File(path)
                if (crashLog.exists()) {
                    crashLog.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 在md5工作线程中清理字体文件
     *
     * @param runnable 清理字体的工作
     */
    fun clearFont(runnable: Runnable) {
        if (m__m != null && m__m!!.isRedirect(5)) {
            m__m!!.invocationDispatch(5, this, arrayOf(runnable))
            return
        }
        md5Handler.post(runnable)
    }

    /**
     * The instance is created when this object is first accessed; its m__m is separate from the
     * companion's.
     */
    object DownloadHolder {
        @JvmField
        var m__m: RuntimeDirector? = null
        val holder: DownloadHelper = DownloadHelper()
            get() = if (m__m != null && m__m!!.isRedirect(0)) m__m!!.invocationDispatch(
                0,
                this,
                EmptyArgs.EMPTY
            ) as DownloadHelper else field
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Reads DownloadHolder.holder once when the companion is initialized, so both getters
         * return the same object unless redirected.
         */
        val instance: DownloadHelper = DownloadHolder.holder
            get() = if (m__m != null && m__m!!.isRedirect(0)) m__m!!.invocationDispatch(
                0,
                this,
                EmptyArgs.EMPTY
            ) as DownloadHelper else field
    }

    /**
     * The thread must be started before its looper is read; it is not quit anywhere here, so it
     * runs for the life of the process.
     */
    init {
        val md5Thread = HandlerThread("sdk_download_md5")
        md5Thread.start()
        md5Handler = Handler(md5Thread.looper)
    }
}
