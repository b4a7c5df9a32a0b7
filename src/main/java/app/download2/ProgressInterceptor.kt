/*
 * Wraps HTTP response bodies in a ProgressResponseBody bound to a DownloadListener. intercept
 * proceeds with the request, swaps in the wrapper and keeps it in progressBody, while
 * notifyProgress sets whether the wrapper has progress enabled. Each method first asks the static
 * m__m director about a redirect and, if one applies, returns its dispatched result instead.
 */
package app.download2

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor(downloadListener: DownloadListener) : Interceptor {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    fun isNotifyProgress(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("5d2c7951", 1) == true) {
            runtimeDirector.invocationDispatch("5d2c7951", 1, this) as Boolean
        } else {
            this.notifyProgress
        }
    }

    fun setNotifyProgress(flag: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("5d2c7951", 0) == true) {
            runtimeDirector.invocationDispatch("5d2c7951", 0, this, flag)
        } else {
            this.notifyProgress = flag
        }
    }

    @JvmField
    var progressBody: ProgressResponseBody? = null

    @JvmField
    var notifyProgress: Boolean = true

    @JvmField
    var downloadListener: DownloadListener? = downloadListener

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("5d2c7951", 2) == true) {
            return runtimeDirector.invocationDispatch("5d2c7951", 2, this, chain) as Response
        }

        val response = chain.proceed(chain.request())
        // Responses without a body, or with no listener, pass through unchanged.
        return if (null != response.body() && null != this.downloadListener) {
            val body = ProgressResponseBody(response.body()!!, this.downloadListener!!, false)
            // The flag is copied once here, so a later setNotifyProgress call does not reach
            // bodies already built.
            body.progressEnabled = this.notifyProgress
            // Each call overwrites this, so it holds only the latest wrapper.
            progressBody = body
            return response.newBuilder().body(body).build()
        } else {
            response
        }
    }

}
