/*
 * Shows the user agreement page, or reports a skip, and keeps a cached record of whether it must
 * be shown again. Each entry point reads a cache entry through UARepository: the shared external
 * entry, or a per-uid internal entry when a uid is given. It then picks a page or calls
 * callback.onSkip, and asks UAServerApi whether the protocol version changed so the cache can be
 * updated. In cache entries, needShow -1 means nothing to show, while 1 or a missing entry means
 * show. onAccept and onRefuse write -1 or 1 back to the same entry the page was opened for.
 */
package com.torvinor.module.ua

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.ua.constants.UADomain
import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.torvinor.module.ua.data.UserAgreementEntity
import com.torvinor.module.ua.data.UserAgreementInfoEntity
import com.torvinor.module.ua.data.source.UARepository
import com.torvinor.module.ua.data.source.remote.UAServerApi
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.Utility
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.MessageUtils
import com.landaren.combo.MHYCombo
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IUAModule.IUACallback
import com.landaren.combo.tracer.ComboTracker
import com.landaren.combo.utils.JSONHelper
import org.json.JSONObject

class UserAgreementHandler {

    companion object {
        /**
         * Both limits are in seconds; getExternalUaV2Delay converts them to milliseconds.
         */
        const val DEFAULT_EXTERNAL_UA_TIMEOUT_SECOND = 2
        const val MAX_EXTERNAL_UA_TIMEOUT_SECOND = 5

        /**
         * Every caller shares the single HandlerHolder.holder object, so internalUaEnable is
         * shared process-wide too.
         */
        var instance: UserAgreementHandler = HandlerHolder.holder

        /**
         * Invoked only in oversea configs, from onAccept (true) and onRefuse (false), with
         * lastUserAgreementProtocol converted to a JSONObject.
         */
        var dataReporter: ((status: Boolean, data: Any?) -> Unit)? = null

        /**
         * Replaced only in showWithToken, so the external flows report whatever the last token
         * call stored, or a default entity.
         */
        private var lastUserAgreementProtocol: UserAgreementEntity = UserAgreementEntity()
    }

    /**
     * Stays false until setEnable(true); while false, showWithToken always skips.
     */
    private var internalUaEnable: Boolean = false

    fun setEnable(enable: Boolean) {
        internalUaEnable = enable
    }

    /**
     * Only a numeric string is applied; it moves UADomain, ConfigCenter and UAContext to that env,
     * with the appId taken for SDKInfo.gameBiz(). For example, "2" is applied, while "dev" or null
     * is only logged.
     */
    fun setEnv(env: String?) {
        if (Utility.numberValid(env)) {
            val envRes = env!!.toInt()
            UADomain.setEnv(envRes, SDKInfo.gameBiz())
            ConfigCenter.setEnv(envRes, SDKInfo.gameBiz())
            UAContext.env = envRes
            UAContext.appId = SDKInfo.envInfoByEnvAndGameBiz(env.toInt(), SDKInfo.gameBiz()).appId.toString()
        } else {
            ComboLog.d(MessageUtils.makeMessage("Setting environment from ua module failed", "Env($env) is not string of a number"))
        }
    }

    /**
     * A null or empty language leaves UAContext.language unchanged.
     */
    fun setLanguage(language: String?) {
        if (language.isNullOrEmpty()) {
            ComboLog.d(MessageUtils.makeMessage("Setting language from ua module failed", "Language is null or empty"))
            return
        }
        UAContext.language = language
    }

    fun showUserAgreement(callback: IUACallback) {
        showExternalUserAgreement(callback)
    }

