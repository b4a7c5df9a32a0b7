package com.landaren.gamecloud.playcenter.third

import R8.z_2
import W8.c_2
import v9.b_2
import app.combo.CloudDefaultConfig
import app.context.ApplicationHolder
import app.dialog2.GamepadTipsDialog
import app.dialog2.MessageRemarkDialog
import com.landaren.gamecloud.playcenter.third.ImageSaveListener
import app.imagesave.ImageSaveManager
import app.input.KibanaManager
import app.input.WalletDataCenter
import app.language2.LanguageManager
import app.log.SoraLog
import app.util2.GameLocalFileSaver
import app.util2.JsonParser2
import app.util2.PreferenceStore
import app.util2.isDebugPanelEnabled
import app.util2.mainHandler
import android.app.Activity
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.commonlib.utils.applicationContext
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.combo.MHYCombo
import com.landaren.gamecloud.torvinor.AndroidDataEntity
import com.landaren.gamecloud.playcenter.entity.GameDataEntity
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import java.util.concurrent.TimeUnit

abstract class BaseSdkHolder : SdkHolderService {

    companion object {
        private fun resetRewardPair(holder: BaseSdkHolder) = holder.mMainViewModel?.rewardPair?.postStickyValue(Pair(false, 0))

        private fun dismissFirstUseGamepadDialog(holder: BaseSdkHolder) {
            holder.firstUseGamepadDialog?.dismiss()
        }

        private fun closeFirstUseGamepadDialog(holder: BaseSdkHolder) {
            holder.firstUseGamepadDialog?.dismiss()
        }

        private fun showGamepadPauseToast() = showToast(LanguageManager.translate("ios_gamdpad_pause_toast"))

        private fun onFirstGamepadClicked(holder: BaseSdkHolder) {
            holder.showFirstGamepadGuideDialog()
            PreferenceStore.putBoolean(
                applicationContext,
                "mihoyo_app_already_first_clicked_gamepad",
                true
            )
        }

        private fun logKeepAliveCanceled() = SoraLog.debug("keepAlive has been canceled")

        private fun invokeKeepAliveCallback(function: (Any?) -> Unit, value: Any?) { function(value) }
    }

    private var mKeepAliveTime: Int = 5
    private var mMaxGameKeepAliveCount: Int = 0
    private var firstUseGamepadDialog: GamepadTipsDialog? = null
    private var gameKeepAliveTimer: c_2? = null

    var mMainViewModel: PlayCenterViewModel? = null

