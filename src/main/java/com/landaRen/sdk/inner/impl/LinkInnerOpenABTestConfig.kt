/*
 * Decides whether an inner-open link feature is on by reading an A/B test result, and fetches that
 * result from the network. doRequest picks the package config entry that matches the SDK
 * environment and reads app id, key and scene id from it. startABTestRequest then signs and posts
 * them with device parameters, and hands the matching entry, serialized to JSON, to the callback.
 * access and needNotify both read the locally stored config through accessInner. Each method first
 * checks runtimeDirector, and when that method's index is redirected it returns the
 * invocationDispatch result instead of running its own body.
 */
package com.landaRen.sdk.inner.impl

import app.device2.JsonUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.sdk.inner.api.AccessInfo
import com.landaRen.sdk.inner.api.IConfigInnerInterface
import com.landaRen.sdk.inner.entry.ABTestEntry
import com.landaRen.sdk.inner.extend.firstOrNull
import com.landaRen.sdk.inner.extend.isNullOrEmpty
import com.landaRen.sdk.inner.impl.abtract.AbstractInnerLinkOpenConfig
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class LinkInnerOpenABTestConfig(
    configName: String,
    configApi: IConfigInnerInterface
) : AbstractInnerLinkOpenConfig(configName, configApi) {

    companion object {
        /**
         * Shared by all instances; while it is null, no method is redirected and each one runs its
         * own body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Shared by access and needNotify so both answer from the same stored config: true only when
     * it parses to an ABTestEntry whose configs.switch equals "1". An empty string, a failed parse
     * or any other switch value gives false.
     */
    private fun accessInner(): Boolean {
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector?.invocationDispatch(3, this, arrayOf())
                    as Boolean
        }
        val config = getConfigFromLocal()
        ComboLog.i("InnerOpen LinkInnerOpenABTestConfig access config=$config")
        if (config.isEmpty()) {
            return false
        }
        return JsonUtils.fromJson(config, ABTestEntry::class.java)?.configs?.switch == "1"
    }

    override fun access(accessInfo: AccessInfo): Boolean {
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector?.invocationDispatch(1, this, arrayOf(accessInfo))
                    as Boolean
        }
        return accessInner()
    }

    override fun needNotify(): Boolean {
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector?.invocationDispatch(2, this, arrayOf()) as Boolean
        }
        return accessInner()
    }

    /**
     * The callback gets null right away when there is no config list or no entry for the current
     * env; otherwise startABTestRequest decides what it receives.
     */
    override fun doRequest(result: (String?) -> Unit) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(result))
            return
        }

        val configList =
            ConfigCenter.packageConfig().webViewConfig().optJSONArray("inner_open_ab_test_config")
        if (configList.isNullOrEmpty()) {
            result(null)
            return
        }
        // Only the entry configured for the current SDK environment is used
        val abTestConfig = configList?.firstOrNull {
            // Elements that are not objects are skipped, and optInt yields 0 when "env" is
            // missing.
            return@firstOrNull it is JSONObject && it.optInt("env") == SDKInfo.envInfo.env
        }
        if (abTestConfig is JSONObject) {
            val appId = abTestConfig.optString("ab_test_app_id")
            val appKey = abTestConfig.optString("ab_test_app_key")
            val sceneId = abTestConfig.optString("ab_test_scene_id")
            // The device id serves as the uid both in the signature and in the request body.
            val uid = SDKInfo.deviceId()
            startABTestRequest(appId, appKey, sceneId, uid, result)
        } else {
            result(null)
        }
    }

    private fun startABTestRequest(
        appId: String,
        appKey: String,
        sceneId: String,
        uid: String,
        result: (String?) -> Unit
    ) {
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(
                4,
                this,
                arrayOf(appId, appKey, sceneId, uid, result)
            )
            return
        }
        // A missing id, key or scene id ends the request before any network call and reports null.
        if (appId.isEmpty() || appKey.isEmpty()) {
            result(null)
            return
        }
        if (sceneId.isEmpty()) {
            result(null)
            return
        }
        // The hash covers a query-style string with an empty experiment_id, the scene id, the uid
        // and the app key last; the key is never sent itself, only this hash.
        val appSign = MD5Utils.toMD5("experiment_id=&scene_id=$sceneId&uid=$uid&key=$appKey")
        // Each extra parameter is a map with "k" and "v" keys; client_type is put in a string
        // template, so a null load result becomes the text "null".
        val paramList = ArrayList<Map<String, Any?>>()
        paramList.add(
            mutableMapOf(
                "k" to "game_biz",
                "v" to ConfigCenter.currentConfig().gameBiz
            )
        )
        paramList.add(
            mutableMapOf(
                "k" to "client_type",
                "v" to "${ConfigCenter.runtimeConfig().load("client_type")}"
            )
        )
        paramList.add(
            mutableMapOf(
                "k" to "device_model",
                "v" to DeviceUtils.getDeviceModel()
            )
        )
        paramList.add(
            mutableMapOf(
                "k" to "os_version",
                "v" to DeviceUtils.getDeviceVersion()
            )
        )
        val reqData = hashMapOf(
            "app_id" to appId,
            "app_sign" to appSign,
            "uid" to uid,
            "scene_id" to sceneId,
            "params" to paramList
        )
        try {
            ComboNetClient.default()
                .requestWithUrlId("abtestUrl")
                .withClientConfig {
                    // Connecting is capped at 10 seconds and the whole call at 30.
                    it.connectTimeout(10, TimeUnit.SECONDS)
                    it.callTimeout(30, TimeUnit.SECONDS)
                    return@withClientConfig it
                }
                .withRequestConfig {
                    return@withRequestConfig it.post(reqData)
                }
                .enqueue(object : ComboResponseCallback<List<ABTestEntry>>() {
                    override fun onSuccess(list: List<ABTestEntry>?) {
                        ComboLog.i("InnerOpen startABTestRequest onSuccess $list")
                        // Only the entry whose configId equals the requested scene id is kept; if
                        // none matches, null goes to JsonUtils.toJson and its output is passed on
                        // unchanged.
                        val value = list?.filterNotNull()?.firstOrNull {
                            return@firstOrNull it.configId == sceneId
                        }
                        val strValue = JsonUtils.toJson(value)
                        result(strValue)
                    }

                    override fun onFailure(code: Int, t: Throwable) {
                        result(null)
                    }
                })
        } catch (ignore: Exception) {
            result(null)
        }
    }
}
