/*
 * Fetches A/B test assignments from a server and keeps two experiment results, the Google login
 * type and the JP/KR verify type, in memory and in local storage. fetchABTestFromServer builds a
 * signed POST body with generateParams and sends it asynchronously. On success, each returned
 * entity is routed by configId to the matching property, whose setter caches and persists it. The
 * property getters load the stored value on first read, so results from an earlier run are
 * available before any request finishes.
 */
package com.torvinor.module.passport.platform.os.abtest

import com.torvinor.module.passport.platform.os.entities.ComboABTestConfigEntity
import com.torvinor.module.passport.platform.os.entities.ComboABTestSceneIds
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.common.ComboInitResponseCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABTestEntity

import java.util.HashMap

object ABTestHandler {
    const val TAG = "ABTestHandler"

    // Lazily loaded from local storage; assigning a new value also persists it
    var googleLoginTypeConfig: ABGoogleCredentialConfigEntity? = null
        get() = field
            ?: ABGoogleCredentialConfigEntity.loadABTestResult(ComboApplication.getContext()).also { field = it }
        set(value) {
            // The in-memory value is set before saving; assigning null clears only memory, so the
            // next read reloads whatever was last stored.
            field = value
            value?.saveToLocal(ComboApplication.getContext())
        }

    /**
     * Same cache-then-persist pattern as googleLoginTypeConfig, for the JP/KR verify experiment.
     */
    var jpAndKrVerifyTypeConfig: ABJpAndKrVerifyConfigEntity? = null
        get() = field
            ?: ABJpAndKrVerifyConfigEntity.loadABTestResult(ComboApplication.getContext()).also { field = it }
        set(value) {
            field = value
            value?.saveToLocal(ComboApplication.getContext())
        }

    private fun generateParams(uid: String, appId: String, appKey: String, ids: ComboABTestSceneIds, experimentId: String = ""): HashMap<String, Any> {
        val sceneId = ids.toString()
        // appKey goes only into the MD5 signature and is never sent. The signed scene_id is the
        // same string placed in the map, and experimentId is always the default here.
        val appSign = MD5Utils.toMD5("experiment_id=$experimentId&scene_id=$sceneId&uid=$uid&key=$appKey")
        return hashMapOf("app_id" to appId,
            "app_sign" to appSign,
            "uid" to uid,
            "scene_id" to sceneId,
            "params" to listOf(
                mapOf("k" to "game_biz", "v" to ConfigCenter.currentConfig().gameBiz),
                mapOf("k" to "client_type", "v" to ConfigCenter.runtimeConfig().load("client_type").toString()),
                mapOf("k" to "device_model", "v" to DeviceUtils.getDeviceModel()),
                mapOf("k" to "os_version", "v" to DeviceUtils.getDeviceVersion())
            )
        )
    }

    /**
     * deviceId is used as the uid in both the body and the signature. onSuccess runs only after a
     * successful response, never on failure.
     */
    fun fetchABTestFromServer(abTestConfig: ComboABTestConfigEntity,
                                      deviceId: String,
                                      onSuccess: () -> Unit = { }) {
        val params = generateParams(deviceId,
            abTestConfig.appId,
            abTestConfig.appKey,
            abTestConfig.sceneIds
        )
        PassportLogUtil.i("ABTestHandler startABTestRequest params = $params")
        // Each startLock is paired with exactly one countDownLock, in either onSuccess or
        // onFailure.
        ComboInitResponseCallback.startLock()
        ComboNetClient.default()
            .requestWithUrlId("abtestUrl")
            .withRequestConfig { requestConfig ->
                requestConfig.post(params)
            }
            .enqueue(object : ComboResponseCallback<List<ABTestEntity>>() {
                override fun onSuccess(data: List<ABTestEntity>?) {
                    data?.forEach {
                        PassportLogUtil.i("ABTestHandler, Received AB test response: $it")
                        // Branches are checked in order, so the Google scene wins if both scene
                        // ids are equal. A null entity has a null configId and reaches the else
                        // branch unless a scene id is also null.
                        when (it?.configId) {
                            abTestConfig.sceneIds.googleCredentialSceneId -> {
                                // The config value is read under the type's AB key and cast to
                                // String?, so a missing key passes null to fromValue.
                                googleLoginTypeConfig = ABGoogleCredentialConfigEntity(it.configId,
                                    ABGoogleCredentialConfigEntity.GoogleLoginType.fromValue(it.configs[ ABGoogleCredentialConfigEntity.GoogleLoginType.getABKey()] as String?)
                                )
                                PassportLogUtil.d("ABTestHandler, get AB test response: GoogleLoginType $googleLoginTypeConfig")
                            }
                            abTestConfig.sceneIds.jpAndKrVerifySceneId -> {
                                jpAndKrVerifyTypeConfig = ABJpAndKrVerifyConfigEntity(it.configId,
                                    ABJpAndKrVerifyConfigEntity.JpAndKrVerifyType.fromValue(it.configs[ ABJpAndKrVerifyConfigEntity.JpAndKrVerifyType.getABKey()] as String?)
                                )
                            }
                            else -> {
                                PassportLogUtil.d("ABTestHandler, please check if the scene: ${it?.configId} need to be implemented, abTestEntity $it")
                            }
                        }
                    }
                    // Released only after every entity is applied, so waiters see the updated
                    // configs before onSuccess runs.
                    ComboInitResponseCallback.countDownLock()
                    onSuccess()
                }

                override fun onFailure(errCode: Int, throwable: Throwable) {
                    PassportLogUtil.d("ABTestHandler startABTestRequest onFailure errCode = $errCode", throwable)
                    PassportLogUtil.h5LogErrorReport("ABTestHandler startABTestRequest onFailure errCode = $errCode", "passport/init/abtest")
                    // On failure the cached configs keep their previous or stored values.
                    ComboInitResponseCallback.countDownLock()
                }
            })
    }
}
