/*
 * Reads a JSON string resource from the app context, picks the entry in its environments array
 * that matches the current ConfigCenter environment, and builds a ComboConfigEntity from top-level
 * and per-environment values. Parsing fails soft: a missing context, resource, environment match
 * or valid abtest block, and any exception, all give null. The Twitter and Discord client ids are
 * also kept in this object's properties for later reads. Each accessor and the parser can be taken
 * over through m__m before its own body runs.
 */
package com.torvinor.module.passport.platform.os.combo.config


import android.annotation.SuppressLint

import com.torvinor.module.passport.platform.os.entities.ComboABTestConfigEntity
import com.torvinor.module.passport.platform.os.entities.ComboABTestSceneIds
import com.torvinor.module.passport.platform.os.entities.ComboConfigEntity
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.WebviewTheme

import org.json.JSONObject
import Shared.EmptyArgs

internal object ComboConfigHandler {

    /**
     * When set, each accessor below and analyzeComboTorvoVexConfig check isRedirect with their own
     * index (0 to 4). If it is true, they return invocationDispatch's result instead of running
     * their own body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Written only by analyzeComboTorvoVexConfig once a matching environment entry is found, even
     * if that call later returns null. Reads use redirect index 0 and writes use index 1.
     */
    var twitterClientId: String? = null
        get() {
            val runtimeDirector = m__m
            // When index 0 is redirected, the stored field is never consulted.
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0,
                    this,
                    EmptyArgs.EMPTY
                ) as String?
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(
                    1,
                    this,
                    arrayOf(value)
                )
                // A redirected write returns here, so the backing field keeps its old value.
                return
            }
            field = value
        }

    /**
     * Cleared at the start of every parse and written only on the success path, with the trimmed
     * value. Reads use redirect index 2 and writes use index 3.
     */
    var discordClientId: String? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(
                    2,
                    this,
                    EmptyArgs.EMPTY
                ) as String?
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(
                    3,
                    this,
                    arrayOf(value)
                )
                return
            }
            field = value
        }
    /**
     * 解析初始化配置
     */
    @SuppressLint("DiscouragedApi")
    fun analyzeComboTorvoVexConfig(): ComboConfigEntity? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(
                4,
                this,
                EmptyArgs.EMPTY
            ) as ComboConfigEntity?
        }

        // 解析配置
        discordClientId = null
        // discordClientId is cleared just above, so a failed parse leaves it null, while
        // twitterClientId has no such reset and keeps any earlier value.
        try {
            ComboApplication.getContext()?.also {
                // getIdentifier returns 0 when the resource is absent, and getString(0) then
                // throws Resources.NotFoundException, which the catch below turns into null.
                val configStringId = it.resources.getIdentifier(
                    "combo_porte_os_config_json", "string",
                    it.packageName
                )
                val configString = it.resources.getString(configStringId)
                // combo_porte_os_config为空
                if (configString.isEmpty()) {
                    return null
                }
                // A malformed string throws JSONException here, which the catch handles.
                val comboConfig = JSONObject(configString)


                // Product, webview theme, Google client id and the GeeTest 4 flag come from the
                // top level and are shared by all environments. The Twitter, authorize-key,
                // Discord and abtest values come from the matched environment entry.
                val configProduct =
                    LandaDorProducts.fromProductName(comboConfig.optString(STRING_JSON_KEY_PRODUCT))
                val webviewTheme =
                    WebviewTheme.fromValue(comboConfig.optString(STRING_JSON_KEY_WEBIVEW_THEME))
                val googleClientId = comboConfig.optString(STRING_JSON_KEY_GOOGLE_CLIENT_ID)
                val envs = comboConfig.optJSONArray(STRING_JSON_KEY_ENVS)

                // 解析于环境相关的配置部分
                if (envs == null || envs.length() <= 0) {
                    PassportLogUtil.d("analyzeComboTorvoVexConfig. envs is empty or null. please check the combo config")
                    return null
                }
                val currentEnv = ConfigCenter.currentConfig().env.toString()
                // Returns from the function using the first environment object whose enable_envs
                // string equals currentEnv, or null when none does. For example, with entries for
                // "A" and "B" and currentEnv "B", the second entry is used.
                return (0 until envs.length())
                    .map {
                        // optJSONObject gives null for elements that are not objects, and the safe
                        // call below skips them.
                        envs.optJSONObject(it)
                    }
                    .firstOrNull {
                        it?.optString(STRING_JSON_KEY_ENABLE_ENV_NAME) == currentEnv
                    }?.let {
                        val twitterKey = it.optString(STRING_JSON_KEY_TWITTER_KEY)
                        val twitterClientIdValue = it.optString(STRING_JSON_KEY_TWITTER_CLIENT_ID)
                        // Stored before the abtest checks, so this property stays set even when
                        // the call then returns null.
                        twitterClientId = twitterClientIdValue
                        val hoyolabAuthorizeKey = it.optString(STRING_JSON_KEY_HOYOLAB_AUTHORIZE_KEY)
                        // The return statements inside these inline lambdas leave
                        // analyzeComboTorvoVexConfig itself, not just the lambda.
                        it.optJSONObject(STRING_JSON_KEY_AB_TEST)?.let { abTestJson ->
                            if (abTestJson.length() <= 0) {
                                PassportLogUtil.d("analyzeComboTorvoVexConfig. abtest is empty or null. please check the combo config")
                                return null
                            }
                            val abTestConfig = ComboABTestConfigEntity(
                                appId = abTestJson.optString(STRING_JSON_KEY_AB_TEST_APP_ID),
                                appKey = abTestJson.optString(STRING_JSON_KEY_AB_APP_KEY),
                                sceneIds = ComboABTestSceneIds(
                                    googleCredentialSceneId = abTestJson.optString(
                                        STRING_JSON_KEY_AB_TEST_GOOGLE_CREDENTIAL_SCENE_ID,
                                    )?.takeIf { it.isNotEmpty() } ?: "",
                                    jpAndKrVerifySceneId = abTestJson.optString(
                                        STRING_JSON_KEY_AB_TEST_JP_AND_KR_VERIFY_SCENE_ID,
                                    )?.takeIf { it.isNotEmpty() } ?: "",
                                )
                            )
                            abTestJson.optString(STRING_JSON_KEY_AB_TEST_EXPERIMENT_ID)
                            // Defaults to false when the top-level key is missing or can't be
                            // converted to a boolean.
                            val enableGeeTest4 =
                                comboConfig.optBoolean(STRING_JSON_GEE_TEST_4, false)
                            // appId and appKey must both be non-empty, and optString yields an
                            // empty string for a missing key. An abtest block that lacks either
                            // key fails the whole parse.
                            if (abTestConfig.appId.isEmpty() || abTestConfig.appKey.isEmpty()) {
                                return null
                            }
                            PassportLogUtil.d("analyzeComboTorvoVexConfig success")
                            val discordClientIdKey =
                                it.optString(STRING_JSON_KEY_DISCORD_CLIENT_ID)
                            // Trimmed before storage so that surrounding whitespace in the
                            // resource never reaches the entity.
                            discordClientId = discordClientIdKey.trim()
                            ComboConfigEntity(
                                configProduct,
                                twitterKey,
                                twitterClientIdValue,
                                discordClientId ?: "",
                                googleClientId,
                                webviewTheme,
                                hoyolabAuthorizeKey,
                                enableGeeTest4,
                                abTestConfig
                            )
                        } ?: run {
                            // Reached when the matched entry has no abtest object.
                            PassportLogUtil.d("analyzeComboTorvoVexConfig. abtest is empty or null. please check the combo config")
                            return null
                        }
                    }
            }
            return null
        } catch (e: Exception) {
            PassportLogUtil.d("analyzeComboTorvoVexConfig error exception: $e")
            // Besides the debug log, the error is reported under the passport/init tag.
            PassportLogUtil.h5LogErrorReport(
                "analyzeComboTorvoVexConfig error exception: $e",
                "passport/init"
            )
            return null
        }
    }
}

