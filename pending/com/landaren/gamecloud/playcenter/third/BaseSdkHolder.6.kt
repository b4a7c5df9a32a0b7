package com.landaren.gamecloud.playcenter.third

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import app.analytics.AdEventReporter
import app.combo.CloudDefaultConfig
import config.AppConfig
import app.config3.LogoutEvent
import app.dialog2.MessageRemarkDialog
import app.input.KibanaManager
import app.input.UserSession
import app.language2.LanguageManager
import app.log.SoraLog
import app.track.sendLog
import app.util2.ChannelUtil
import app.util2.JsonParser2
import app.util2.isDebugPanelEnabled
import app.util2.toCamelCase
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackHelper
import com.landaren.zennorio.track.TrackPlayerNoGameActionEnd
import com.landaren.zennorio.track.TrackPlayerNoGameActionStart
import com.landaren.combo.MHYCombo
import com.landaren.gamecloud.torvinor.AndroidDataEntity
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.gamecloud.playcenter.entity.GameDataEntity
import com.landaren.gamecloud.playcenter.entity.GameKeepAliveBean
import com.landaren.gamecloud.playcenter.entity.SensorLevel
import com.landaren.gamecloud.playcenter.entity.SensorLevels
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.reflect.Method
import java.util.Stack
import org.json.JSONException
import org.json.JSONObject

/**
 * 负责处理游戏传过来的消息
 */
public abstract class BaseSdkHolder : SdkHolderService {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @JvmField
    var mDispatchTransNo: String? = null

    @JvmField
    var mMainViewModel: PlayCenterViewModel? = null

    @JvmField
    var mOpenGameKeepAliveBean: GameKeepAliveBean? = null

    @JvmField
    var lastLoginPayIndex: Int = -999999

    lateinit var mWebViewLoaded: MutableList<WebViewEntry>

    lateinit var mWebViewStack: Stack<WebViewEntry>

    lateinit var mGameDataReportFilterSet: MutableSet<Long>


    fun handleOnGameData(entity: GameDataEntity, decrypt: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6983c11c", 58)) {
            runtimeDirector.invocationDispatch("6983c11c", 58, this, entity, decrypt)
            return
        }
        val activity: Activity = getActivity() ?: return

