/*
 * Runs one okhttp3 call, either blocking through execute or queued through enqueue, and turns the
 * raw OkHttp response into a Response<T> by parsing it in parseResponse and converting the body
 * with the NetClient converter found for the given Type. Each instance can run only once, and the
 * executed flag is checked and set under the instance monitor. A creationFailure passed to the
 * constructor stops either path before anything is sent: the exception handlers are notified and
 * the failure is reported as the error. cancel can be called at any time, and a cancel that comes
 * before sending is applied to the raw call just before it is executed or queued.
 */
package com.landaren.combo.net.okhttp


import com.landaren.combo.log.ILogger
import com.landaren.combo.log.LoggerFactory
import com.landaren.combo.net.ICall
import com.landaren.combo.net.ICallback
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.Response

import java.io.IOException
import java.lang.reflect.Type
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response as ResponseTemp
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio

open class OkHttpCall<T>(
    private val type: Type,
    private val netClient: NetClient,
    private val realClient: OkHttpClient,
    private val request: Request,
    private val exceptionHandlers: ArrayList<NetClient.IExceptionHandler>,
    private val creationFailure: Throwable? = null
) : ICall<T> {
    private val logger: ILogger = LoggerFactory.getLogger("combo_net")
    /**
     * The OkHttp call is built once, when the object is constructed; clone builds a fresh instance
     * and so a fresh raw call.
     */
    private val rawCall = realClient.newCall(request)
    private var executed: Boolean = false

    /**
     * Volatile, so isCanceled and the run paths can read it without taking the monitor.
     */
    @Volatile
    private var canceled = false

    /**
     * Exceptions thrown by the callback's own onFailure are logged and swallowed, so they never
     * escape into OkHttp's callback thread or the caller.
     */
    private fun callFailure(callback: ICallback<T>, e: Throwable) {
        
        try {
            callback.onFailure(this@OkHttpCall, e)
        } catch (t: Throwable) {
            logger.e(t.stackTraceToString())
        }
    }

    private fun converterResponse(type: Type, body: ResponseBody): T? {
        
        return netClient.findResponseBodyConverter<T>(type).convert(body)
    }

    /**
     * The flag is set before taking the lock, so a call that has not started yet sees it and
     * cancels its raw call when it runs.
     */
    override fun cancel() {

        canceled = true

        synchronized(this) {
            rawCall.cancel()
        }
    }

    override fun enqueue(callback: ICallback<T>) {

        synchronized(this) {
            // A second enqueue or execute on the same instance fails this check with
            // IllegalStateException.
            check(!executed) { "Already executed." }

            executed = true
        }
        // The callback is told first, then every handler in list order; the raw call is never
        // queued.
        if (creationFailure != null) {
            callFailure(callback, creationFailure)
            exceptionHandlers.forEach {
                it.onError(creationFailure)
            }
            return
        }

        if (canceled) {
            rawCall.cancel()
        }

        rawCall.enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {

                callFailure(callback, e)
            }

            // Parse or conversion errors go to onFailure, and non-2xx responses arrive as
            // HttpException wrapping the Response. Anything thrown by the callback itself is
            // printed and dropped.
            override fun onResponse(call: okhttp3.Call, rawResponse: ResponseTemp) {

                var response: Response<T>
                try {
                    response = parseResponse(rawResponse)
                } catch (e: Throwable) {
                    callFailure(callback, e)
                    return
                }
                try {
                    if (response.isSuccessful()) {
                        callback.onResponse(this@OkHttpCall, response)
                    } else {
                        callback.onFailure(
                            this@OkHttpCall,
                            com.landaren.combo.net.rxadapter.HttpException(response)
                        )
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        })
    }

    /**
     * Every Exception is returned as Response.error rather than thrown, including the
     * already-executed check failure and any I/O error from the blocking call.
     */
    override fun execute(): Response<T> {

        try {
            synchronized(this) {
                check(!executed) { "Already executed." }
                executed = true
            }

            // Handlers are told about creationFailure, and it is returned as an error without sending.
            if (creationFailure != null) {
                exceptionHandlers.forEach {
                    it.onError(creationFailure)
                }
                return Response.error<T>(throwable = creationFailure)
            }

            if (canceled) {
                rawCall.cancel()
            }
            // Blocks the current thread until OkHttp returns a response or throws.
            return parseResponse(rawCall.execute())
        } catch (e: Exception) {
            return Response.error<T>(throwable = e)
        }
    }


    /**
     * The volatile flag answers quickly; otherwise the raw call is asked under the lock.
     */
    override fun isCanceled(): Boolean {

        if (canceled) {
            return true
        }

        synchronized(this) {
            return rawCall.isCanceled()
        }
    }

    @Synchronized
    override fun isExecuted(): Boolean {

        return executed
    }

    @Throws(IOException::class)
    fun parseResponse(rawResponse: ResponseTemp): Response<T> {

        // A missing body throws here, so execute returns it as an error and enqueue passes it to
        // onFailure.
        val rawBody = rawResponse.body() ?: throw RuntimeException("okhttp3 response body == null, it should not happened")

        // Remove the body's source (the only stateful object) so we can pass the response along.
        val response = rawResponse
            .newBuilder()
            .body(
                NoContentResponseBody(
                    rawBody.contentType(),
                    rawBody.contentLength()
                )
            ).build()

        val code = response.code()
        // Only 200 through 299 go on to conversion; for example, 404 or 199 returns Response.error
        // with the stripped response, and the converter is never called.
        if (code < 200 || code >= 300) {
            // Buffer the entire body to avoid future I/O.
            val buffer = Buffer()
            rawBody.source().readAll(buffer)
            return Response.error<T>(response)
        }

        // 204 and 205 succeed with a null body, the raw body is closed, and the converter is
        // skipped.
        if (code == 204 || code == 205) {
            rawBody.close()
            return Response.success<T>(null, response)
        }

        // The wrapper records any IOException raised while the converter reads the stream.
        val catchingBody = ExceptionCatchingRequestBody(rawBody)
        try {
            val body = converterResponse(type, catchingBody)
            return Response.success(body, response)
        } catch (e: RuntimeException) {
            // If the underlying source threw an exception, propagate that rather than indicating it was
            // a runtime exception.
            catchingBody.throwIfCaught()
            // If no IOException was recorded, the converter's own RuntimeException is rethrown
            // unchanged.
            throw e
        }

    }

    @Synchronized
    override fun request(): Request {

        return rawCall.request()
    }

    /**
     * The copy has the same arguments but a new raw call, executed set to false and no cancel
     * flag, so it can be run even after this instance has been used or canceled.
     */
    override fun clone(): OkHttpCall<T> {

        return OkHttpCall(type, netClient, realClient, request, exceptionHandlers, creationFailure)
    }

    /**
     * Wraps a [ResponseBody] and records any [IOException] thrown while reading its [source].
     */
    internal class ExceptionCatchingRequestBody(private val delegate: ResponseBody) : ResponseBody() {
        /**
         * Holds the latest IOException raised by a read; throwIfCaught rethrows it after
         * conversion fails.
         */
        var thrownException: IOException? = null
        override fun contentType(): MediaType? {

            return delegate.contentType()
        }

        override fun contentLength(): Long {

            return delegate.contentLength()
        }

        @Throws(IOException::class)
        override fun close() {

            delegate.close()
        }

        /**
         * Each call wraps the delegate's source in a new buffer whose reads pass straight through,
         * except that a failing read stores its IOException before rethrowing it.
         */
        override fun source(): BufferedSource {

            val s = delegate.source()
            return Okio.buffer(object : ForwardingSource(s) {
                @Throws(IOException::class)
                override fun read(sink: Buffer, byteCount: Long): Long {
                    try {
                        return super.read(sink, byteCount)
                    } catch (e: IOException) {
                        thrownException = e
                        throw e
                    }
                }
            })
        }

        @Throws(IOException::class)
        fun throwIfCaught() {

            if (thrownException != null) {
                throw thrownException!!
            }
        }
    }

    /** A [ResponseBody] that only carries the content type and length; its source cannot be read. */
    internal class NoContentResponseBody(
        private val contentType: MediaType?,
        private val contentLength: Long
    ) : ResponseBody() {
        override fun contentType(): MediaType? {

            return contentType
        }

        override fun contentLength(): Long {

            return contentLength
        }

        /**
         * Anything that later reads the body of the stripped response fails here, while
         * contentType and contentLength still return the original values.
         */
        override fun source(): BufferedSource {

            throw IllegalStateException("Cannot read raw response body of a converted body.")
        }
    }

}
