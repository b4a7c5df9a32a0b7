package remote

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.landador.hoyofix.runtime.network.entity.PatchResult
import com.landaren.zennorio.R
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/** The patch server's API: which patch this app version gets, and how far its install went. */
object PatchServerApi {
    private val client = OkHttpClient()
    private val gson = Gson()
    private val JSON = MediaType.parse("application/json; charset=utf-8")

    /** The patch server, from the app's settings. */
    @JvmStatic
    lateinit var host: String

    @JvmStatic
    fun init(context: Context) {
        host = context.getString(R.string.selronex_patch_host)
    }

    @JvmStatic
    fun fetchPatch(versionCode: Int, appId: String, channelId: String, currentVersion: String): PatchResult? {
        val body = JsonObject().apply {
            addProperty("version_code", versionCode)
            addProperty("app_id", appId)
            addProperty("channel_id", channelId)
            addProperty("app_version", currentVersion)
        }
        val data = post("/hotfix/patch/fetch", body) ?: return null
        return gson.fromJson(data, PatchResult::class.java)
    }

    @JvmStatic
    fun reportState(channelId: String, versionCode: Int, currentVersion: String, appId: String, patchId: Int, state: Int) {
        val body = JsonObject().apply {
            addProperty("channel_id", channelId)
            addProperty("version_code", versionCode)
            addProperty("app_version", currentVersion)
            addProperty("app_id", appId)
            addProperty("strategy_id", patchId)
            addProperty("state", state)
        }
        post("/hotfix/patch/state", body)
    }

    private fun post(path: String, body: JsonObject): JsonObject? {
        val request = Request.Builder().url(host + path).post(RequestBody.create(JSON, body.toString())).build()
        client.newCall(request).execute().use { response ->
            val text = response.body()?.string() ?: return null
            val json = try {
                gson.fromJson(text, JsonElement::class.java) as? JsonObject
            } catch (e: JsonParseException) {
                null
            } ?: return null
            if (json.get("retcode")?.asInt != 0) return null
            return json.getAsJsonObject("data")
        }
    }
}