    /**
     * getString throws when "env" or "language" is missing, and require throws when either is
     * empty. Any exception ends in onSkip plus clearCallback, so the caller always gets a result.
     */
    fun showUserAgreementWithParams(userAgreementInfo: String?, callback: IUACallback) {
        try {
            val uaInfoObj = JSONObject(requireNotNull(userAgreementInfo))
            val env = uaInfoObj.getString("env")
            val language = uaInfoObj.getString("language")
            // optString gives an empty string when the key is missing, and that empty value is
            // passed as gameBiz below.
            val gameBiz = uaInfoObj.optString("game_biz")

            require(!env.isNullOrEmpty())
            require(!language.isNullOrEmpty())

            setEnv(env)
            setLanguage(language)
            // This replaces the appId that setEnv derived from SDKInfo.gameBiz() with one for the
            // game_biz given in the params.
            val envInfo = SDKInfo.envInfoByEnvAndGameBiz(env.toInt(), gameBiz)
            UAContext.appId = envInfo.appId.toString()
            showExternalUserAgreement(callback)
        } catch (e: Exception) {
            val message = MessageUtils.makeMessage("Not show user agreement with parameters", "An error occurred", e)
            ComboLog.d(message, e)
            callback.onSkip(message)
            CallbackManager.clearCallback()
        }
    }

    /**
     * Same parsing as showUserAgreementWithParams, but the page decision comes from
     * showExternalUserAgreementV2, which races the server check against a timeout.
     */
    fun showUserAgreementWithParamsV2(userAgreementInfo: String?, callback: IUACallback) {
        try {
            val uaInfoObj = JSONObject(requireNotNull(userAgreementInfo))
            val env = uaInfoObj.getString("env")
            val language = uaInfoObj.getString("language")
            val gameBiz = uaInfoObj.optString("game_biz")

            require(!env.isNullOrEmpty())
            require(!language.isNullOrEmpty())

            setEnv(env)
            setLanguage(language)
            val envInfo = SDKInfo.envInfoByEnvAndGameBiz(env.toInt(), gameBiz)
            UAContext.appId = envInfo.appId.toString()
            // Clears first and then registers, so only this call's callback is registered when
            // onAccept or onRefuse later run CallbackManager.callbackInvoke.
            CallbackManager.clearCallback()
            CallbackManager.registerCallback(callback)
            showExternalUserAgreementV2(callback)
        } catch (e: Exception) {
            val message = MessageUtils.makeMessage("Not show user agreement with parameters", "An error occurred", e)
            ComboLog.d(message, e)
            callback.onSkip(message)
            CallbackManager.clearCallback()
        }
    }