    private fun interceptGameData(data: GameDataEntity, activity: Activity): Boolean {
        SoraLog.debug("interceptGameData:$data")
        if (data.f == "invoke" || data.f == "invoke_return" || data.f == "webview") {
            return false
        }
        if (data.f == "cloud_set_data") {
            val map = JsonParser2.fromJson<Map<*, *>>(data.p, Map::class.java) ?: return true
            for (entry in map.entries) {
                val key = entry.key.toString()
                val value = entry.value?.toString() ?: continue
                GameLocalFileSaver.saveFile(ApplicationHolder.application, key, value.toByteArray(Charsets.UTF_8))
            }
            return true
        }
        if (data.f == "cloud_get_data") {
            if (data.p == "account_id") {
                val entity = AndroidDataEntity()
                entity.f = "on_get_invoke_response"
                entity.p = JsonParser2.toJson(mapOf(
                    Pair("index", data.i),
                    Pair("data", JsonParser2.toJson(mapOf(
                        Pair("account_id", MHYCombo.accountModule()?.accountId)
                    )))
                ))
                sendInvokeResponse(JsonParser2.toJson(entity))
            } else {
                GameLocalFileSaver.readFile(ApplicationHolder.application, data.p) {
                    val entity = AndroidDataEntity()
                    entity.f = "on_get_invoke_response"
                    entity.p = JsonParser2.toJson(mapOf(
                        Pair("index", data.i),
                        Pair("data", String(it, Charsets.UTF_8))
                    ))
                    sendInvokeResponse(JsonParser2.toJson(entity))
                }
            }
            return true
        }

        if (data.f == "pet_test") {
            val entity = AndroidDataEntity()
            entity.f = "on_get_invoke_response"
            entity.p = JsonParser2.toJson(mapOf(
                Pair("index", data.i),
                Pair("data", data.p)
            ))
            sendInvokeResponse(JsonParser2.toJson(entity))
            return true
        }
        if (data.f == "cloud_transmit_data") {
            val map = JsonParser2.fromJson<Map<*, *>>(data.p, Map::class.java) ?: return true
            if (map.containsKey("message_type") && map["message_type"] == "game_need_patch") {
                val dialog = MessageRemarkDialog(activity)
                dialog.setTitleRaw(LanguageManager.translate("dialog_game_need_patch_title"))
                dialog.setMessage(LanguageManager.translate("dialog_game_need_patch_message"))
                dialog.setEnsureText(LanguageManager.translate("dialog_game_need_patch_confirm"))
                dialog.setCancelText(LanguageManager.translate("dialog_game_need_patch_cancel"))
                dialog.setForceVertical(true)
                dialog.setOnCancel {
                    dialog.dismiss()
                }
                dialog.setOnEnsure {
                    mMainViewModel?.reportCgEvent("game_need_patch") {
                        this.retry()
                    }
                }
                dialog.setCancelable(false)
                dialog.show()
                return true
            }
            if (map.containsKey("message_type") && map["message_type"] == "rich_tap_switch" && map.containsKey("data")) {
                val map = JsonParser2.fromJson<Map<*, *>>("${map["data"]}", Map::class.java) ?: return true
                val intensity = map["intensity"]
                SoraLog.debug("TRANSMIT_DATA richTapData: intensity = $intensity")
                if ("Disable" == intensity) {
                    RichTapManager.vibrate(RichTapManager.VibrationType.VibrationTypeClose)
                } else if ("Weak" == intensity) {
                    RichTapManager.vibrate(RichTapManager.VibrationType.VibrationTypeWeak)
                } else if ("Strong" == intensity) {
                    RichTapManager.vibrate(RichTapManager.VibrationType.VibrationTypeStrong)
                }
                return true
            }
            if (map.containsKey("data") && map.containsKey("name") && map.containsKey("part") && map.containsKey("total")) {
                KibanaManager.getInstance().reportStep(
                    providerName(),
                    mutableMapOf(),
                    ZennoRioStep.GAME_SEND_MSG_TO_APP,
                    "saveImageData:name:${map["name"]},part:${map["part"]},total:${map["total"]}," + "index:${data.i}"
                )
                var startTime: Long = 0
                var endTime: Long = 0
                startTime = System.currentTimeMillis()
                getActivity()?.let { c ->
                    ImageSaveManager.getInstance().saveChunk(
                        c.applicationContext,
                        "${map["name"]}",
                        "${map["data"]}",
                        "${map["part"]}".toDouble().toInt(),
                        "${map["total"]}".toDouble().toInt(),
                        object : ImageSaveListener {
                        override fun onImageSaveStart() {
                        }

                        override fun onImageSaveSuccess(filePath: String?) {
                            endTime = System.currentTimeMillis()
                            val duration = endTime - startTime
                            SoraLog.debug("imageFilePath:$filePath,duration:$duration, saveImage sucess")
                        }

                        override fun onImageSaveFail(code: Int, errMsg: String?) {
                            endTime = System.currentTimeMillis()
                            val duration = endTime - startTime
                            SoraLog.error("code:$code,errMsg:$errMsg,duration:$duration, saveImage fail")
                        }

                        override fun onImageSaving(progress: Double) {
                        }

                        override fun onImageDownloadSuccess(imageFilePath: String?) {}
                    }
                    )
                }
                val entity = AndroidDataEntity()
                entity.f = "on_get_invoke_response"
                entity.p = JsonParser2.toJson(mapOf(
                    Pair("index", data.i),
                    Pair("data", "${map["part"]}".toDouble().toInt().toString())
                ))
                sendInvokeResponse(JsonParser2.toJson(entity))
                return true
            } else {
                SoraLog.error("cloud_transmit_data , " + "and params is empty," + data.p)
            }
            return true
        }

        if (data.f == "cloud_get_clipboard_data") {
            val entity = AndroidDataEntity()
            entity.f = "on_get_invoke_response"
            entity.p = JsonParser2.toJson(mapOf(
                Pair("index", data.i),
                Pair("data", JsonParser2.toJson(mapOf(
                    Pair("ret", 0),
                    Pair("key", data.p),
                    Pair("content", getClipboardText())
                )))
            ))
            if (isDebugPanelEnabled(ApplicationHolder.application) && CloudDefaultConfig.lastRecordTime > 0) {
                mainHandler.postDelayed({
                    sendInvokeResponse(JsonParser2.toJson(entity))
                }, CloudDefaultConfig.lastRecordTime)
            } else {
                sendInvokeResponse(JsonParser2.toJson(entity))
            }
            return true
        }
        return false
    }
    /// 向game侧发送保活, 每60秒一次
    /// @param cancel  是否取消保活
    /// @param keepAliveDuration  减去 mKeepAliveTime 即为剩余的保活次数
    private fun keepGameAlive(cancel: Boolean, keepAliveDuration: Int) {
        SoraLog.debug("keepGameAlive: cancel = $cancel, keepAliveDuration = $keepAliveDuration")
        if (cancel) {
            gameKeepAliveTimer?.takeIf { !it.isDisposed }?.dispose()
            SoraLog.debug("Cancel keepGameAlive.")
            return
        }
        gameKeepAliveTimer?.takeIf { !it.isDisposed }?.dispose()
        // 计算还需要多少次 game 侧保活
        mMaxGameKeepAliveCount = (keepAliveDuration - mKeepAliveTime)
        SoraLog.debug("keepGameAlive: mMaxGameKeepAliveCount = $mMaxGameKeepAliveCount")
        if (mMaxGameKeepAliveCount <= 0) {
            SoraLog.debug("keepGameAlive: mMaxGameKeepAliveCount <= 0, skip")
            return
        }
        gameKeepAliveTimer = z_2.e3(0, 60, TimeUnit.SECONDS, b_2.e())
            .R1 {
                SoraLog.debug("keepGameAlive has been canceled")
            }
            .X1 {
                if (mMaxGameKeepAliveCount < 0) {
                    SoraLog.debug("Has arrived the max count of keepGameAlive")
                    gameKeepAliveTimer?.takeIf { !it.isDisposed }?.dispose()
                    return@X1
                }
                SoraLog.debug("keepGameAlive doOnNext")
                WalletDataCenter.setCacheVersion(1)
                keepAliveForGame()
                mMainViewModel?.rewardPair?.postStickyValue(Pair(false, 0))
                this@BaseSdkHolder.mMaxGameKeepAliveCount = this@BaseSdkHolder.mMaxGameKeepAliveCount - 1
            }
            .C5()
    }
}
