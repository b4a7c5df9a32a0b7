/*
 * Records HTTP exchanges passing through OkHttp. While open, each response is turned into a
 * WolfHttpLogInfo by HttpLogBuilder and queued with WolfStorage.insertAsync; invalid entries are
 * dropped and logging errors are swallowed, so the response is still returned. A failure in
 * chain.proceed is stored as an error entry and rethrown. open and close only flip the flag
 * checked after each response. startNanos keeps the start of the latest intercepted request for
 * the public logRequest overload.
 */
package wolf.monitor

import android.content.Context
import app.storage2.WolfStorage
import app.wolf.FeatureCatalog
import app.wolf.WolfFeatureController
import app.wolf.WolfLog
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import wolf.httplog.HttpLogBuilder

/**
 * OkHttp的Interceptor
 * 用来保存接口Log
 */

class HttpLogInterceptor(private var bOpen : Boolean =  false) : WolfFeatureController, Interceptor{

    //记录上一次请求的时间戳
    private var startNanos: Long = System.nanoTime()

    override fun setOpen(bOpen: Boolean) {
        this.bOpen = bOpen
    }

    override fun open(context: Context) {
        setOpen(true)
    }

    override fun close() {
        setOpen(false)
    }

    override fun getFeature(): WolfFeatureController.Feature {
        return FeatureCatalog.name
    }

    override fun isOpen(): Boolean {
        return bOpen
    }

    fun recordResponse(request: Request, response: Response){
    }

    fun logRequest(request: Request, response: Response){
        // Uses the start time of the most recent intercept call, which need not be this request's.
        logRequest(request, response, startNanos)
    }

    private fun logRequest(request: Request, response: Response, startNanos: Long){
        try {
            WolfLog.log("startNs:$startNanos")
            val logInfo: WolfHttpLogInfo = HttpLogBuilder.buildLogInfo(request, response, startNanos)
            if (!logInfo.isvalid()){
                return
            }
            WolfLog.log("logInfo time:${logInfo.time} path:${logInfo.path}")
            WolfStorage.insertAsync(logInfo)

        }catch (e : Exception){
            e.printStackTrace()
            WolfLog.logTagged("wolf-monitor", "WolfHttpLogInterceptor error : ${Unit}")
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The local copy keeps this request's timing even if another call overwrites the field.
        val requestStartNanos = System.nanoTime()
        startNanos = requestStartNanos

        try {
            val response = chain.proceed(request)
            if (!isOpen()){
                return response
            }
            logRequest(request, response, requestStartNanos)
            recordResponse(request, response)
            return response
        }  catch (e : Exception){
            // Runs whether or not the interceptor is open.
            val httpLogInfo = HttpLogBuilder.buildErrorInfo(request, e)
            WolfStorage.insertAsync(httpLogInfo)
            throw e
        }
    }
}
