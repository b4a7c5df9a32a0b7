package network

import app.account.AccountInfo
import app.crypto.md5Hex
import app.env.TorvoVexInfo
import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import okhttp3.MediaType
import okhttp3.RequestBody

object RequestUtils {

    private val gson by lazy { Gson() }

    fun createRawBody(jsonString: String?): RequestBody {
        // A null string is sent as an empty JSON body instead of failing.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString ?: "")
    }

    fun createJsonBody(params: Map<String, Any?>): RequestBody {
        // If serialization throws, the error is logged and the request still gets a body with
        // empty content, so callers never see the exception.
        val json = try {
            gson.toJson(params)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logDebug("createBody failed with exception: $e.message", tag = "torvoVexNonUI/json")
            ""
        }

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
    }

    const val SIGN_SALT: String = "YOUR_SIGN_SALT"
    const val ALPHANUMERIC_CHARS: String = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"
    val alphabetChars: List<Char> = ALPHANUMERIC_CHARS.toList()

    fun buildCookieHeaders(token: AccountInfo, mid: String, userStuid: String? = ""): Map<String, String> {

        val stuid = userStuid ?: ""
        // Only v2 tokens use this fallback. v1 tokens always send stuid. For example, a v2 SToken
        // with mid "" and stuid "42" gives "stoken=<value>;mid=42".
        val resolvedMid = mid.ifEmpty { stuid } // mid为空时使用stuid

        val tokenKey = when (token) {
            is AccountInfo.SToken -> "stoken"
            is AccountInfo.CToken -> if (token.isV2) "cookie_token_v2" else "cookie_token"
            is AccountInfo.LToken -> if (token.isV2) "ltoken_v2" else "ltoken"
            else -> ""
        }

        val uidKey = when (token) {
            is AccountInfo.SToken -> if (token.isV2) "mid" else "stuid"
            is AccountInfo.CToken -> if (token.isV2) "account_mid_v2" else "account_id"
            is AccountInfo.LToken -> if (token.isV2) "ltmid_v2" else "ltuid"
            else -> ""
        }
        val finalMid = if(token.isV2) resolvedMid else stuid
        return mapOf("Cookie" to "$tokenKey=${token.value};$uidKey=${finalMid}")
    }

    fun buildRpcHeaders(
        aigis: String? = null, verify: String? = null, region: String? = null, ticket: String? = null, extra: Map<String,String>? = null): Map<String, String>{
        val rpcMap = mutableMapOf<String, String>()
        // Base headers go in first so that the named arguments, and then extra, overwrite any same
        // key. Null or empty arguments add nothing.
        rpcMap.putAll(TorvoVexInfo.rpcHeaders)

        if (!verify.isNullOrEmpty()){
            rpcMap["x-rpc-verify"] = verify
        }
        if (!aigis.isNullOrEmpty()){
            rpcMap["x-rpc-aigis"] = aigis
        }
        if (!region.isNullOrEmpty()){
            rpcMap["x-rpc-real_name"] = region
        }
        if (!ticket.isNullOrEmpty()){
            rpcMap["x-rpc-age_gate_ticket"] = ticket
        }
        if (!extra.isNullOrEmpty()) {
            rpcMap.putAll(extra)
        }
        return rpcMap
    }

    fun createSign(params: Map<String, Any?>): String {
        var result = ""
        try {
            val t = (System.currentTimeMillis() / 1000).toString()
            val r = buildString {
                repeat(6) {
                    append(alphabetChars.random())
                }
            }
            val b = gson.toJson(params)
            val q = ""
            // The fields are joined in this fixed order, and q is always empty. b is the Gson JSON
            // of params, so its key order follows the map's iteration order.
            val signStr = "salt=$SIGN_SALT&t=$t&r=$r&b=$b&q=$q"
            val c = signStr.md5Hex()
            // The result has the form "t,r,c": epoch seconds, six random alphanumeric chars, then
            // the MD5 hex of signStr. Any exception leaves it as "".
            result = "$t,$r,$c"
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logDebug("createSign failed with exception: $e.message", tag = "torvoVexNonUI/json")
        }
        return result
    }
}
