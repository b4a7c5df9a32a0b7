package com.landaren.combo.common

import com.torvinor.support.constants.KibanaAlarmCode
import com.torvinor.support.constants.NetworkErrCode
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.trace.KibanaAlarmConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RouteException
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

/**
 * OkHttp interceptor that reports the outcome of each call through H5LogProxy.alarm. Subclasses
 * can change which calls are reported via needReport and can see each report map via
 * callbackReport.
 */
open class ReportInterceptor : Interceptor {
    @JvmField
    val utf8: Charset = Charset.forName("UTF-8")

    @JvmField
    val binaryTips = "binary content"

    private fun assembleRequestBody(
        request: Request
    ): String {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            val requestBody = request.body() ?: return ""
            val headers = request.headers()
            if (bodyHasUnknownEncoding(headers)) {
                return ""
            }
            // Duplex and one-shot bodies can be written only once, so writing them here would use
            // them up before chain.proceed sends them.
            return if (requestBody.isDuplex() || requestBody.isOneShot()) {
                ""
            } else {
                val buffer = Buffer()
                //读取请求体到缓冲区
                requestBody.writeTo(buffer)
                var charset = requestBody.contentType()?.charset(StandardCharsets.UTF_8)
                if (charset == null) {
                    charset = StandardCharsets.UTF_8
                }
                //防止二进制流数据用此方法读出一堆乱码，只读取普通文本
                if (isPlaintext(buffer)) {
                    buffer.readString(charset)
                } else {
                    ""
                }
            }
        }
        return runtimeDirector.invocationDispatch(1, this, arrayOf<Any>(request)) as String
    }

    /**
     * 判断请求头中是否含有无法识别的编码（identity、gzip 以外的编码）
     * */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(7)) {
            val contentEncoding: String? = headers["Content-Encoding"]
            if (contentEncoding == null) {
                return false

            } else {
                val isKnownEncoding = contentEncoding.equals("identity", ignoreCase = true)
                        || contentEncoding.equals("gzip", ignoreCase = true)
                return !isKnownEncoding
            }
        }
        return runtimeDirector.invocationDispatch(7, this, arrayOf<Any>(headers)) as Boolean
    }

    /**
     * 判断是否为非特殊编码格式的普通文本，若是图片、视频等二进制流数据则不读取内容 */
    private fun isPlaintext(buffer: Buffer): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(5)) {
            return try {
                val prefix = Buffer()
                // Only the first min(size, 64) bytes are copied, so the caller's buffer is never
                // consumed.
                val byteCount = if (buffer.size() < 64L) buffer.size() else 64L
                buffer.copyTo(prefix, 0L, byteCount)
                // At most 16 code points are checked. A multi-byte character cut off at the
                // 64-byte limit throws EOFException, which is treated as binary.
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    // Tab, CR and LF are control characters but also whitespace, so they do not
                    // mark the content as binary.
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                true
            } catch (e: EOFException) {
                false
            }
        }
        return runtimeDirector.invocationDispatch(5, this, arrayOf<Any>(buffer)) as Boolean
    }

    private fun reportNetworkAlarm(
        alarmCode: Int,
        errorMessage: String,
        traceID: String,
        url: String,
        region: String,
        statusCode: String,
        networkCode: String,
        data: Any?,
        sentAt: Long = 0L,
        receivedAt: Long = 0L,
        reportRequestBody: String = ""
    ) {
        var alarmCode = alarmCode
        var netCode = networkCode
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(
                4,
                this,
                arrayOf<Any?>(
                    alarmCode,
                    errorMessage,
                    traceID,
                    url,
                    region,
                    statusCode,
                    netCode,
                    data,
                    sentAt,
                    receivedAt,
                    reportRequestBody
                )
            )
        } else {
            // A URL whose text contains neither marker is reported as a domain exception, whatever
            // its status code.
            if (!url.contains("acmegames") && !url.contains("acmeglobal")) {
                alarmCode = KibanaAlarmCode.CODE_NET_EXCEPTION.code
                netCode = NetworkErrCode.DOMAIN_EXCEPTION.code
            }
            val reportDataMap = mutableMapOf(
                "tk_request_id" to traceID,
                "network_url" to url,
                "network_status_code" to statusCode,
                "network_error_code" to netCode,
                "network_data" to data.toString()
            )
            if (region.isNotEmpty()) {
                reportDataMap["network_response_region"] = region
            }
            // 海外支付相关接口上报时移除金额等字段
            runCatching {
                if (ConfigCenter.currentConfig().isOversea) {
                    val baseUrlCreateOrder =
                        ConfigCenter.currentConfig().url("createOrder").substringBefore("?")
                    val baseUrlFirstPayment =
                        ConfigCenter.currentConfig().url("firstPayment").substringBefore("?")
                    if (url.startsWith(baseUrlCreateOrder) || url.startsWith(baseUrlFirstPayment)) {
                        // For createOrder and firstPayment responses, amount and price_tier are
                        // removed from the nested "data" object.
                        val element = Gson().fromJson(data.toString(), JsonObject::class.java)
                        val json = element.get("data")
                        if (json is JsonObject) {
                            json.remove("amount")
                            json.remove("price_tier")
                        }
                        reportDataMap["network_data"] = element.toString()
                    }
                }
            }
            val regex = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            regex.timeZone = TimeZone.getTimeZone("GMT")
            // Timestamps of 0 or less mean unknown and are left out. Set times are stored both as
            // raw millis and as GMT text with a literal Z.
            if (sentAt > 0) {
                val time = regex.format(Date(sentAt))
                reportDataMap["sent_request_millis"] = sentAt.toString()
                reportDataMap["sent_request_time"] = time
            }
            if (receivedAt > 0) {
                val time = regex.format(Date(receivedAt))
                reportDataMap["receive_response_millis"] = receivedAt.toString()
                reportDataMap["receive_response_time"] = time
            }
            if (reportRequestBody.isNotEmpty()) {
                reportDataMap["net_request_body"] = reportRequestBody
                runCatching {
                    if (ConfigCenter.currentConfig().isOversea) {
                        if (url.startsWith(
                                ConfigCenter.currentConfig().url("createOrder")
                                    .substringBefore("?")
                            )
                        ) {
                            // createOrder keeps the sensitive fields inside "order", while
                            // firstPayment keeps them at the top level.
                            val element = Gson().fromJson(reportRequestBody, JsonObject::class.java)
                            val json = element.get("order")
                            if (json is JsonObject) {
                                json.remove("amount")
                                json.remove("price_tier")
                            }
                            reportDataMap["net_request_body"] = element.toString()
                        }
                        if (url.startsWith(
                                ConfigCenter.currentConfig().url("firstPayment")
                                    .substringBefore("?")
                            )
                        ) {
                            val json = Gson().fromJson(reportRequestBody, JsonObject::class.java)
                            json.remove("amount")
                            json.remove("price_tier")
                            reportDataMap["net_request_body"] = json.toString()
                        }
                        // For sub-channel 4, the receipt is removed from verifyReceipt request
                        // bodies.
                        if (SDKInfo.subChannelId() == 4 && url.startsWith(
                                ConfigCenter.currentConfig().url("verifyReceipt")
                                    .substringBefore("?")
                            )
                        ) {
                            val json = Gson().fromJson(reportRequestBody, JsonObject::class.java)
                            json.remove("receipt")
                            reportDataMap["net_request_body"] = json.toString()
                        }
                    }
                }
            }
            // callbackReport sees the map before "module" is added.
            callbackReport(reportDataMap)
            reportDataMap["module"] = "network"
            H5LogProxy.alarm(alarmCode, errorMessage, reportDataMap as Map<String, @JvmSuppressWildcards Any>)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var region = ""
        var traceID = ""
        var statusCode = ""
        var errorMessage = ""
        var networkCode = NetworkErrCode.NO_ERROR
        var alarmCode = KibanaAlarmCode.CODE_SUCCESS
        var data: Any? = null
        val runtimeDirector = m__m
        return if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            val request = chain.request()
            var exception: Exception? = null
            var reportRequestBody = ""
            var response: Response? = null
            try {
                reportRequestBody = assembleRequestBody(request).toString()
                response = chain.proceed(request)
                // needReport is asked with a null exception once a response exists. Returning
                // false passes the response through unreported.
                if (!needReport(request, response, exception)) {
                    return response
                } else {
                    val url = request.url().url().toString()
                    statusCode = response.code().toString()
                    errorMessage = ""
                    try {
                        // Only 200 counts as success. Other 2xx and all 3xx codes map to
                        // CODE_NET_OTHER.
                        alarmCode = when (response.code()) {
                            200 -> KibanaAlarmCode.CODE_SUCCESS
                            in 400..499 -> KibanaAlarmCode.CODE_NET_4XX
                            in 500..599 -> KibanaAlarmCode.CODE_NET_5XX
                            else -> KibanaAlarmCode.CODE_NET_OTHER
                        }
                        // alarmCode 为成功时不展示具体的错误信息
                        errorMessage =
                            if (alarmCode != KibanaAlarmCode.CODE_SUCCESS) ("status_code:" + statusCode + ",url:" + url).toString() else ""
                        val headerMultiMap = response.headers().toMultimap()
                        if (headerMultiMap.containsKey("x-trace-id")) {
                            // toMultimap values are lists, so this stores the bracketed list form,
                            // e.g. "[abc]".
                            traceID = headerMultiMap["x-trace-id"].toString()
                        }
                        if (headerMultiMap.containsKey("x-rpc-ma_passport_region")) {
                            region = headerMultiMap["x-rpc-ma_passport_region"].toString()
                        }
                        val body = response.body()
                        val encoded = bodyEncoded(response.headers())
                        data = if (encoded || body == null) {
                            null
                        } else {
                            val source = body.source()
                            // This buffers the whole body. Reading from a clone below leaves the
                            // source buffer whole, so the caller can still read the full response.
                            source.request(Long.MAX_VALUE)
                            val buffer = source.getBuffer()
                            var charset = utf8
                            val contentType = body.contentType()
                            contentType?.charset(utf8)?.let {
                                charset = it
                            }
                            // A length of 0 means no data. An unknown length (-1) still goes on to
                            // be read.
                            if (body.contentLength() == 0L) {
                                null
                            } else {
                                if (isPlaintext(buffer)) {
                                    try {
                                        val readString = buffer.clone().readString(charset);
                                        JSONObject(
                                            readString
                                        )
                                    } catch (e: JSONException) {
                                        val errorJson = JSONObject()
                                        errorJson.put("json_error", e.message)
                                        errorJson
                                    }
                                } else {
                                    // 二进制流数据不读取内容，仅上报提示文本
                                    binaryTips
                                }
                            }
                        }
                        // The skip_report_request header only drops the request body. The call
                        // itself is still reported.
                        val shouldReport = !("true" == request.header("skip_report_request"))
                        val report = if (shouldReport) reportRequestBody else ""
                        reportNetworkAlarm(
                            alarmCode.code,
                            errorMessage,
                            traceID,
                            url,
                            region,
                            statusCode,
                            networkCode.code,
                            data,
                            response.sentRequestAtMillis(),
                            response.receivedResponseAtMillis(),
                            report
                        )
                        return response
                    } catch (e: Exception) {
                        // A failure while building the report is handled like a call failure. It
                        // is reported below and rethrown, so the response is not returned.
                        exception = e
                    }
                }
            } catch (e: Exception) {
                exception = e
                // "0" marks that no response was obtained. This also covers failures in
                // assembleRequestBody before proceed.
                statusCode = "0"
            }
            if (needReport(request, null, exception)) {
                var currentNetworkCode: NetworkErrCode
                if (exception is RouteException) {
                    currentNetworkCode = NetworkErrCode.ROUTE_EXCEPTION
                } else if (exception is UnknownHostException) {
                    currentNetworkCode = NetworkErrCode.HOST_EXCEPTION
                } else if (exception is SocketTimeoutException) {
                    currentNetworkCode = NetworkErrCode.TIMEOUT_EXCEPTION
                } else if (exception is IOException) {
                    currentNetworkCode = NetworkErrCode.IO_EXCEPTION
                } else {
                    currentNetworkCode = NetworkErrCode.UNKONOWN_EXCEPTION
                }
                if (currentNetworkCode != NetworkErrCode.NO_ERROR) {
                    alarmCode = KibanaAlarmCode.CODE_NET_EXCEPTION
                }
                val currentAlarmCode = alarmCode
                val url = request.url().url().toString()
                val message = exception!!.message.toString()
                reportNetworkAlarm(
                    currentAlarmCode.code,
                    message,
                    traceID,
                    url,
                    region,
                    statusCode,
                    currentNetworkCode.code,
                    data
                )
            }
            // Failures are always rethrown after any report, so reporting never hides an error
            // from the caller.
            throw exception!!
        } else {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any>(chain)) as Response
        }
    }

    open fun callbackReport(reportDataMap: Map<String, Any>) {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
            // By default this does nothing. Subclasses may override it to see each report.
            return
        }
        runtimeDirector.invocationDispatch(3, this, arrayOf<Any>(reportDataMap))
    }

    open fun needReport(request: Request, response: Response?, e: Exception?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(2)) {
            // The skip_report header turns reporting off for this request before any config is
            // read.
            if ("true" == request.header("skip_report")) {
                return false
            }
            if (ConfigCenter.currentConfig().isOversea) {
                try {
                    val originMiddleUrls = setOf(
                        ConfigCenter.currentConfig().url("loginUrl").substringBefore("?"),
                        ConfigCenter.currentConfig().url("tokenVerify").substringBefore("?"),
                        ConfigCenter.currentConfig().url("loginByThirdparty").substringBefore("?")
                    )
                    val url = request.url().url().toString()
                    val needNotProcessLog = originMiddleUrls.any {
                        url.startsWith(it)
                    }
                    if (needNotProcessLog) {
                        return false
                    }
                } catch (t: Throwable) {
                    return false
                }
                val lrsag = response?.headers()?.get("lrsag")
                // With no response, lrsag is null when parsed. The call is reported unless the
                // header parses to MINOR.
                val parseLrsag = LogRetentionHelper.Lrsag.parseLrsag(lrsag)
                return parseLrsag != LogRetentionHelper.Lrsag.MINOR
            }
            // Outside oversea mode, KibanaAlarmConfig decides, and the status code is null when
            // there is no response.
            return KibanaAlarmConfig.needReport(response?.code(), request.url().url().toString())
        }
        return runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(request, response, e)) as Boolean
    }

    companion object {
        /**
         * When this is set and isRedirect(n) is true, each method hands its arguments to
         * invocationDispatch with its own index (intercept 0, assembleRequestBody 1, needReport 2,
         * callbackReport 3, reportNetworkAlarm 4, isPlaintext 5, bodyEncoded 6,
         * bodyHasUnknownEncoding 7) and its own body is skipped.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private fun bodyEncoded(headers: Headers): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(6)) {
            val contentEncoding: String? = headers["Content-Encoding"]
            // Any encoding other than identity, gzip included, is not read on the response side.
            // The request side in bodyHasUnknownEncoding also accepts gzip.
            return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
        }
        return runtimeDirector.invocationDispatch(6, this, arrayOf<Any>(headers)) as Boolean
    }

}