/**
 * These key spellings must match the resource exactly. A mismatch fails quietly, because the opt*
 * getters return defaults rather than throwing.
 */
private const val STRING_JSON_KEY_AB_TEST = "abtest"
private const val STRING_JSON_KEY_TWITTER_KEY = "twitter_key"
private const val STRING_JSON_KEY_TWITTER_CLIENT_ID = "twitter_client_id"
private const val STRING_JSON_KEY_DISCORD_CLIENT_ID = "discord_client_id"
private const val STRING_JSON_KEY_PRODUCT = "product"
private const val STRING_JSON_KEY_WEBIVEW_THEME = "webview_theme"
private const val STRING_JSON_KEY_AB_TEST_APP_ID = "app_id"
private const val STRING_JSON_KEY_AB_APP_KEY = "app_key"
private const val STRING_JSON_KEY_AB_TEST_JP_AND_KR_VERIFY_SCENE_ID =
    "japan_koera_verify_scene_id"
private const val STRING_JSON_KEY_AB_TEST_GOOGLE_CREDENTIAL_SCENE_ID =
    "google_credential_scene_id"
private const val STRING_JSON_KEY_AB_TEST_EXPERIMENT_ID = "experiment_id"
private const val STRING_JSON_KEY_GOOGLE_CLIENT_ID = "google_client_id"
private const val STRING_JSON_KEY_HOYOLAB_AUTHORIZE_KEY = "hoyolab_authorize_key"
private const val STRING_JSON_GEE_TEST_4 = "enable_geetest4"

/**
 * enable_envs names the environment an entry applies to, and environments is the top-level array
 * of those entries.
 */
private const val STRING_JSON_KEY_ENABLE_ENV_NAME = "enable_envs"
private const val STRING_JSON_KEY_ENVS = "environments"