    /**
     * Expects a JSON object carrying uid and, depending on the branch, token, country_code and
     * guest. A missing uid skips before any cache or server access.
     */
    fun showWithToken(params: String?, callback: IUACallback) {
        if (TextUtils.isEmpty(params)) {
            CallbackManager.clearCallback()
            callback.onSkip(MessageUtils.makeMessage("Not show user agreement with token", "Empty params"))
            return
        }
        val paramsMap = GsonUtils.toMaps(params)
        val uid = paramsMap["uid"] as String?
        val token = paramsMap["token"] as String?
        if (uid.isNullOrEmpty()) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage(
                    "Not show user agreement with token",
                    "User Id is null or empty"
                )
            )
            return
        }

        // A null result means this uid has no cached entry, and it is then treated as needing the
        // page and as major 0.
        val current = getUaRepository().getInternalUserAgreementInfo(uid)
        // Saved so that onAccept and onRefuse can report which appid, language and cached major
        // were shown; appid falls back to 0 when UAContext.appId is not numeric.
        lastUserAgreementProtocol = UserAgreementEntity().apply {
            appid = UAContext.appId.toLongOrNull() ?: 0L
            language = UAContext.language
            major = current?.major ?: 0L
        }
        ComboLog.i("save lastUserAgreementProtocol: $lastUserAgreementProtocol")

        val needShow = (current?.needShow ?: 1) != -1
        // Three routes: internal enabled and not oversea opens the internal page; internal
        // disabled skips; internal enabled and oversea goes through the token and country checks
        // below.
        if (internalUaEnable && !ConfigCenter.currentConfig().isOversea) {
            if (needShow) {
                openPageUserAgreement(
                    uid,
                    token,
                    current,
                    callback
                )
            } else {
                CallbackManager.clearCallback()
                callback.onSkip("not show user agreement | not updated")
            }
        } else if (!internalUaEnable) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage(
                    "Not show user agreement with token",
                    "Internal user agreement is disabled"
                )
            )
        } else {
            // needShow is passed as the isUpdate argument, so a cached -1 leads that method to
            // skip with "No update".
            showUserAgreement(
                uid,
                paramsMap["token"] as String?,
                paramsMap["country_code"] as String?,
                (paramsMap["guest"] as Boolean?) == true,
                callback,
                needShow,
                current,
            )
        }

        // Runs whatever route was taken above. On a modified response, the entry is saved for this
        // uid, re-reading needShow first when the page may be open, so a choice saved meanwhile by
        // onAccept or onRefuse is not overwritten.
        compareProtocol(current, needShow) {
            if (needShow) {
                getUaRepository().getInternalUserAgreementInfo(uid)?.let { latest -> it.needShow = latest.needShow }
            }
            getUaRepository().saveInternalUserAgreementInfo(uid, it)
        }
    }

    /**
     * Sends a broadcast with a fixed action for the agreement page to close on; no cache or
     * callback is touched.
     */
    fun hide() {
        val closeIntent = Intent()
        closeIntent.action = "mihoyo_user_agreement_finish"
        ComboApplication.getContext().sendBroadcast(closeIntent)
    }

    /**
     * Sends the cached major and minimum to the server and calls back only for a non-null,
     * modified answer; failures and unmodified answers change nothing.
     */
    private fun compareProtocol(current: UserAgreementCacheEntity?, needShow: Boolean, callback: (UserAgreementCacheEntity) -> Unit) {
        UAServerApi.compareProtocolVersion(
            current?.major ?: 0L,
            current?.minimum ?: 0L,
            object : ComboResponseCallback<UserAgreementInfoEntity>() {
                override fun onSuccess(userAgreement: UserAgreementInfoEntity?) {
                    if (userAgreement == null) {
                        return
                    }
                    // With no cache yet, a fresh entity is filled and handed to the callback to be
                    // saved.
                    val cacheEntity = current ?: UserAgreementCacheEntity()
                    if (userAgreement.modified) {
                        val versionNew = userAgreement.userAgreement
                        // Only a cached -1 is re-evaluated. Cached major 3 and server major 4 give
                        // needShow 1 and isUpdate true; server major 3 gives needShow -1 and
                        // isUpdate false.
                        if (!needShow) {
                            val majorChanged = versionNew.major - cacheEntity.major > 0
                            cacheEntity.needShow = if (majorChanged) 1 else -1
                            cacheEntity.isUpdate = majorChanged
                        }
                        cacheEntity.major = versionNew.major
                        cacheEntity.minimum = versionNew.minimum
                        callback(cacheEntity)
                    }
                }

                override fun onFailure(errorCode: Int, t: Throwable) {
                }
            }
        )
    }

    /**
     * Tracks the request with status 0 when sent, 1 on success and 2 on failure. A modified answer
     * goes to modifiedCallback; a null or unmodified answer, or any failure, goes to
     * staleCallback, so exactly one of the two runs per response.
     */
    private fun compareProtocolV2(current: UserAgreementCacheEntity?, delay: Long, modifiedCallback: (UserAgreementInfoEntity) -> Unit, staleCallback: () -> Unit) {
        reportExternalUaV2Event(0, hashMapOf())
        val startTime = System.currentTimeMillis()
        UAServerApi.compareProtocolVersion(
            current?.major ?: 0L,
            current?.minimum ?: 0L,
            object : ComboResponseCallback<UserAgreementInfoEntity>() {
                override fun onSuccess(userAgreement: UserAgreementInfoEntity?) {
                    reportExternalUaV2Event(
                        1,
                        hashMapOf<String, Any?>(
                            "time" to System.currentTimeMillis() - startTime,
                            "update" to if ((userAgreement?.userAgreement?.major ?: 0L) > (current?.major ?: 0L)) 1 else 0,
                            "box" to delay
                        )
                    )

                    if (userAgreement != null && userAgreement.modified) {
                        modifiedCallback(userAgreement)
                    } else {
                        staleCallback()
                    }
                }

                override fun onFailure(errorCode: Int, t: Throwable) {
                    reportExternalUaV2Event(2, hashMapOf<String, Any?>("reason" to (t.message ?: "errCode: $errorCode")))
                    staleCallback()
                }
            }
        )
    }

    /**
     * uid null or empty selects the external entry; otherwise the entry for that uid. A missing
     * entry is created so the choice is always stored.
     */
    private fun saveUserAgreementCache(uid: String?, showWay: Int) {
        val current = if (uid.isNullOrEmpty()) getUaRepository().getExternalUserAgreementInfo() else getUaRepository().getInternalUserAgreementInfo(uid)
        val cacheInfo = current ?: UserAgreementCacheEntity()
        cacheInfo.needShow = showWay // 是同意还是拒绝
        if (uid.isNullOrEmpty()) {
            getUaRepository().saveExternalUserAgreementInfo(cacheInfo)
        } else {
            getUaRepository().saveInternalUserAgreementInfo(uid, cacheInfo)
        }
    }

    /**
     * Guests pass the token and country checks even with empty values. The country code then
     * reaches the oversea page as an empty string.
     */
    private fun showUserAgreement(
        uid: String?,
        token: String?,
        countryCode: String?,
        isGuest: Boolean,
        callback: IUACallback,
        isUpdate: Boolean,
        current: UserAgreementCacheEntity?,
    ) {
        if (token.isNullOrEmpty() && !isGuest) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage(
                    "Not show user agreement with token",
                    "User token is null or empty"
                )
            )
            return
        }
        if (countryCode.isNullOrEmpty() && !isGuest) {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage(
                    "Not show user agreement with token",
                    "Country code is null or empty"
                )
            )
            return
        }
        // False when the cached needShow was -1, so the page opens only for an entry still marked
        // to show.
        if (isUpdate) {
            openPageUserAgreement(uid, token, isUpdate, current, countryCode ?: "", callback)
        } else {
            CallbackManager.clearCallback()
            callback.onSkip(
                MessageUtils.makeMessage(
                    "Not show user agreement with token",
                    "No update"
                ))
        }
    }

    /**
     * Decides from the cache alone, right away; the server check afterwards only refreshes the
     * cache for the next launch.
     */
    private fun showExternalUserAgreement(callback: IUACallback) {
        val current = getUaRepository().getExternalUserAgreementInfo()
        val needShow = (current?.needShow ?: 1) != -1
        if (needShow) {
            openPageUserAgreement(null, null, current, callback)
        } else {
            CallbackManager.clearCallback()
            CallbackManager.clearActivityFinishCallback()
            callback.onSkip(MessageUtils.makeMessage("Not show user agreement", "No update"))
        }

        // When the page was opened, the cache is read again so that a needShow written by onAccept
        // or onRefuse in between is kept.
        compareProtocol(current, needShow) {
            if (needShow) {
                getUaRepository().getExternalUserAgreementInfo()?.let { latest -> it.needShow = latest.needShow }
            }
            getUaRepository().saveExternalUserAgreementInfo(it)
        }
    }

    /**
     * Whichever comes first, the server answer or the delay, decides whether the page opens; later
     * arrivals only update the cache.
     */
    private fun showExternalUserAgreementV2(callback: IUACallback) {
        fun shouldSkip(callback: IUACallback, reason: String) {
            CallbackManager.clearCallback()
            CallbackManager.clearActivityFinishCallback()
            callback.onSkip(reason)
        }

        //先得到缓存中的数据，如果超时就展示这个
        val current = getUaRepository().getExternalUserAgreementInfo()
        // Captured once here; the timeout and stale paths decide from this value, while the
        // modified path reads the cache again.
        val needShow = (current?.needShow ?: 1) != -1

        // Both flags are local vars captured by the lambdas, and every lambda runs on the main
        // looper, so the checks and writes never interleave.
        var returnedOrTimeout = false
        var uaShowed = false
        // 0 to 5000 ms; with 0 the timeout is posted to run as soon as possible and will likely
        // win over the server.
        val delay = getExternalUaV2Delay()
        val mainThreadHandler = Handler(Looper.getMainLooper())
        //超时处理
        mainThreadHandler.postDelayed({
            // The posted timeout is never removed, so it always runs and acts only if no server
            // answer has decided first.
            ComboLog.i("ExternalUA time out.")
            if (!returnedOrTimeout) {
                ComboLog.i("ExternalUA checked by time out. $needShow")
                returnedOrTimeout = true
                if (needShow) {
                    uaShowed = true
                    openPageUserAgreement(null, null, current, callback)
                } else {
                    shouldSkip(callback, "Not show user agreement | No cached update and server timeout")
                }
            }
        }, delay)

        //向ua server请求是否要打开ua
        compareProtocolV2(current, delay, { protocolInfo ->
            //modified
            mainThreadHandler.post {
                ComboLog.i("ExternalUA modified: ${protocolInfo.userAgreement.major}.${protocolInfo.userAgreement.minimum}.${protocolInfo.userAgreement.language}")
                // Reads the latest entry, so a choice saved by onAccept or onRefuse after a
                // timeout-opened page is kept.
                val cached = getUaRepository().getExternalUserAgreementInfo()
                val isFirstCheck = cached == null
                val final = cached ?: UserAgreementCacheEntity()
                // Server answered first. Cached needShow -1 with major 2 and server major 3 gives
                // isUpdate true and needShow 1, so the page opens. A first launch with no cache
                // shows the page with isUpdate false.
                if (!returnedOrTimeout) {
                    // ua server 返回，第一次还没超时，则判断是否需要展示
                    final.isUpdate = when {
                        isFirstCheck -> false
                        needShow -> final.isUpdate
                        protocolInfo.userAgreement.major - final.major > 0 -> true
                        else -> false
                    }
                    final.needShow = when {
                        isFirstCheck -> 1
                        needShow -> 1
                        final.isUpdate -> 1
                        else -> -1
                    }
                    final.major = protocolInfo.userAgreement.major
                    final.minimum = protocolInfo.userAgreement.minimum
                    getUaRepository().saveExternalUserAgreementInfo(final)

                    ComboLog.i("ExternalUA checked by modified. ${final.needShow}")
                    returnedOrTimeout = true
                    if (final.needShow != -1) {
                        uaShowed = true
                        openPageUserAgreement(null, null, final, callback)
                    } else {
                        shouldSkip(callback, "Not show user agreement | No update")
                    }
                } else {
                    // Answer came after the timeout. If the page was not opened then, needShow
                    // becomes 1 only on a higher major or an entry already at 1; otherwise the
                    // needShow saved by the open page is left alone.
                    final.isUpdate = !isFirstCheck
                    if (!uaShowed) {
                        final.needShow = when {
                            protocolInfo.userAgreement.major - final.major > 0 -> 1
                            final.needShow == 1 -> 1
                            else -> -1
                        }
                    }
                    final.major = protocolInfo.userAgreement.major
                    final.minimum = protocolInfo.userAgreement.minimum
                    getUaRepository().saveExternalUserAgreementInfo(final)
                }
            }
        }, {
            //stale
            mainThreadHandler.post {
                ComboLog.i("ExternalUA stale.")
                // Stale answers fall back to the cached decision, the same as the timeout path.
                if (!returnedOrTimeout) {
                    ComboLog.i("ExternalUA checked by stale. $needShow")
                    returnedOrTimeout = true
                    if (needShow) {
                        uaShowed = true
                        openPageUserAgreement(null, null, current, callback)
                    } else {
                        shouldSkip(callback, "Not show user agreement | No cached update and server timeout")
                    }
                }
            }
        })
    }

    /**
     * -1 marks this entry as needing no page until compareProtocol finds a higher major.
     */
    fun onAccept(uid: String?) {
        saveUserAgreementCache(uid, -1)
        CallbackManager.callbackInvoke {
            onAccept()
        }
        CallbackManager.clearCallback()
        if (ConfigCenter.currentConfig().isOversea) {
            val params = JSONHelper.obj2JSONObject(lastUserAgreementProtocol)
            dataReporter?.invoke(true, params)
        }
    }

    /**
     * Unlike onAccept, the report is sent before the cache is written; 1 keeps the page due on the
     * next check.
     */
    fun onRefuse(uid: String?) {
        if (ConfigCenter.currentConfig().isOversea) {
            val params = JSONHelper.obj2JSONObject(lastUserAgreementProtocol)
            dataReporter?.invoke(false, params)
        }
        saveUserAgreementCache(uid, 1)
        CallbackManager.callbackInvoke {
            onRefuse()
        }
        CallbackManager.clearCallback()
    }

    /**
     * Passes the accepted flag to the activity-finish callback, then clears it so it fires once.
     */
    fun onActivityFinish(isAccepted: Boolean) {
        CallbackManager.activityFinishCallbackInvoke {
            onActivityFinish(isAccepted)
        }
        CallbackManager.clearActivityFinishCallback()
    }

    /**
     * Kotlin object initialisation makes holder a single instance created on first access.
     */
    object HandlerHolder {
        val holder = UserAgreementHandler()
    }

    /**
     * Resolved on every call rather than stored in a field.
     */
    internal fun getUaRepository(): UARepository {
        return ServiceLocator.INSTANCE.provideUaRepository()
    }

    /**
     * Opens the page through ProtocolManager; needAuth comes only from the cached isUpdate, false
     * when there is no cache.
     */
    internal fun openPageUserAgreement(uid: String?, token: String?, current: UserAgreementCacheEntity?, callback: IUACallback) {
        val needAuth = current?.isUpdate ?: false
        ProtocolManager.showAgreement(uid, token, needAuth)
        callback.onShown()
    }

    private fun openPageUserAgreement(uid: String?, token: String?, isUpdated: Boolean, current: UserAgreementCacheEntity?, countryCode: String, callback: IUACallback) {
        // Elvis binds tighter than &&, so this is (isUpdate or false) && isUpdated; cached
        // isUpdate true with isUpdated false gives false.
        val needAuth = current?.isUpdate ?: false && isUpdated
        OverseaProtocolManager.showAgreement(uid, token, needAuth, countryCode)
        callback.onShown()
    }

    private fun getExternalUaV2Delay(): Long {
        return try {
            val t = ConfigCenter.prodConfig().config["launch_user_agreement_timeout"]
            // Value is read as a decimal, truncated and clamped: "3.7" gives 3000 ms, "9" gives
            // 5000 ms, "-1" gives 0.
            val result = t.toString().toDouble().toInt().coerceIn(0, MAX_EXTERNAL_UA_TIMEOUT_SECOND)
            result * 1000L
        } catch (e: Exception) {
            ComboLog.i("Failed when parse box config LAUNCH_USER_AGREEMENT_TIMEOUT, use default value $DEFAULT_EXTERNAL_UA_TIMEOUT_SECOND", e)
            DEFAULT_EXTERNAL_UA_TIMEOUT_SECOND * 1000L
        }
    }

    /**
     * Adds ua_env and ua_language to every event, and passes role id, account type and account id,
     * with empty strings when there is no account module.
     */
    private fun reportExternalUaV2Event(status: Int, param: HashMap<String, Any?>) {
        val behavior = ExternalUaV2Event(status)
        param["ua_env"] = UAContext.env
        param["ua_language"] = UAContext.language
        ComboTracker.logUserBehavior(
            behavior,
            SDKData.instance.gameData.roleId,
            MHYCombo.accountModule()?.getAccountType() ?: "",
            MHYCombo.accountModule()?.getAccountId() ?: "",
            @Suppress("UNCHECKED_CAST") (param as HashMap<String, Any>)
        )
    }
}
