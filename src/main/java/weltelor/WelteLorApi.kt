/*
 * Requests a generated mark image from a remote service and passes the decoded Bitmap to a
 * BitmapCallback. genWelteLor validates the size, turns the token JSON into a header value, posts
 * the app id, content and size as JSON to the host's genMark endpoint, and reads a download URL
 * from the reply. fetchImage then downloads and decodes that URL on a separate download client.
 * Each failure stage reports its own negative code through onFailed.
 */
package weltelor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.landaren.sdk.weltelor.constant.WelteLorTokenType
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import weltelor.net.OkHttpProxy
import weltelor.overlay.WelteLorOverlay

/**
 * WelteLorApi
 * 功能：接口拉取
 */
object WelteLorApi {

    private const val TAG = "WelteLorSDK"
    private const val HEADER_TOKEN = "x-rpc-unify_token"
    private const val HEADER_TOKEN_TYPE = "x-rpc-unify_token_type"

    /**
     * Media type for the request body; the same string is also added as an explicit Content-Type
     * header.
     */
    val JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8")

    fun genWelteLor(width: Int, height: Int, content: String, tokenInfo: String,
                    tokenType: WelteLorTokenType, remoteCallBack: BitmapCallback) {
        // Zero or negative dimensions fail with -10015 before any parsing or network work.
        if (width <= 0 || height <= 0) {
            //参数非法
            remoteCallBack.onFailed("special ratio request illegal ratio $width|$height", -10015)
            return
        }

        var token = ""
        try {
            val jsonObject = JSONObject(tokenInfo)
            // Flattens each top-level key into key=value pairs joined by semicolons, in the order
            // keys() returns them: {"a":"x","b":2} gives a=x;b=2 once the trailing semicolon is
            // removed, and an empty object gives an empty token.
            jsonObject.keys().forEach { key ->
                token += "$key=${jsonObject.get(key)};"
            }
            token = token.removeSuffix(";")
        } catch (e: JSONException) {
            Log.e(TAG, "parse token error:${e.message}")
            e.printStackTrace()
            remoteCallBack.onFailed("parse token error", -10001)
            return
        }

        // Body sent to genMark; the app id and the host both come from WelteLorOverlay.
        val params = JSONObject().apply {
            put("app_id", WelteLorOverlay.getAppId())
            put("content", content)
            put("height", height)
            put("width", width)
        }.toString()

        val request = Request.Builder()
            .addHeader(HEADER_TOKEN, token)
            .addHeader(HEADER_TOKEN_TYPE, tokenType.typeValue.toString())
            .addHeader("Content-Type", "application/json; charset=utf-8")
            .url("${WelteLorOverlay.getHost()}/sdk_global/marker/api/genMark")
            .post(RequestBody.create(JSON_MEDIA_TYPE, params))
            .build()

        // The first lambda handles a transport failure (-10002) and the second a received
        // response; each failure path returns early, so the image fetch runs only after a retcode
        // of 0 and a non-empty data.url.
        OkHttpProxy.enqueue(OkHttpProxy.apiClient().newCall(request), { errorMessage ->
            Log.e(TAG, "gen url error:$errorMessage")
            remoteCallBack.onFailed("gen url net connect error message", -10002)
        }, { response ->
            Log.i(TAG, "gen url response code=${response.code()} message=${response.message()}")
            if (!response.isSuccessful) {
                remoteCallBack.onFailed("gen url server error code=${response.code()} message=${response.message()}", -10003)
                return@enqueue
            }

            val result = response.body()?.string()
            if (result.isNullOrEmpty()) {
                remoteCallBack.onFailed("gen url server response null", -10004)
                return@enqueue
            }
            try {
                val jsonObject = JSONObject(result)
                // optInt yields 0 when retcode is missing, so a reply without it is treated as
                // success.
                val code = jsonObject.optInt("retcode")
                val msg = jsonObject.optString("message")

                if (code != 0) {
                    // A server retcode of -4002 is mapped to its own code, -10006; every other
                    // nonzero retcode becomes -10005.
                    if (code == -4002) {
                        remoteCallBack.onFailed("gen url server response rune mark close code=${code} message=${msg}", -10006)
                    } else {
                        remoteCallBack.onFailed("gen url server response request error code=${code} message=${msg}", -10005)
                    }
                    return@enqueue
                }
                val data = jsonObject.optJSONObject("data")
                // Null when data is absent; optString gives an empty string when url is absent,
                // and both cases fail with -10007.
                val imageUrl = data?.optString("url")
                if (imageUrl.isNullOrEmpty()) {
                    remoteCallBack.onFailed("gen url server response url null", -10007)
                    return@enqueue
                }
                fetchImage(imageUrl, remoteCallBack)
            } catch (e: JSONException) {
                Log.e(TAG, "gen url parse server response error:${e.message}")
                e.printStackTrace()
                remoteCallBack.onFailed("gen url parse server response error", -10008)
            }
        })
    }

    private fun fetchImage(url: String, callback: BitmapCallback) {
        val request = Request.Builder().url(url).build()
        // Uses the download client rather than the API client, and sends no token headers.
        OkHttpProxy.enqueue(OkHttpProxy.downloadClient().newCall(request), { errorMessage ->
            Log.e(TAG, "download rune mark net connect error:$errorMessage")
            callback.onFailed("download rune mark net connect error $errorMessage", -10009)
        }, { response ->
            Log.i(TAG, "download rune mark response code=${response.code()} message=${response.message()}")
            if (!response.isSuccessful) {
                callback.onFailed("download rune mark server error code=${response.code()} message=${response.message()}", -10010)
                return@enqueue
            }
            val inputStream = response.body()?.byteStream()
            if (inputStream == null) {
                callback.onFailed("download rune mark byteStream null", -10011)
                return@enqueue
            }

            try {
                // decodeStream returns null for undecodable bytes; assigning that to the non-null
                // Bitmap type throws, so the case is caught and reported as -10012 like any other
                // decode error.
                val bitmap: Bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
                callback.onSuccess(bitmap)
            } catch (e: Exception) {
                callback.onFailed("download rune mark decodeStream error:${e.message}", -10012)
                e.printStackTrace()
            }
        })
    }
}
