/*
 * Uploads batches of TrackPointInfo to a URL taken from DeviceInfoProvider's registry and reports
 * the result through a RequestListener. postTrackRequest first requires a non-blank stored
 * agreement flag, then filters points by their lrsag value against UserSession.needsAgeGate(). It
 * passes the rest to buildRequest, which serializes them with Gson and signs them with md5 and
 * hmacSha1Sign. The shared client sends the request, and isSuccessCode picks onSuccess or
 * onFailure. Each method first checks the companion's m__m and, when it is non-null and isRedirect
 * is true for that method's index, returns invocationDispatch's result instead of running its own
 * body.
 */
package app.track

import track.request.TrackRequest
import app.input.UserSession
import app.log.SoraLog
import http.interceptor.LrsagInterceptor
import tracker.DeviceInfoProvider
import app.util.Md5Utils
import track.threads.Logger
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.zennorio.track.CommonTrackBodyInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.tracker.entities.TrackPointInfo
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

class TrackRequestManager : TrackRequest() {
    companion object {
        @JvmStatic
        fun logResponse(response: String) {
            // Receives every line the logging interceptor emits; at BODY level that covers request
            // and response lines alike, each written through Logger.debug.
            val m__m = TrackRequestManager.m__m
            if (m__m != null && m__m.isRedirect("-46b27f69", 6)) {
                m__m.invocationDispatch("-46b27f69", 6, null, response)
            } else {
                Logger.debug("okhttp response : $response")
            }
        }

        /**
         * Null unless assigned elsewhere, in which case every method runs its own body; each
         * method passes its own index, 0 through 6, to isRedirect.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private val tag: String = Logger.getTag()
    private val timeoutSeconds = 15L
    private val contentType = "application/json;"
    val loggingInterceptor = HttpLoggingInterceptor {
        logResponse(it)
    }.apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    /**
     * Built once per instance with a 15-second connect and read timeout and HTTP/1.1 only.
     * Interceptors run in the order added, so the logging interceptor sees the request as
     * LrsagInterceptor passes it on.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .protocols(Collections.unmodifiableList(listOf(Protocol.HTTP_1_1)))
        .addInterceptor(LrsagInterceptor())
        .addInterceptor(loggingInterceptor)
        .build()

    override fun postTrackRequest(points: List<TrackPointInfo>, requestListener: TrackRequest.RequestListener) {
        val m__m = TrackRequestManager.m__m
        if (m__m != null && m__m.isRedirect("-46b27f69", 5)) {
            m__m.invocationDispatch("-46b27f69", 5, this, points, requestListener)
            return
        }
        // 检查是否已经同意了隐私协议
        val isDiaAgree = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).getString("comm_app_first_run_dia_agree_new", "").orEmpty()
        if (isDiaAgree.isBlank()) {
            Logger.debug(tag, "还没有同意隐私协议")
            requestListener.onFailure()
            return
        }

        val needFtc: Boolean = UserSession.needsAgeGate()
        val filteredList = mutableListOf<TrackPointInfo>()
        // Example with lrsag values 1, 0 and null: if needFtc is false the first point is dropped
        // and the other two are kept; if it is true all three are kept. Points whose body is not a
        // CommonTrackBodyInfo are kept untouched.
        points.forEach {
            try {
                val cBody = it.uploadContent?.logInfo?.getcBody() as? CommonTrackBodyInfo
                SoraLog.debug(tag, "TrackRequestManager postTrackRequest: needFtc = $needFtc, lrsag = ${cBody?.lrsag}")
                cBody?.apply {
                    // 如果不需要 ftc 且 lrsag == 1，则丢弃此条数据
                    if (this.lrsag == 1 && !needFtc) {
                        SoraLog.debug(tag, "TrackRequestManager postTrackRequest: 丢弃此条数据，needFtc = $needFtc, lrsag = ${this.lrsag}")
                        return@forEach
                    }
                    // 在实际发送之前擦除字段
                    this.lrsag = null
                }
                filteredList.add(it)
            } catch (e: Exception) {
                // Any exception while reading or logging the body keeps the point rather than
                // dropping it.
                filteredList.add(it)
            }
        }
        // 如果过滤后为空且原数组不为空，代表全部被丢弃，直接回调成功
        if (filteredList.isEmpty() && points.isNotEmpty()) {
            SoraLog.debug(tag, "TrackRequestManager postTrackRequest: 全部u13数据被丢弃，直接回调成功")
            requestListener.onSuccess()
            return
        }

        val registry = DeviceInfoProvider.getRegistry()
        val urlString: String? = registry?.getUploadUrl()

        urlString?.let { url ->
            Logger.debug(tag, "target url : ${urlString} 准备发射 ${filteredList.size} 个点位到服务器！  current execute thread is : ${Thread.currentThread().name}  ")

            val request = buildRequest(url, filteredList)

            try {
                // 请求返回
                val response = client.newCall(request).execute()

                // 返回码
                val responseCode = response.code()

                // 关闭资源
                response.body()?.close()

                // 上传成功
                if (isSuccessCode(responseCode)) {
                    Logger.debug(tag, "发射成功! 服务器返回码是： $responseCode")
                    requestListener.onSuccess()
                } else {
                    Logger.debug(tag, "track request failed, response code is $responseCode")
                    requestListener.onFailure()
                }
            } catch (e: Exception) {
                Logger.debug(tag, "track request exception ${e.message}")
                requestListener.onFailure()
            }
        }

    }

    fun buildRequest(actUrl: String, actTrackDataList: List<TrackPointInfo>): Request {
        val m__m = TrackRequestManager.m__m
        if (m__m != null && m__m.isRedirect("-46b27f69", 1)) {
            return m__m.invocationDispatch("-46b27f69", 1, this, actUrl, actTrackDataList) as Request
        } else {
            // The same JSON string is hashed and sent as the body, so CONTENT-MD5 always matches
            // the bytes posted.
            val jsonString = getGson().toJson(actTrackDataList)
            val md5String = jsonString.md5()
            // Whole seconds since the epoch, e.g. 1234567 ms gives "1234".
            val time = (System.currentTimeMillis() / 1000).toString()

            // 存储请求头
            val headers = mapOf(
                "cms-signature" to "hmac-sha1",
                "CONTENT-TYPE" to "application/json",
                "CONTENT-MD5" to md5String,
                "DATE" to time
            )

            // Joins the method and four header values with newlines, e.g.
            // "POST\n<md5>\napplication/json\n1234\nhmac-sha1", which is what hmacSha1Sign signs.
            val signStrSB =
                "POST\n${headers["CONTENT-MD5"]}\n${headers["CONTENT-TYPE"]}\n${headers["DATE"]}\n${headers["cms-signature"]}"
            val requestBuilder = Request.Builder().url(actUrl)

            // 添加请求头
            headers.forEach { (key, value) ->
                requestBuilder.addHeader(key, value)
            }

            // 添加 Authorization 头
            val signStr = signStrSB
            val authStr = signStr.hmacSha1Sign()
            // 添加 Authorization 到请求头
            requestBuilder.addHeader("Authorization", authStr)

            // A null media type leaves the body without its own content type, so the explicit
            // CONTENT-TYPE header carries it; OkHttp encodes the string as UTF-8.
            return requestBuilder
                .post(
                    RequestBody.create(
                        null,
                        jsonString
                    )
                )
                .build()
        }
    }

    fun String.md5(): String {
        val m__m = TrackRequestManager.m__m
        if (m__m != null && m__m.isRedirect("-46b27f69", 2)) {
            return m__m.invocationDispatch("-46b27f69", 2, this@TrackRequestManager, this) as String
        } else {
            // Hashes the string's UTF-8 bytes and returns the digest as a lowercased hex string
            // from Md5Utils.toHexString.
            val md = MessageDigest.getInstance("MD5")
            md.update(this.toByteArray())
            return Md5Utils.toHexString(md.digest()).lowercase()
        }
    }

    fun String.hmacSha1Sign(): String {
        val m__m = TrackRequestManager.m__m
        if (m__m != null && m__m.isRedirect("-46b27f69", 3)) {
            return m__m.invocationDispatch("-46b27f69", 3, this@TrackRequestManager, this) as String
        } else {
            // The key comes from the registry's sign key; if the registry or key is null,
            // SecretKeySpec throws IllegalArgumentException.
            val keySpec = SecretKeySpec(
                DeviceInfoProvider.getRegistry()?.getSignKey()?.toByteArray(),
                "HmacSHA1"
            )
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(keySpec)
            val rawHmac = mac.doFinal(this.toByteArray())

            return Md5Utils.toHexString(rawHmac).lowercase()

        }
    }

    fun getTimeout(): Long {
        val m__m = TrackRequestManager.m__m
        if (m__m != null && m__m.isRedirect("-46b27f69", 0)) {
            return m__m.invocationDispatch("-46b27f69", 0, this) as Long
        } else {
            // Returns the same 15 seconds used for both client timeouts.
            return timeoutSeconds
        }
    }

    fun isSuccessCode(code: Int): Boolean {
        var isSuccess = true
        val m__m = TrackRequestManager.m__m
        if (m__m != null && m__m.isRedirect("-46b27f69", 4)) {
            return (m__m.invocationDispatch("-46b27f69", 4, this, code) as Boolean)
        } else if (code !in 200..299) {
            isSuccess = false
        }
        return isSuccess
    }
}
