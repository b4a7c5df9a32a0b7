/*
 * Manages boolean A/B experiment flags. fetchABTestFromServer reads an experiment's credentials
 * from a bundled JSON string resource, signs and posts a request, then caches the returned flag in
 * memory and saves the raw config through SpUtils. isEnable checks the in-memory map first. On a
 * miss it loads from storage keyed by experiment name plus device id, then caches the result. Both
 * paths share the data map, and the first value stored for a name is kept.
 */
package com.torvinor.framework.experimental

import android.content.Context
import com.torvinor.framework.experimental.entities.ABTestEntity
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import app.device2.SpUtils

object ABTestManager {
    // 持久化的唯一标识
    const val SP_NAME = "combo_oversea_abtest_sp"
    // 实验数据暂存，不区分 UID
    val data = ConcurrentHashMap<String, Any>()
    /**
     *  ## 请求远端数据并存储到本地
     */
    fun fetchABTestFromServer(experimentName: String, uid: String) {

        // 获取本地存储的 json 数据
        val obj = try {
            val context = ComboApplication.getContext() ?: return
            // getIdentifier returns 0 when the resource is absent, so getString throws and the
            // catch below logs and returns.
            val jsonIdentifier =
                context.resources.getIdentifier("abtest_oversea_config_json", "string", context.packageName)
            val jsonConfig =
                context.resources.getString(jsonIdentifier)

            if (jsonConfig.isEmpty()) return

            // 获取对应实验名称的数据
            JSONObject(jsonConfig).optJSONObject(experimentName)
        } catch (e: Throwable) {
            ComboLog.e("fetchABTestFromServer, assemble data error")
            return
        }

        // 拼接请求参数
        try {
            var sceneId: String
            var appId = obj?.optString("app_id") ?: ""
            var appKey = obj?.optString("app_key") ?: ""
            var experimentId = obj?.optString("experiment_id") ?: ""
            sceneId = obj?.optString("scene_id") ?: ""
            // 额外环境的
            val extraEnv = obj?.optJSONArray("extraEnv")
            // The first extraEnv entry whose enable_envs contains the current ConfigCenter env
            // string replaces all four base values. Later entries are not examined.
            if (extraEnv != null && extraEnv.length() > 0) {
                for (i in 0 until extraEnv.length()) {
                    val item = extraEnv.optJSONObject(i)
                    var isEnable = false
                    val enableEnvs = item.optJSONArray("enable_envs")
                    if (enableEnvs != null && enableEnvs.length() > 0) {
                        for (ii in 0 until enableEnvs.length()) {
                            val envItem = enableEnvs.optString(ii)
                            if (envItem == ConfigCenter.currentConfig().env.toString()) {
                                isEnable = true
                                break
                            }
                        }
                    }
                    if (isEnable) {
                        appId = item.optString("app_id") ?: ""
                        appKey = item.optString("app_key") ?: ""
                        experimentId = item.optString("experiment_id") ?: ""
                        sceneId = item.optString("scene_id") ?: ""
                        break
                    }
                }
            }
            // 拼接签名内容
            val sign = "experiment_id=$experimentId&scene_id=$sceneId&uid=$uid&key=$appKey"
            val params = hashMapOf<String, Any>(
                "app_id" to appId,
                "app_sign" to MD5Utils.toMD5(sign),
                "uid" to uid,
                "scene_id" to sceneId
            )
            ComboLog.d("startABTestRequest params = $params")
            // 网络请求
            ComboNetClient.default().requestWithUrlId("abtestUrl").withRequestConfig { requestConfig ->
                requestConfig.post(params)
            }.enqueue(object : ComboResponseCallback<List<ABTestEntity>>() {
                override fun onFailure(errCode: Int, t: Throwable) {
                    ComboLog.d("startABTestRequest onFailure errCode = $errCode", t)
                }

                override fun onSuccess(result: List<ABTestEntity>?) {
                    try {
                        ComboLog.d("startABTestRequest onSuccess $result")
                        result?.let {
                            it.toList().forEach {
                                // Each entity's configs is re-parsed as JSON, and only entries
                                // containing the experiment name are used.
                                val json = JSONObject(it.configs.toString())
                                if (json.has(experimentName)) {
                                    // An existing in-memory value is never overwritten, whether it
                                    // was loaded earlier by isEnable or set by a previous entry. A
                                    // fresh server value therefore reaches isEnable only when the
                                    // map has no entry yet.
                                    if (!data.containsKey(experimentName)) {
                                        // getBoolean throws for a value that is not
                                        // boolean-convertible. The catch below then stops
                                        // processing the remaining entries.
                                        data[experimentName] = json.getBoolean(experimentName)
                                    }
                                    // Stores the whole configs string so loadABTestStorage can
                                    // later pull this flag with optBoolean.
                                    saveABTestToStorage(experimentName, uid, it.configs.toString())
                                }
                            }
                        }
                    } catch (ti: Throwable) {
                        ComboLog.e("fetchABTestFromServer, parse data error")
                    }
                }
            })
        } catch (t: Throwable) {
            ComboLog.e("fetchABTestFromServer, assemble data error")
        }
    }

    /**
     * The first call for a name reads storage, and later calls use the map. defaultValue is
     * returned only when a Throwable escapes, because loadABTestStorage already maps its own
     * failures to false.
     */
    fun isEnable(experimentName: String, defaultValue: Boolean = false): Boolean {
        return try {
            if (!data.containsKey(experimentName)) {
                data[experimentName] = loadABTestStorage(experimentName, SDKInfo.deviceId())
            }
            data[experimentName] == true
        } catch (t: Throwable) {
            defaultValue
        }
    }

    /**
     * Looks up the key experimentName + "_" + deviceId. A missing context, a missing or empty
     * entry, an absent flag or a parse error each yields false.
     */
    fun loadABTestStorage(experimentName: String, deviceId: String): Boolean {
        try {
            val context: Context = ComboApplication.getContext() ?: return false
            val configStr: String? = SpUtils.getString(context, SP_NAME, experimentName + "_" + deviceId)
            if (configStr.isNullOrEmpty()) return false
            val enable = JSONObject(configStr).optBoolean(experimentName)
            ComboLog.d("loadABTestStorage. $experimentName: $enable")
            return enable
        } catch (e: Exception) {
            e.printStackTrace()
            ComboLog.d("loadABTestStorage error", e)
        }
        return false
    }


    /**
     * Overwrites any earlier config under the same key and does nothing without a context.
     */
    fun saveABTestToStorage(experimentName: String, deviceId: String, configStr: String) {
        val context: Context = ComboApplication.getContext() ?: return
        SpUtils.putString(context, SP_NAME, experimentName + "_" + deviceId, configStr)
        ComboLog.d("saveABTestResultToLocalCache. configStr: $configStr")
    }

}
