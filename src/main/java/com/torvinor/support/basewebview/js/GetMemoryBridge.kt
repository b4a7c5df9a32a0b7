/*
 * Reports the free Java heap and free device RAM in megabytes to the page's callback, together
 * with the starting values held by AutoTestConfig. A null view or any thrown error yields retcode
 * -1 with zeros in every field. Nothing is sent when callbackName is null. Apart from the
 * null-view case, the call is then reported to the H5 log on the main thread.
 */
package com.torvinor.support.basewebview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.torvinor.support.basewebview.autotest.AutoTestConfig
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import app.device2.DeviceUtils2
import org.json.JSONObject

class GetMemoryBridge : BaseCallbackBridge() {
    override fun invoke(view: WebView?, data: JSONObject?, callbackName: String?, type: WebviewType?, name: String?) {
        run {
            callbackName?.let {
                try {
                    if (view == null) {
                        callback(
                            view, callbackName,  -1, "webview is null", mapOf(
                                "availableJavaHeapMemory" to 0,
                                "availableMemory" to 0,
                                "beginMemory" to 0,
                                "beginJavaHeapMemory" to 0,
                                "beginTime" to 0
                            )
                            , type , name

                        )
                        // run and let are inline lambdas, so this returns from invoke itself and
                        // the null-view case skips the log report below.
                        return
                    }

                    val availableJavaHeap = DeviceUtils2.getAvailableJavaHeap()
                    // Negative readings are clamped to 0. Otherwise integer division by 1024*1024
                    // applies, so 268,435,456 gives 256 and anything below 1,048,576 gives 0.
                    val availableJavaHeapMem: Long = if (availableJavaHeap < 0) 0 else availableJavaHeap / (1024 * 1024)
                    val availableRam = DeviceUtils2.getAvailableRam(view.context)
                    val availableMem: Long = if (availableRam < 0) 0 else availableRam / (1024 * 1024)

                    callback(
                        view, callbackName,  0, "", mapOf(
                            "availableJavaHeapMemory" to availableJavaHeapMem,
                            "availableMemory" to availableMem,
                            "beginMemory" to AutoTestConfig.INSTANCE.beginMemory,
                            "beginJavaHeapMemory" to AutoTestConfig.INSTANCE.beginJavaHeapMemory,
                            "beginTime" to AutoTestConfig.INSTANCE.beginTime
                        )
                        , type , name
                    )
                } catch (e: Throwable) {
                    // Any Throwable, including one from the device readers, is answered with -1
                    // and the exception's message.
                    callback(
                        view, callbackName,  -1, e.message, mapOf(
                            "availableJavaHeapMemory" to 0,
                            "availableMemory" to 0,
                            "beginMemory" to 0,
                            "beginJavaHeapMemory" to 0,
                            "beginTime" to 0
                        )
                        , type , name
                    )
                }
            }

            Handler(Looper.getMainLooper()).post {
                WebviewH5Log.jsReport("GetMemoryBridge" , view?.url , view?.originalUrl ,callbackName)
            }
        }
    }
}