        if ((!activity.isFinishing()) && (!activity.isDestroyed())) {
            val sdkEntity: GameDataEntity.SdkPEntity? =
                JsonParser2.fromJson(entity.p, GameDataEntity.SdkPEntity::class.java)
            if (!(sdkEntity?.f == "vox_get_send_audio_stream_level" || sdkEntity?.f == "vox_get_recv_audio_stream_level" || sdkEntity?.f == "vox_update_self_position")) {
                SoraLog.debug("handleOnGameData: " + decrypt)
                KibanaManager.getInstance()
                    .trackStep(
                        providerName(),
                        LinkedHashMap(),
                        ZennoRioStep.GAME_SEND_MSG_TO_APP,
                        filterPipeData(entity, decrypt)
                    )
            } else {
                mGameDataReportFilterSet.add(entity.i.toLong())
            }
            if (interceptGameData(entity, activity)) {
                return
            }

            if (TextUtils.equals("webview", entity.f)) {
                val map: Map<*, *>? =
                    JsonParser2.fromJson(sdkEntity?.p, MutableMap::class.java) as Map<*, *>?
                val classes: MutableList<Class<*>?> = ArrayList()
                val objects: MutableList<Any?> = ArrayList()
                if (sdkEntity?.f == "init") {
                    classes.add(Activity::class.java)
                    objects.add(activity)
                }
                if (sdkEntity?.f == "load") {
                    val orientationParams = sdkEntity.p
                    val jsonObject = JSONObject(orientationParams)
                    val url = jsonObject.getString("url")
                    val name = jsonObject.getString("name")
                    var isFullScreen = try {
                        val uri = Uri.parse(url)
                        val mode = uri.getQueryParameter("mode") ?: ""
                        val winMode = uri.getQueryParameter("win_mode") ?: ""
                        mode == "fullscreen" || winMode == "fullscreen"
                    } catch (e: Exception) {
                        false
                    }
                    mWebViewLoaded.add(WebViewEntry(name, url, isFullScreen))
                }
                if (sdkEntity?.f == "show") {
                    SoraLog.debug("call webview show , should keepAlive for game")
                    keepAlive()
                    val name =
                        JSONObject(sdkEntity.p).getString("name") ?: ""
                    val webViewEntry =
                        mWebViewLoaded.firstOrNull { it -> it.name == name }
                    webViewEntry?.let { it -> mWebViewLoaded.remove(it) }
                    webViewEntry?.let { it -> mWebViewStack.push(it) }
                    if (webViewEntry == null) {
                        SoraLog.debug("Show un-loaded WebView. Shouldn't happen")
                    }
                }

                map?.entries?.forEach { entry ->
                    if (entry.value == null) {
                        return
                    }
                    var value: Any = entry.value!!
                    if (entry.value is Double) {
                        value = (entry.value as Double).toInt()
                    }
                    // Primitive parameter types are needed to match the webview methods by reflection
                    classes.add(value::class.javaPrimitiveType ?: value::class.java)
                    objects.add(value)
                }
                if (sdkEntity?.f == "pre_load") {
                    sdkEntity.f = "preload"
                }
                var method: Method? = null
                try {
                    method = MiHoYoWebview::class.java.getDeclaredMethod(
                        sdkEntity?.f?.toCamelCase() ?: "",
                        *classes.toTypedArray()
                    )
                } catch (e: Exception) {
                    val methods = MiHoYoWebview::class.java.declaredMethods

                    for (i in methods.indices) {
                        val m = methods[i]
                        if (m.name == sdkEntity?.f?.toCamelCase()) {
                            if (paramsMatch(m, objects)) {
                                method = m
                                break
                            }
                        }
                    }
                }
                if (method == null) {
                    SoraLog.debug("Cannot find the method " + sdkEntity?.f?.toCamelCase())
                    if (activity.isDebugPanelEnabled()) {
                        throw RuntimeException("Cannot find the method " + sdkEntity?.f?.toCamelCase())
                    }
                    KibanaManager.getInstance()
                        .report(
                            mutableMapOf(
                                "module" to "WebViewSdkInvokeError",
                                "methodName" to sdkEntity?.f
                            )
                        )
                    return
                }
                val result = method.invoke(null, *objects.toTypedArray())
                if (result != null) {
                    val dataEntity = AndroidDataEntity()
                    dataEntity.f = "on_get_invoke_response"
                    val jip = JsonParser2.toJson(
                        mapOf(
                            "index" to entity.i,
                            "data" to result
                        )
                    )
                    dataEntity.p = jip
                    sendMessageToGame(JsonParser2.toJson(dataEntity))
                }
            } else if (TextUtils.equals("invoke", entity.f)) {
                if (TextUtils.equals("Init", sdkEntity?.f)) {
                    sdkEntity?.f = "login_init"
                    val dataEntity = AndroidDataEntity()
                    dataEntity.f = "on_set_box_config"
                    val data = JSONObject()
                    data.put("save_image_loading", Box.getBoolean("save_image_loading", true))
                    val saveImageTimeout = Box.getInt("save_image_loading_timeout", 10).takeIf { it > 0 && it <= 99 }
                    data.put("save_image_time_out", saveImageTimeout ?: 10)
                    data.put("get_clipboard_data_timeout", Box.getInt("get_clipboard_data_timeout", 3))
                    data.put("share_time_out", Box.getInt("share_time_out", 10))
                    data.put("share_text_max_length", Box.getInt("share_text_max_length", 1048576))

                    dataEntity.p = data.toString()
                    sendMessageToGame(JsonParser2.toJson(dataEntity))
                }
                if (sdkEntity?.f == "all_set_env") {
                    sdkEntity.f = "all_set_env_and_gamebiz"
                    val jip =
                        JsonParser2.toJson(
                            mapOf(
                                "env" to sdkEntity.p,
                                "game_biz" to "hk4e_global"
                            )
                        )
                    sdkEntity.p = jip
                }

                if (sdkEntity?.f != "login_enter_game" && sdkEntity?.f != "login_will_enter_game") {
                    if (sdkEntity?.f == "login_logout" || sdkEntity?.f == "login_logout_without_confirm") {
                        SdkLoginManager.getInstance().logoutWithoutConfirm()
                        return
                    }
                    if (sdkEntity?.f == "login_switch_role") {
                        mMainViewModel?.reportCgEvent("login_switch_role")
                        showToast(
                            LanguageManager.getText(
                                "game_receive_game_logout"
                            )
                        )
                        val activity1 = activity
                        if (activity1 is MainActivity) {
                            activity1.setDisplayMode(6)
                        }
                        activity.finish()
                        return
                    }
                    if (sdkEntity?.f == "login_open_user_center") {
                        val dialog = MessageRemarkDialog(activity)
                        dialog.setTitleRaw(LanguageManager.getText("comm_dialog_title_tip"))
                        dialog.message = LanguageManager.getText("sdk_user_center_content")
                        dialog.ensureText = LanguageManager.getText("common_i_know")
                        dialog.isCancelVisibleFlag = false
                        dialog.onEnsure = {
                            val dataEntity = AndroidDataEntity()
                            dataEntity.f = "on_notification_callback"
                            val jip = JsonParser2.toJson(mapOf("event" to "uniwebview", "param" to "uniwebview://close"))
                            dataEntity.p = jip
                            sendMessageToGame(JsonParser2.toJson(dataEntity))
                            dialog.dismiss()
                        }
                        dialog.show()
                        return
                    }
                    if (sdkEntity?.f == "cloud_set_sensor_level") {
                        val key = sdkEntity.p
                        SoraLog.debug("receive sensor command from game , key : $key")
                        val config: SensorLevels? = CloudDefaultConfig.getSensorLevels()
                        if (config != null) {
                            val preset: SensorLevel? = config.levels[key]
                            if (preset != null) {
                                setCustomSensorParameter(preset.x, preset.y)
                                SoraLog.debug("set sensor parameter to welink : (" + preset.x + " , " + preset.y + ")")
                            } else {
                                val defaultPreset: SensorLevel? = config.levels[config.defaultLevel]
                                if (defaultPreset != null) {
                                    setCustomSensorParameter(defaultPreset.x, defaultPreset.y)
                                    SoraLog.debug("set sensor parameter to welink (use default) : (" + defaultPreset.x + " , " + defaultPreset.y + ")")
                                }
                            }
                        }
                        return
                    }
                    if (sdkEntity?.f == "login_get_product_list" && CloudConfig.isFunctionShieldEnabled(activity, "cg.key_ingame_get_product_list")) {
                        val dataEntity = AndroidDataEntity()
                        dataEntity.f = "on_get_invoke_response"
                        val jip = JsonParser2.toJson(
                            mapOf(
                                "index" to entity.i,
                                "data" to JsonParser2.toJson(mapOf("ret" to -1, "msg" to "product list has been blocked by cloudys"))
                            )
                        )
                        dataEntity.p = jip
                        sendMessageToGame(JsonParser2.toJson(dataEntity))
                        return
                    }
                    if (sdkEntity?.f == "launch_show_user_agreement_with_parameters" || sdkEntity?.f == "launch_show_user_agreement_with_parameters_compliance") {
                        val dataEntity = AndroidDataEntity()
                        dataEntity.f = "on_get_invoke_response"
                        val jip = JsonParser2.toJson(
                            mapOf(
                                "index" to entity.i,
                                "data" to JsonParser2.toJson(mapOf("ret" to 1, "msg" to "agree user agreement | not updated"))
                            )
                        )
                        dataEntity.p = jip
                        sendMessageToGame(JsonParser2.toJson(dataEntity))
                        return
                    }
                    if (sdkEntity?.f == "login_pay") {
                        val shield = CloudConfig.isFunctionShieldEnabled(
                            activity,
                            "cg.key_ingame_payment"
                        )
                        if (shield) {
                            showToast(LanguageManager.getText("game_payment_is_blocked"))

                            val dataEntity = AndroidDataEntity()
                            dataEntity.f = "on_get_invoke_response"
                            val jip = JsonParser2.toJson(
                                mapOf(
                                    "index" to entity.i,
                                    "data" to JsonParser2.toJson(
                                        mapOf(
                                            "ret" to -108,
                                            "msg" to "Cancel, ingame payment is blocked by cloudys"
                                        )
                                    )
                                )
                            )
                            dataEntity.p = jip
                            sendMessageToGame(JsonParser2.toJson(dataEntity))
                            return
                        }
                        lastLoginPayIndex = entity.i
                    } else if (sdkEntity?.f == "all_set_language") {
                        SoraLog.debug("sdkEntity.f == all_set_language, call CloudDefaultConfig.saveGameLanguageCode(" + sdkEntity.p + ")")
                        CloudDefaultConfig.saveGameLanguageCode(sdkEntity.p)
                    } else if (sdkEntity?.f == "cloud_keep_alive") {
                        try {
                            val keepAlive: GameKeepAliveBean? =
                                JsonParser2.fromJson(sdkEntity.p, GameKeepAliveBean::class.java)
                            val enable = keepAlive!!.enable
                            if (enable == true) {
                                mOpenGameKeepAliveBean = keepAlive
                                keepAlive.timestamp = System.currentTimeMillis()
                                keepGameAlive(
                                    false,
                                    getGameKeepAliveTime(keepAlive.duration)
                                )
                                ActionType.PLAYER_NO_GAME_ACTION_START.sendLog(
                                    TrackPlayerNoGameActionStart(
                                        mDispatchTransNo ?: "", keepAlive.stage ?: "", getGameKeepAliveTime(
                                            keepAlive.duration
                                        ) * 60
                                    )
                                )
                            } else if (enable == false) {
                                keepGameAlive(true, 0)
                                mOpenGameKeepAliveBean?.let {
                                    ActionType.PLAYER_NO_GAME_ACTION_END.sendLog(
                                        TrackPlayerNoGameActionEnd(
                                            mDispatchTransNo ?: "", it.stage ?: "", getGameKeepAliveTime(
                                                keepAlive.duration
                                            ) * 60, (System.currentTimeMillis() - it.timestamp) / 1000
                                        )
                                    )
                                }
                                mOpenGameKeepAliveBean = null
                            }
                        } catch (e: Exception) {
                        }

                        return
                    }
                } else {
                    val attributionModule = MHYCombo.attributionModule()
                    attributionModule?.reportAttribution("cloud_event_3", mapOf())
                    if (AppConfig.isOversea) {
                        AdEventReporter.logEvent("cloud_event_3", null)
                    }
                    try {
                        val uid =
                            JSONObject(
                                sdkEntity!!.p
                            ).optString("role_id")
                        SoraLog.debug("uid:${uid}")
                        if (!TextUtils.isEmpty(uid)) {
                            UserSession.setSdkVersion(uid!!)
                            TrackHelper.updateUserInfo()
                        }
                        val gameRegion =
                            JSONObject(
                                sdkEntity.p
                            ).optString("server_name")
                        SoraLog.debug("gameRegion = $gameRegion")
                        if (gameRegion?.isNotEmpty() == true) {
                            LogoutEvent.setGameRegion(gameRegion)
                        }

                    } catch (e: JSONException) {
                        SoraLog.warn("enter game parse json error", e)
                    }
                }

                TorviNorManager.getInstance()
                    .invoke(sdkEntity?.f, sdkEntity?.p, entity.i)
            } else if (sdkEntity?.f == "info_get_cps") {
                val dataEntity = AndroidDataEntity()
                dataEntity.f = "on_get_invoke_response"
                val jip = JsonParser2.toJson(
                    mapOf(
                        "index" to entity.i,
                        "data" to ChannelUtil.getChannelName(activity)
                    )
                )
                dataEntity.p = jip
                sendMessageToGame(JsonParser2.toJson(dataEntity))
            } else if (sdkEntity?.f == "info_get_uapc") {
                val dataEntity = AndroidDataEntity()
                dataEntity.f = "on_get_invoke_response"
                val jip =
                    JsonParser2.toJson(mapOf("index" to entity.i, "data" to ""))
                dataEntity.p = jip
                sendMessageToGame(JsonParser2.toJson(dataEntity))
            } else {
                var returnData = TorviNorManager.getInstance()
                    .invokeReturn(sdkEntity?.f, sdkEntity?.p)
                returnData = if (TextUtils.isEmpty(returnData)) "" else returnData
                val dataEntity = AndroidDataEntity()
                dataEntity.f = "on_get_invoke_response"
                val jip = JsonParser2.toJson(
                    mapOf(
                        "index" to entity.i,
                        "data" to returnData
                    )
                )
                dataEntity.p = jip
                sendMessageToGame(JsonParser2.toJson(dataEntity))
            }
        }
    }
}
