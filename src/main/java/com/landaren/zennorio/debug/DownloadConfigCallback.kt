/*
 * OkHttp callback for a config download that caches the response body through RuntimeConfigManager
 * and reports the outcome in a button's text. OkHttp runs these methods off the main thread, so
 * every button change is posted to mainHandler. Each method and each posted block checks the
 * shared runtimeDirector with its own index under one key: 0 for failure, 1 for response, and 2 to
 * 5 for the posted updates. A redirect replaces only that one step.
 */
package com.landaren.zennorio.debug

import android.widget.Button
import app.util2.mainHandler
import app.web.RuntimeConfigManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
@property button: Button
@property context: MiHoYoDebugPage
 */
class DownloadConfigCallback(
    private val button: Button,
    private val context: MiHoYoDebugPage
) : Callback {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Network errors end here, and the button is switched to the "download failed, tap to retry"
     * text.
     */
    override fun onFailure(call: Call, e: IOException) {
        val runtimeDirector = DownloadConfigCallback.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("6c04905c", 0)) {
            runtimeDirector.invocationDispatch("6c04905c", 0, this, call, e)
            return
        } else {
            mainHandler.post {
                val runtimeDirector1 = DownloadConfigCallback.runtimeDirector
                if (runtimeDirector1 != null && runtimeDirector1.isRedirect("6c04905c", 2)) {
                    runtimeDirector1.invocationDispatch("6c04905c", 2, null, button)
                    return@post
                } else {
                    button.text = "配置下载失败，点击重试"
                }
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        val runtimeDirector = DownloadConfigCallback.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("6c04905c", 1)) {
            runtimeDirector.invocationDispatch("6c04905c", 1, this, call, response)
            return
        }

        // isSuccessful covers status codes 200 to 299. Any other code closes the response unread
        // and shows the failure text.
        if (response.isSuccessful) {
            // string() reads the whole body and closes it. A null body falls through to the
            // failure branch below.
            response.body()?.string()?.let {
                // The config is saved before the success text is posted, so the button reports
                // "download succeeded, restart to apply" only after saveCachedConfig returns.
                RuntimeConfigManager.saveCachedConfig(context.context, it)
                mainHandler.post {
                    val runtimeDirector1 = DownloadConfigCallback.runtimeDirector
                    if (runtimeDirector1 != null && runtimeDirector1.isRedirect("6c04905c", 4)) {
                        runtimeDirector1.invocationDispatch("6c04905c", 4, null, button)
                        return@post
                    } else {
                        button.text = "配置下载成功，重启生效"
                    }
                }
            } ?: run {
                mainHandler.post {
                    val runtimeDirector1 = DownloadConfigCallback.runtimeDirector
                    if (runtimeDirector1 != null && runtimeDirector1.isRedirect("6c04905c", 5)) {
                        runtimeDirector1.invocationDispatch("6c04905c", 5, null, button)
                        return@post
                    } else {
                        button.text = "配置下载失败，点击重试"
                    }
                }
            }
        } else {
            response.close()
            mainHandler.post {
                val runtimeDirector1 = DownloadConfigCallback.runtimeDirector
                if (runtimeDirector1 != null && runtimeDirector1.isRedirect("6c04905c", 3)) {
                    runtimeDirector1.invocationDispatch("6c04905c", 3, null, button)
                    return@post
                } else {
                    button.text = "配置下载失败，点击重试"
                }
            }
        }
    }
}
