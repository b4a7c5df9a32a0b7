/*
 * Sends JSON POST requests through one shared OkHttp client and signs each one in its headers.
 * sendAsync turns the array into a string, and buildCall wraps that string in a JSON body and
 * copies in the headers from buildHeaders. buildHeaders hashes the body with MD5, stamps the
 * current time in seconds, then signs those values with HMAC-SHA1 into Authorization. The built
 * call is enqueued with OkHttpCallback, which gets the retry count and debug flag, and cancelAll
 * stops the calls on the client's dispatcher.
 */
package app.network.request

import logging.Logger
import com.landaren.astrolabe.network.OkHttpCallback
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Call
import app.util.Md5Utils
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray

class RequestManager {

    /**
     * Both timeouts are 60 seconds. cancelAll reaches only the dispatcher of whichever client this
     * var holds, so a client swapped in later leaves earlier calls untouched.
     */
    var client = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .callTimeout(CALL_TIMEOUT, TimeUnit.SECONDS)
        .build()

    companion object {

        // Kotlin's default lazy is synchronized, so all threads get one instance; the constructor
        // stays public, so other instances with their own client can still be made.
        val instance: RequestManager by lazy {
            RequestManager()
        }

        const val TAG = "RequestManager"

        const val CONNECT_TIMEOUT = 60L
        const val CALL_TIMEOUT = 60L
        const val MAX_RETRY = 2
        const val DEBUG = false

        val JSON_MEDIA_TYPE = MediaType.get("application/json")

    }

    fun sendAsync(url: String, body: JSONArray, cb: ResultCallback?) {
        Logger.getInstance().i(TAG, "buildInternalCallV2: url: $url, body: $body, callback: $cb")
        buildCall(url, body.toString()).enqueue(
            OkHttpCallback(cb, MAX_RETRY, DEBUG)
        )
    }

    fun buildCall(
        url: String,
        bodyString: String,
    ): Call {
        // toByteArray uses UTF-8, the same encoding md5Hex hashes, so CONTENT-MD5 matches the
        // bytes that are sent.
        val body = RequestBody.create(JSON_MEDIA_TYPE, bodyString.toByteArray())
        val headers = buildHeaders(bodyString)
        val requestBuilder = Request.Builder()
            .url(url)
        headers.forEach { header ->
            requestBuilder.addHeader(header.key, header.value)
        }
        val request = requestBuilder
            .post(body)
            .build()
        return client.newCall(request)
    }

    fun buildHeaders(bodyString: String): HashMap<String, String> {
        val contentType = "application/json"
        val cmsSignature = "hmac-sha1"
        val contentMd5 = md5Hex(bodyString)
        // Whole Unix seconds as a decimal string; for example, 5999 ms gives "5".
        val date = (System.currentTimeMillis() / 1000).toString()
        // linkedMapOf keeps insertion order, so headers are added in this order with Authorization
        // last; a LinkedHashMap satisfies the HashMap return type.
        val headers = linkedMapOf(
            "cms-signature" to cmsSignature,
            "CONTENT-TYPE" to contentType,
            "CONTENT-MD5" to contentMd5,
            "DATE" to date
        )
        // The signature is computed before Authorization is inserted, so it never covers itself.
        headers["Authorization"] = buildSignature(headers)
        return headers

    }

    // Signs method, body hash, content type, date and signature scheme, one per line
    fun buildSignature(headers: Map<String, String>): String {
        val stringBuilder = StringBuilder()
        stringBuilder
            .append("POST")
            .append("\n")
            .append(headers["CONTENT-MD5"])
            .append("\n")
            .append(headers["CONTENT-TYPE"])
            .append("\n")
            .append(headers["DATE"])
            .append("\n")
            .append(headers["cms-signature"])
        // A missing key is appended as the text "null", not skipped.
        return hmacSha1Hex(stringBuilder.toString())
    }

    fun hmacSha1Hex(string: String): String {
        val keyString = "<HMAC_SECRET_KEY>"

        val keySpec = SecretKeySpec(keyString.toByteArray(Charsets.UTF_8), "HmacSHA1")

        // A fresh Mac per call keeps concurrent requests from sharing its internal state.
        val mac = Mac.getInstance("HmacSHA1").apply {
            init(keySpec)
        }

        val hmacBytes = mac.doFinal(string.toByteArray(Charsets.UTF_8))

        // A 20-byte HMAC-SHA1 gives 40 hex characters, forced to lowercase whatever case Md5Utils
        // produces.
        return Md5Utils.toHexString(hmacBytes).lowercase()

    }

    fun md5Hex(string: String): String {
        val md5Digest = MessageDigest.getInstance("MD5")

        md5Digest.update(string.toByteArray(Charsets.UTF_8))

        // The 16-byte digest becomes 32 lowercase hex characters.
        return Md5Utils.toHexString(md5Digest.digest()).lowercase()
    }

    fun cancelAll() {
        // Cancels both queued and running calls; OkHttp reports canceled calls to their callbacks
        // as failures.
        client.dispatcher().cancelAll()
    }

}
