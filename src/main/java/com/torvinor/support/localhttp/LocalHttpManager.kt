/*
 * Keeps one shared server and one dedicated handler thread. Start and stop requests are posted to
 * that thread, so they run one after another in the order they were called and off the caller's
 * thread.
 */
package com.torvinor.support.localhttp

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.torvinor.framework.utils.ComboLog

class LocalHttpManager private constructor() {
    /**
     * Written by the thread that calls init and read on the work thread.
     */
    @Volatile
    var server: WiMoTransferServer? = null
    var isInit = false
    var workHandler: Handler? = null

    init {
        val thread = HandlerThread("local_http_thread").apply {
            start()
        }
        workHandler = Handler(thread.looper)
    }

    object LocalHttpHolder {
        private val instance = LocalHttpManager()
        fun getInstance() = instance
    }

    companion object {
        private val instance = LocalHttpHolder.getInstance()

        fun getInstance() = instance
    }

    fun init(context: Context) {
        // Repeated calls do nothing, but if creating the server throws, isInit stays false and a
        // later call tries again.
        if (isInit) {
            return
        }
        try {
            server = WiMoTransferServer(context)
            isInit = true
        } catch (e: Exception) {
            ComboLog.e("local http key store failed", e)
        }
    }

    fun start() {
        workHandler?.post {
            try {
                // Avoids calling start on a server that is already running.
                if (server?.isAlive == true) {
                    ComboLog.w("server is alive")
                    return@post
                }
                server?.start()
            } catch (e: Exception) {
                ComboLog.d("start server failed", e)
            }
        }
    }

    fun stop() {
        // Queued behind any earlier start on the same thread, so a start followed by a stop runs
        // in that order.
        workHandler?.post {
            try {
                server?.closeAllConnections()
            } catch (e: Exception) {
                ComboLog.d("stop server failed", e)
            }
        }
    }
}
