/*
 * Stores an A/B test config's scene id and value in shared preferences and reads them back as a
 * pair. saveToLocal writes two entries under keys built from spKey, and loadFromLocal reads the
 * same two keys, so a save and a later load must use the same spKey and the shared SP_NAME file. A
 * null context writes or returns nothing and only logs.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import android.content.Context
import app.device2.SpUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

interface IABTestConfigEntity {
    val configValue: String
    val sceneId: String
    val spKey: String

    fun saveToLocal(context: Context?) {
        if (context != null) {
            SpUtils.putString(context, SP_NAME, "${spKey}_sceneId", sceneId)
            LogUtils.logInfo("Saved sceneId: $sceneId")

            SpUtils.putString(context, SP_NAME, "${spKey}_configKey", configValue)
            LogUtils.logInfo("Saved configValue: $configValue")
        } else {
            LogUtils.logDebug("Context is null when save ABTestConfig to local")
        }
    }

    companion object {
        val SP_NAME = "passport_os_sp"

        fun loadFromLocal(context: Context?, spKey: String): Pair<String, String>? {
            return try {
                if (context != null) {
                    val localSceneId =
                        SpUtils.getString(context, SP_NAME, "${spKey}_sceneId") ?: return null
                    val localValue =
                        SpUtils.getString(context, SP_NAME, "${spKey}_configKey") ?: return null
                    Pair(localSceneId, localValue)
                } else {
                    LogUtils.logDebug("Context is null when load ABTestConfig from local")
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.logInfo("Error loading from local storage", e)
                null
            }
        }
    }
}
