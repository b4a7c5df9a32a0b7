/*
 * Adapts the GME engine, reached as the ITMGContext singleton for the Android context, to the
 * abstract Vox voice SDK. doInit wires TMGDelegate to the message center before initializing the
 * engine. The gen methods build the message center and the real-time and settings parts, the
 * latter two over the same ITMGContext. doUnInit leaves the room, uninitializes the engine, then
 * stops polling, callbacks and the heartbeat.
 */
package com.torvinor.module.voice.impl

import android.content.Context
import com.torvinor.module.voice.api.IVoiceSDKContext
import com.torvinor.module.voice.api.message.IMessageCenter
import com.torvinor.module.voice.api.model.VoxInitParams
import com.torvinor.module.voice.api.realtime.IRealTimeVoiceInterface
import com.torvinor.module.voice.api.setting.IVoiceSettingInterface
import com.torvinor.module.voice.impl.gme.TMGDelegate
import com.torvinor.module.voice.impl.message.GmeVoiceMessageCenter
import com.torvinor.module.voice.impl.realtime.GMERealTimeVoiceImpl
import com.torvinor.module.voice.impl.setting.GMEVoiceSettingImpl
import com.torvinor.module.voice.impl.utils.EnginePollHelper
import com.gme.TMG.ITMGContext
import com.landaRen.support.utils.FontNameUtils
import com.landaren.combo.info.SDKInfo
import org.json.JSONObject

class GMEVoiceSDK(private val context: Context) :
    AbstractVoiceSDKImpl<ITMGContext>() {

    // Maps the Vox log level to the GME log level; unknown levels fall back to 1
    private fun voxLogLevelToGme(level: Int?): Int {
        return when (level) {
            // Only level 0 is remapped, to -1; levels 1 to 4 pass through unchanged, and null
            // takes the else branch.
            0 -> -1
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> 1
        }
    }

    override fun doInit(params: VoxInitParams): Int {
        val itmgContext = ITMGContext.GetInstance(context)
        itmgContext.SetTMGDelegate(TMGDelegate)
        // The cast throws ClassCastException unless messageCenter is a GmeVoiceMessageCenter,
        // which is what genMessageCenter below returns.
        TMGDelegate.messageCenter = messageCenter as GmeVoiceMessageCenter
        val code = itmgContext.Init(params.appId, params.uid)

        // Only a 0 code runs the poll helper and the advanced params setup; the 1003 branch
        // returns 0 without them, and any other code is returned unchanged.
        return when (code) {
            0 -> {
                EnginePollHelper.createEnginePollHelper()
                val lang = FontNameUtils.getNewLangName(SDKInfo.callerInfo.language)
                // Serialized to a JSON object string holding uid, the converted caller language as
                // lang and the region as server_id.
                val customData = JSONObject(
                    mapOf(
                        "uid" to params.uid,
                        "lang" to lang,
                        "server_id" to params.region,
                    )
                ).toString()
                itmgContext.SetAdvanceParams("AppCustomDataAce", customData)
                itmgContext.SetAdvanceParams("BluetoothUseMedia", "1")
                code
            }
            // 1003 is treated as success
            1003 -> 0
            else -> code
        }
    }

    override fun doUnInit() {
        // Room exit and team reset go through the real-time plugin before Uninit, while the engine
        // is still initialized.
        if (realTimeVoicePlugin.isInRoom()) {
            realTimeVoicePlugin.exitRoom()
        }
        realTimeVoicePlugin.setTeamID(0)
        realTimeVoicePlugin.setTeamMode(0)
        ITMGContext.GetInstance(context).Uninit()
        EnginePollHelper.destroyEnginePollHelper()
        IMessageCenter.removeAllCallback()
        messageCenter.messageReport.cancelHeartbeat()
    }

    override fun genMessageCenter(): IMessageCenter {
        return GmeVoiceMessageCenter(this)
    }

    override fun genRealTimeVoiceSDK(context: IVoiceSDKContext): IRealTimeVoiceInterface {
        // this.context is the Android Context field; the parameter of the same name is the SDK
        // context that is passed on to the implementation.
        val itmgContext = ITMGContext.GetInstance(this.context)
        return GMERealTimeVoiceImpl(context, itmgContext)
    }

    override fun genSettingVoiceSDK(context: IVoiceSDKContext): IVoiceSettingInterface {
        val itmgContext = ITMGContext.GetInstance(this.context)
        return GMEVoiceSettingImpl(context, itmgContext)
    }

    override fun setLogLevel(logLevel: Int?) {
        val gmeLevel = voxLogLevelToGme(logLevel)
        // The same mapped level is passed as both arguments.
        ITMGContext.GetInstance(context).SetLogLevel(gmeLevel, gmeLevel)
    }

    override fun setLogPath(logPath: String) {
        ITMGContext.GetInstance(context).SetLogPath(logPath)
    }
}
