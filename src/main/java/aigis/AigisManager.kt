package aigis

import account.manager.AigisVerifier
import android.app.Activity
import android.util.Base64
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity
import org.json.JSONObject

/**
 * The account SDK's captcha ("aigis") challenges: the x-rpc-aigis header the server sends, and
 * the challenge it describes, shown through the captcha SDK.
 */
internal object AigisManager {

    private val gson = Gson()

    fun serialize(entity: AigisEntity?): String = if (entity == null) "" else gson.toJson(entity)

    /** Null for an empty or unreadable header. */
    fun deserialize(json: String?): AigisEntity? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, AigisEntity::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Shows the challenge. onSuccess gets the captcha result: as the header that resends the
     * request (session id and the result in Base64) when [asHeader], else as it is.
     */
    fun verify(activity: Activity, entity: AigisEntity?, asHeader: Boolean, callback: AigisVerifier.AigisCallback) {
        val data = entity?.data
        if (entity == null || data == null || !entity.isValidAigisEntity()) {
            callback.onFailed(-20002, "invalid aigis data")
            return
        }
        val utils = GT3GeetestUtils(activity)
        val config = GT3ConfigBean()
        config.setApi1Json(JSONObject(gson.toJson(data)))
        config.setListener(object : GT3Listener() {
            override fun onButtonClick() {
                utils.getGeetest()
            }

            override fun onDialogResult(result: String?) {
                utils.showSuccessDialog()
                val value = result.orEmpty()
                callback.onSuccess(
                    if (asHeader) {
                        entity.sessionId + ";" + Base64.encodeToString(value.toByteArray(), Base64.NO_WRAP)
                    } else value
                )
            }

            override fun onClosed(num: Int) {
                callback.onClose(num)
            }

            override fun onFailed(error: GT3ErrorBean?) {
                utils.showFailedDialog()
                callback.onFailed(-20001, error?.errorDesc.orEmpty())
            }

            override fun onStatistics(statisticsJson: String?) {
            }

            override fun onReceiveCaptchaCode(code: Int) {
            }

            override fun onSuccess(result: String?) {
            }
        })
        utils.init(config)
        utils.startCustomFlow()
    }
}
