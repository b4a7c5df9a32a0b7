/*
 * Backs every voice-chat operation the game calls and answers each one through an IInvokeCallback.
 * Most answers go through dealCallback as a JSON object with "ret" and "msg". One SDK instance per
 * VoiceSDKType is created lazily and kept in sdkMap; sdk() picks the instance for curSDKType, or
 * GME when no type is set. enterRoom asks the backend for auth data, initialises the SDK with that
 * appId and the role id, replays cached settings, then enters or switches the room. Calls that
 * arrive before the SDK is initialised are saved in PreInitRepository so that a later enterRoom
 * can apply them. IMessageCenter tracks pending enter and exit jobs so that repeated calls are
 * rejected.
 */
package com.torvinor.module.voice

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.voice.api.IVoiceSDKInterface
import com.torvinor.module.voice.api.VOXQualityLevel
import com.torvinor.module.voice.api.VoiceSDKType
import com.torvinor.module.voice.api.message.CallbackType
import com.torvinor.module.voice.api.message.IMessageCenter
import com.torvinor.module.voice.api.model.VoxEnterRoomParams
import com.torvinor.module.voice.api.model.VoxInitParams
import com.torvinor.module.voice.api.realtime.IRealTimeVoiceInterface
import com.torvinor.module.voice.api.setting.IVoiceSettingInterface
import com.torvinor.module.voice.impl.GMEVoiceSDK
import com.torvinor.module.voice.utils.eventreport.EventReporter
import com.torvinor.module.voice.utils.eventreport.VoiceReporterState
import com.torvinor.openapi.ComboApplication
import com.google.gson.annotations.SerializedName
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboNetError
import com.landaren.combo.common.ComboNetResultCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.PermissionRequestInfoV2
import app.device2.JsonUtils
import org.json.JSONArray

/**
 * Null or non-numeric text gives the default: "12" → 12, "1.5" → 0, null → 0.
 */
fun String?.toIntOrDefault(default: Int = 0): Int =
    this?.toIntOrNull() ?: default

/**
 * Same fallback rule for doubles: "0.8" → 0.8, "abc" or null → 0.0.
 */
fun String?.toDoubleDefault(default: Double = 0.0): Double =
    this?.toDoubleOrNull() ?: default

/**
 * True for "true" in any letter case or for any integer above zero: "TRUE" → true, "2" → true,
 * "0", "yes" and null → false.
 */
fun String?.toBooleanInner(): Boolean =
    java.lang.Boolean.parseBoolean(this) || this.toIntOrDefault() > 0

object VoxHandler {

    /**
     * Set by attachContext. The lazy context below tries it first; ContextProvider uses it only
     * when ComboApplication has no context.
     */
    @SuppressLint("StaticFieldLeak")
    internal var injectedApplicationContext: Context? = null

    /**
     * Null until the first successful backend enter-room response; thirdPartySdkIsInit reports
     * false while it is null. unInitInternal does not clear it, so sdk() keeps targeting the last
     * type.
     */
    private var curSDKType: VoiceSDKType? = null

    /**
     * Compared with the appId of the next enter-room response to decide whether to re-initialise;
     * while null, no change is detected.
     */
    private var curAppID: String? = null

    /**
     * Role id used at the last SDK init; it has the same null rule as curAppID.
     */
    private var curUserId: String? = null

    /**
     * Passed to setLogLevel on every successful enter-room response. init stores it, including a
     * null; unInitInternal resets it to 1.
     */
    private var curLogLevel: Int? = 1

    /**
     * Entries are only added, through getSDKInstance, so each type's instance is reused for the
     * life of the process.
     */
    private val sdkMap = mutableMapOf<VoiceSDKType, IVoiceSDKInterface>()

    /**
     * Evaluated once, when the first SDK instance is built. A later attachContext does not change
     * this value. It prefers the injected context, the opposite order to ContextProvider.
     */
    private val context: Context by lazy {
        injectedApplicationContext ?: ComboApplication.getContext()
    }

    fun attachContext(applicationContext: Context) {
        // Keeps only the application-level context, so no Activity passed in is retained by this
        // singleton.
        injectedApplicationContext = applicationContext.applicationContext
    }

    /*
     * 函数调用出现异常时的回调方法，接收者为回调的结构体
     * @param t 异常信息
     */
    fun IInvokeCallback.callbackErrorWhenException(t: Throwable) {
        // Sends ret -13 with the same text in msg and err_msg, for example "invoke function:X
        // throw Exception:boom", then prints the stack trace.
        exceptionErrorCallback(this,
            "invoke function:${invokeName()} throw Exception:${t.message}",
            "invoke function:${invokeName()} throw Exception:${t.message}"
        )
        t.printStackTrace()
    }

    /*
     * 传递的参数当中检测到空值或空字符串时的回调方法，接收者为提供回调方法名的结构体
     * @param paramName 检测到空值的变量（参数项）名称
     * @param varValue 检测到的空值
     * @param callback 回调的结构体
     */
    fun <T> IInvokeCallback.callbackErrorWhenParamsIsNullOrEmpty(
        paramName: String, varValue: T?, callback: IInvokeCallback
    ) {
        // Only a null, or an empty String, List, Map or Set, yields a message; any other type or a
        // non-empty value yields null. The receiver supplies the function name, while the error
        // goes to the callback parameter.
        val errMsg = when (varValue) {
            null -> "functionName=${invokeName()}: $paramName cannot be null"
            is String -> {
                if (varValue.isEmpty()) "functionName=${invokeName()}: $paramName cannot be empty" else null
            }

            is List<*> -> {
                if (varValue.isEmpty()) "functionName=${invokeName()}: $paramName cannot be an empty list" else null
            }

            is Map<*, *> -> {
                if (varValue.isEmpty()) "functionName=${invokeName()}: $paramName cannot be an empty map" else null
            }

            is Set<*> -> {
                if (varValue.isEmpty()) "functionName=${invokeName()}: $paramName cannot be an empty set" else null
            }

            else -> {
                null
            }
        }
        // When the value passes, nothing is sent, so the caller must go on and answer the callback
        // itself.
        if (!errMsg.isNullOrEmpty()) {
            sdkErrorCallback(callback, errMsg, "please check params")
        }
    }

    /*
     * 组装回调信息，并调用回调方法
     * @param callback 回调的结构体
     * @param ret 错误码，0表示成功，<0表示失败
     * @param msg   报错信息
     * @param specialParams 特殊的额外参数
     */
    private fun dealCallback(
        callback: IInvokeCallback,
        ret: Int,
        msg: String,
        specialParams: Map<String, Any>?
    ) {
        // The specialParams are merged after ret and msg, so a key named "ret" or "msg" among them
        // would overwrite those. Example: thirdPartErrorCallback(cb, "ret: 3", "e") gives
        // {"ret":-1,"msg":"ret: 3","err_msg":"e"}.
        val map: HashMap<String, Any?> = hashMapOf()
        map["ret"] = ret
        map["msg"] = msg

        specialParams?.let { map.putAll(it) }

        JsonUtils.toJson(map).let {
            // The caller receives the JSON string first; the same string is then logged.
            callback.callbackPlainText(it)
            ComboLog.d(it)
        }
    }

    /*
     * 第三方SDK错误回调
     * @param callback 回调的结构体
     * @param msg       回调信息
     * @param errorMsg 失败信息
     */
    private fun thirdPartErrorCallback(
        callback: IInvokeCallback, msg: String, errorMsg: String
    ) {
        // ret -1: a call into the voice SDK returned a non-zero code.
        dealCallback(
            callback,
            VOXReturnCode.VOX_RET_FAILED_THIRD_PARTY,
            msg,
            mapOf("err_msg" to errorMsg)
        )
    }

    /*
     * BE的后端错误回调
     * @param callback 回调的结构体
     * @param msg       回调信息
     * @param errorMsg 失败信息
     */
    private fun serviceErrorCallback(callback: IInvokeCallback, msg: String, errorMsg: String) {
        // ret -10: the backend enter-room request failed.
        dealCallback(
            callback,
            VOXReturnCode.VOX_RET_FAILED_BE,
            msg,
            mapOf("err_msg" to errorMsg)
        )
    }

    /*
     * SDK错误回调
     * @param callback 回调的结构体
     * @param msg       回调信息
     * @param errorMsg 失败信息
     */
    private fun sdkErrorCallback(callback: IInvokeCallback, msg: String, errorMsg: String) {
        // ret -11: the input was rejected before any SDK call, or an enter was cut short by
        // exitRoom.
        dealCallback(
            callback,
            VOXReturnCode.VOX_RET_FAILED_SDK,
            msg,
            mapOf("err_msg" to errorMsg)
        )
    }

    /*
     * 重复调用错误回调
     * @param callback 回调的结构体
     * @param msg       回调信息
     * @param errorMsg 失败信息
     */
    private fun duplicateErrorCallback(callback: IInvokeCallback, msg: String, errorMsg: String) {
        // ret -100: an enter or exit of the same kind is still pending.
        dealCallback(
            callback,
            VOXReturnCode.VOX_RET_DUPLICATE,
            msg,
            mapOf("err_msg" to errorMsg)
        )
    }

    /*
     * 第三方SDK未初始化错误回调，接收者为回调的结构体
     */
    fun IInvokeCallback.thirdPartySdkNotInitCallback() {
        // ret -14, with only msg and no err_msg; the message names the invoked function.
        dealCallback(
            this,
            VOXReturnCode.VOX_RET_FAILED_THIRD_PARTY_SDK_NO_INIT,
            "Function ${invokeName()} must be called after successfully entering the room.",
            null
        )
    }

    /*
     * 普通成功回调
     * @param callback 回调的结构体
     */
    private fun commonSuccessCallback(callback: IInvokeCallback) {
        // Produces {"ret":0,"msg":"success"}.
        dealCallback(callback, VOXReturnCode.VOX_RET_SUCCESS, "success", null)
    }

    /*
     * 异常时的错误回调
     * @param callback 回调的结构体
     * @param msg       回调信息
     * @param errorMsg 失败信息
     */
    private fun exceptionErrorCallback(callback: IInvokeCallback, msg: String, errorMsg: String) {
        // ret -13: used by callbackErrorWhenException.
        dealCallback(
            callback,
            VOXReturnCode.VOX_RET_FAILED_EXCEPTION,
            msg,
            mapOf("err_msg" to errorMsg)
        )
    }

    /*
     * 没有麦克风权限时的错误回调
     * @param callback 回调的结构体
     */
    internal fun permissionErrorCallback(callback: IInvokeCallback) {
        val permissionErrorMsg = "Failed to get permission to access microphone"
        // msg and err_msg carry the same text; the ret code is -12.
        dealCallback(
            callback,
            VOXReturnCode.VOX_RET_FAILED_NO_PERMISSION,
            permissionErrorMsg,
            mapOf("err_msg" to permissionErrorMsg)
        )
    }

    private fun genSDKInstance(type: VoiceSDKType): IVoiceSDKInterface {
        // The when has no else branch, so every VoiceSDKType needs a branch here for the code to
        // compile.
        return when (type) {
            VoiceSDKType.GME_SDK -> {
                GMEVoiceSDK(context)
            }
        }
    }

    private fun getSDKInstance(type: VoiceSDKType): IVoiceSDKInterface {
        // Builds the instance only on the first request for a type; later calls return the same
        // object.
        return sdkMap.getOrPut(type) {
            genSDKInstance(type)
        }
    }

    private fun sdk(): IVoiceSDKInterface {
        // Before any successful enter, calls such as setting() or realtime() create and use a GME
        // instance.
        val sdkType = curSDKType ?: VoiceSDKType.GME_SDK
        return getSDKInstance(sdkType)
    }

    private fun setting(): IVoiceSettingInterface = sdk().getVoiceSettingPlugin()

    internal fun realtime(): IRealTimeVoiceInterface = sdk().getRealTimeVoicePlugin()

    /*
     * @return 返回是否初始化第三方SDK
     */
    fun thirdPartySdkIsInit(): Boolean = curSDKType != null && sdk().isInit()

    /*
     * @return 返回是否重新初始化第三方SDK
     */
    private fun checkAppIdChange(curAppId: String) = curAppID != null && curAppId != curAppID

    /*
     * @return 返回是否切换了玩家
     */
    private fun checkUserIdChange(curUserId: String) = this.curUserId != null && curUserId != this.curUserId

    /*
     * 对外对外接口，记录日志等级，第三方SDK在进房时按该等级初始化
     * @param logLevel 日志等级
     * @param callback 回调的结构体
     */
    fun init(logLevel: Int?, callback: IInvokeCallback) {
        // Only stores the level; the SDK receives it at the next successful enter-room response.
        VoxHandler.curLogLevel = logLevel
        commonSuccessCallback(callback)
    }

    /*
     * 对外对外接口，反初始化第三方SDK
     * @param callback 回调的结构体
     */
    fun unInit(callback: IInvokeCallback) {
        // The SDK is uninitialised before success is reported, so the answer follows the teardown.
        unInitInternal()
        commonSuccessCallback(callback)
    }

    /*
     * 内部反初始化方法，清空原始数据
     */
    fun unInitInternal() {
        curAppID = null
        curUserId = null
        curLogLevel = 1
        // Any setting cached before init is dropped. This also happens inside enterRoom's re-init
        // branch, before the cached values would be restored.
        PreInitRepository.beforeSDKInitDataMap.clear()
        // curSDKType is kept, so this uninitialises the instance of the last type, or GME when no
        // type was ever set.
        sdk().unInit()
    }

    /*
     * 对外对外接口，进入房间
     * @param roomId 房间号
     * @param authKey 密钥
     * @param authKeyVersion 密钥版本，为空时使用"1"
     * @param voiceSDKType 进房参数的附加字段
     * @param callback 回调的结构体
     */
    fun enterRoom(
        roomId: String, authKey: String, authKeyVersion: String?, voiceSDKType: String?, callback: IInvokeCallback
    ) {
        // Sent as the request's region and used as the suffix of the SDK room id.
        val serverId = SDKData.instance.gameData.serverId

        // Rejected with -11 before any job is registered; exactly 100 characters is still
        // accepted.
        if (roomId.length > 100) {
            sdkErrorCallback(callback, "RoomId too long.", " RoomId too long.")
            return
        }

        val type = CallbackType.CALLBACK_ENTER_ROOM

        // A second call while the first is pending gets -100 at once; the first caller's callback
        // is left in place.
        if (IMessageCenter.hasJobRunning(type)) {
            duplicateErrorCallback(callback, "repeat call enter room:$roomId", "repeat call enter room:$roomId")
            return
        }

        // The enter-room callback stays registered on the success path below; this method never
        // answers the caller on success. The block hears every answer's code: a failed or
        // cancelled enter leaves the room, an entered one stays.
        IMessageCenter.registerCallback(type, callback) { retCode ->
            // comboCancel callback special handling
            if (retCode != VOXReturnCode.VOX_RET_SUCCESS) {
                realtime().exitRoom()
            }
        }

        // A null authKeyVersion is sent as "1".
        comboVoxApiEnterRoom(
            roomId,
            authKey,
            serverId,
            authKeyVersion ?: "1") { result ->
            val uniqueId = roomId + "_$serverId"

            if (result is ComboVoxApiEnterRoomResult.Success) {
                val enterRoom = result.enterRoomEntity
                // Missing auth info becomes an empty authBuffer and an empty appId instead of
                // failing here.
                val authBuffer = enterRoom.gmeAuthInfo?.authBuffer ?: ""
                val appId = enterRoom.gmeAuthInfo?.dwSdkAppId?.toString() ?: ""
                val userId = SDKData.instance.gameData.roleId
                val providerType = enterRoom.providerType?.toString() ?: ""
                ComboLog.d("VOX, comboVOXApiEnterRoom result, appId: $appId, uid: $userId, authBuffer: ***, providerType: $providerType")

                val sdkType = VoiceSDKType.toType(providerType)
                // if SDK is inited, compare SDK type, appId and userId
                if (thirdPartySdkIsInit()) {
                    // Re-initialises when the provider type, appId or role id differs from the
                    // last init. Example: curAppID "100" and a response appId "200" lead to
                    // unInitInternal. On the first enter curAppID is null, so neither id check
                    // fires.
                    if (sdkType != curSDKType || checkAppIdChange(appId) || checkUserIdChange(userId)) {
                        unInitInternal()
                        ComboLog.d("VOX, SDKType Change, unitInternal")
                    }
                }

                // Recorded before init so that sdk() and thirdPartySdkIsInit refer to the new type
                // from here on.
                curSDKType = sdkType
                curAppID = appId
                curUserId = userId

                sdk().setLogLevel(curLogLevel)
                ComboLog.d("VOX, Set Log Level: $curLogLevel")

                val initParams = VoxInitParams(appId = appId, uid = userId, region = serverId)
                // The same variable later holds the switchRoom or enterRoom result, so each
                // failure message reports the code of the step that failed.
                var initCode = sdk().init(initParams)
                // If the job was already removed, for example by cancel or exitRoom, removeCallback
                // returns null and nothing is sent.
                if (initCode != 0) {
                    // curSDKType was assigned just above, so it is non-null here.
                    EventReporter.reportEnterRoomFailure(
                        uniqueId, 0, VOXReturnCode.VOX_RET_FAILED_THIRD_PARTY, initCode.toString(), curSDKType!!.sdkName
                    )
                    IMessageCenter.removeCallback(CallbackType.CALLBACK_ENTER_ROOM)?.let {
                        thirdPartErrorCallback(it, "InitFailed, $initCode", "InitFailed, $initCode")
                    }
                    return@comboVoxApiEnterRoom
                }

                // Restored after a successful init and before entering, so these settings reach
                // the freshly initialised SDK. RANGE and POS are not restored here;
                // EnterRoomPreInit removes and applies them when invoked with code 0.
                PreInitRepository.restorePerInitData<Boolean>(
                    VOXPerInitDataConsts.BLUETOOTH_MIC
                ) { enbale ->
                    setting().setAdvanceParams("BluetoothUseMedia", if (enbale) "0" else "1")
                }
                PreInitRepository.restorePerInitData<String>(VOXPerInitDataConsts.TEAM_ID) {
                    realtime().setTeamID(it.toIntOrDefault())
                }
                PreInitRepository.restorePerInitData<String>(VOXPerInitDataConsts.TEAM_MODE) {
                    realtime().setTeamMode(it.toIntOrDefault())
                }

                // Decides between switching rooms on the current connection and entering a new
                // room.
                val isHasInRoom = realtime().isInRoom()

                VoiceReporterState.updateJoiningRoomId(uniqueId)

                if (isHasInRoom) {
                    // switchRoom takes only the id and auth buffer; the voiceSDKType extra is
                    // passed only on a fresh enter.
                    initCode = realtime().switchRoom(uniqueId, authBuffer)
                    if (initCode != 0) {
                        EventReporter.reportEnterRoomFailure(
                            uniqueId, 0, VOXReturnCode.VOX_RET_FAILED_THIRD_PARTY, initCode.toString(), curSDKType!!.sdkName
                        )
                        IMessageCenter.removeCallback(CallbackType.CALLBACK_ENTER_ROOM)?.let {
                            thirdPartErrorCallback(it, "SwitchRoomFailed, $initCode", "SwitchRoomFailed, $initCode")
                        }
                        return@comboVoxApiEnterRoom
                    }
                } else {
                    initCode = realtime().enterRoom(VoxEnterRoomParams(uniqueId, authBuffer, voiceSDKType))
                    if (initCode != 0) {
                        EventReporter.reportEnterRoomFailure(
                            uniqueId, 0, VOXReturnCode.VOX_RET_FAILED_THIRD_PARTY, initCode.toString(), curSDKType!!.sdkName
                        )
                        IMessageCenter.removeCallback(CallbackType.CALLBACK_ENTER_ROOM)?.let {
                            thirdPartErrorCallback(it, "EnterRoomFailed, $initCode", "EnterRoomFailed, $initCode")
                        }
                        return@comboVoxApiEnterRoom
                    }
                }
            } else if (result is ComboVoxApiEnterRoomResult.Failure) {
                val voiceSDKTypeName = if (thirdPartySdkIsInit()) {
                    curSDKType!!.sdkName
                } else {
                    ""
                }
                // The SDK name is empty when no SDK is initialised.
                EventReporter.reportEnterRoomFailure(uniqueId, 0, VOXReturnCode.VOX_RET_FAILED_BE, "", voiceSDKTypeName)
                // Example: backend code 500 with message "x" gives msg "error code: 500, msg: x".
                IMessageCenter.removeCallback(CallbackType.CALLBACK_ENTER_ROOM)?.let {
                    serviceErrorCallback(
                        it,
                        "error code: ${result.code}, msg: ${result.message}",
                        "server error code: ${result.code}, msg: ${result.message}"
                    )
                }
            }
        }
    }

    /*
     * 对外对外接口，退出房间
     * @param callback 回调的结构体
     */
    fun exitRoom(callback: IInvokeCallback) {
        val type = CallbackType.CALLBACK_EXIT_ROOM

        if (IMessageCenter.hasJobRunning(type)) {
            duplicateErrorCallback(callback, "repeat call exit room", "repeat call exit room")
            return
        }

        // Called outside a room: the caller gets -1 and no job is registered.
        if (!realtime().isInRoom()) {
            thirdPartErrorCallback(callback, "exit room failed", "exit room failed")
            return
        }

        // A pending enter is answered with -11 before the exit proceeds, so its caller is not left
        // waiting.
        IMessageCenter.removeCallback(CallbackType.CALLBACK_ENTER_ROOM)?.let {
            sdkErrorCallback(it, "msg: call exit room, enter room fail", "msg: call exit room, enter room fail")
        }

        IMessageCenter.registerCallback(type, callback)

        // exitRoom returns synchronously, and the job is removed in both branches, so the caller
        // is answered exactly once.
        val ret = realtime().exitRoom()
        if (ret != 0) {
            IMessageCenter.removeCallback(type)?.let {
                thirdPartErrorCallback(it, "ExitRoomFailed", "ExitRoomFailed")
            }
        } else {
            IMessageCenter.removeCallback(type)?.let {
                // Success goes through callbackSuccess directly, not through the ret/msg JSON that
                // dealCallback builds.
                it.callbackSuccess("ExitRoomSuccess")
            }
        }
    }

    /*
     * 对外对外接口，更新玩家位置
     * @param position 位置
     * @param callback 回调的结构体
     */
    fun updateSelfPosition(position: IntArray, callback: IInvokeCallback) {
        // Before init, the position is cached and reported as success; a later call overwrites the
        // cached value.
        if (!thirdPartySdkIsInit()) {
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.POS, position)
            commonSuccessCallback(callback)
            return
        }
        val ret = realtime().updateSelfPosition(position)
        if (ret == 0) {
            commonSuccessCallback(callback)
        } else {
            thirdPartErrorCallback(callback, "ret: $ret", "ret: $ret, msg: update self position failed ")
        }
    }

    /*
     * 对外对外接口，设置队伍接收范围
     * @param recvRange 接收范围
     * @param callback 回调的结构体
     */
    fun enableRangeAudioRecvRange(recvRange: String?, callback: IInvokeCallback) {
        if (!thirdPartySdkIsInit()) {
            // Before init, the team id is cached as the role id, the team mode as the Int 0, and
            // the range as the given text, or "0" when it is null.
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.TEAM_ID, SDKData.instance.gameData.roleId)
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.TEAM_MODE, 0)
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.RANGE, recvRange ?: "0")
            commonSuccessCallback(callback)
            return
        }
        val setRet: Int
        // When initialised but not in a room, the range is only cached and counts as success
        // (setRet 0).
        if (!realtime().isInRoom()) {
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.RANGE, recvRange ?: "0")
            setRet = 0
        } else {
            setRet = realtime().setSelfRecRange(recvRange.toIntOrDefault())
        }

        // A non-numeric role id becomes team id 0.
        val ret = realtime().setTeamID(SDKData.instance.gameData.roleId.toIntOrDefault())
        val ret2 = realtime().setTeamMode(0)
        if (ret == 0 && setRet == 0 && ret2 == 0) {
            commonSuccessCallback(callback)
        } else {
            // The codes follow the order team id | range | mode; for example "ret: 0|-5|0" means
            // only the range call failed.
            thirdPartErrorCallback(
                callback,
                "ret: $ret|$setRet|$ret2",
                "ret: $ret|$setRet|$ret2 msg: enable audio recv range failed "
            )
        }
    }

    /*
     * 对外对外接口，设置队伍ID
     * @param teamId 队伍ID
     * @param callback 回调的结构体
     */
    fun setTeamId(teamId: String, callback: IInvokeCallback) {
        if (!thirdPartySdkIsInit()) {
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.TEAM_ID, teamId)
            commonSuccessCallback(callback)
            return
        }
        // A non-numeric teamId becomes 0.
        val ret = realtime().setTeamID(teamId.toIntOrDefault())
        if (ret == 0) {
            commonSuccessCallback(callback)
        } else {
            thirdPartErrorCallback(callback, "ret: $ret", "ret: $ret, error, msg: set team id failed")
        }
    }

    /*
     * 对外对外接口，设置队伍模式
     * @param teamMode 队伍模式
     * @param callback 回调的结构体
     */
    fun setTeamMode(teamMode: String, callback: IInvokeCallback) {
        if (!thirdPartySdkIsInit()) {
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.TEAM_MODE, teamMode)
            commonSuccessCallback(callback)
            return
        }
        val ret = realtime().setTeamMode(teamMode.toIntOrDefault())
        if (ret == 0) {
            commonSuccessCallback(callback)
        } else {
            thirdPartErrorCallback(callback, "ret: $ret", "ret: $ret, error, msg: set team mode failed")
        }
    }

    /*
     * 对外对外接口，设置自身接收范围
     * @param range 接收范围
     * @param callback 回调的结构体
     */
    fun setSelfRecvRange(range: String, callback: IInvokeCallback) {
        val recvRange = range.toIntOrDefault()
        // Non-numeric text becomes 0 and passes this check; only a negative number such as "-3" is
        // rejected with -11.
        if (recvRange < 0) {
            sdkErrorCallback(callback, "recv range is invalid", "recv range is invalid")
            return
        }

        // The original text, for example "50", is cached whenever the SDK is not initialised or
        // not in a room.
        if (!thirdPartySdkIsInit() || !realtime().isInRoom()) {
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.RANGE, range)
            commonSuccessCallback(callback)
            return
        }

        val ret = realtime().setSelfRecRange(recvRange)
        if (ret == 0) {
            commonSuccessCallback(callback)
        } else {
            thirdPartErrorCallback(callback, "ret: $ret", "ret: $ret, error, msg: set self recv range failed")
        }
    }

    /*
     * 对内接口，申请麦克风权限
     * @param function 权限申请结果回调
     */
    private fun requestAudioPermission(function: (Boolean) -> Unit) {
        // Chooses the overseas or domestic permission flow from the current config.
        if (ConfigCenter.currentConfig().isOversea) {
            requestAudioPermissionForOS(function)
        } else {
            requestAudioPermissionForCN(function)
        }
    }

    /*
     * 对外对外接口，清除队伍数据
     * @param callback 回调的结构体
     */
    fun clearRangeAudioSettings(callback: IInvokeCallback) {
        // Always reports success: the SDK return codes in the else branch are ignored.
        if (!thirdPartySdkIsInit()) {
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.TEAM_ID, 0)
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.TEAM_MODE, 0)
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.RANGE, 0)
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.POS, intArrayOf(0, 0, 0))
        } else {
            realtime().setTeamID(0)
            realtime().setTeamMode(0)
            realtime().setSelfRecRange(0)
            realtime().updateSelfPosition(intArrayOf(0, 0, 0))
        }
        commonSuccessCallback(callback)
    }

    /*
     * 对内接口，申请麦克风权限（国内）
     * @param function 权限申请结果回调
     */
    private fun requestAudioPermissionForCN(function: (Boolean) -> Unit) {
        // When launchInternal returns null, no request is made and function is not invoked.
        val requestResult = ComboInternal.launchInternal()
        requestResult?.requestPermissionV2ForNative(
            ComboApplication.getCurrentActivity(),
            Manifest.permission.RECORD_AUDIO,
            PermissionRequestInfoV2(false, "", ""), CnPermissionCallback(function))
    }

    /*
     * 对内接口，申请麦克风权限（海外）
     * @param function 权限申请结果回调
     */
    private fun requestAudioPermissionForOS(function: (Boolean) -> Unit) {
        ComboInternal.launchInternal()?.requestPermissionNative(
            Manifest.permission.RECORD_AUDIO,
            OsPermissionCallback(function)
        )
    }

    /*
     * 对内接口，启用麦克风回调
     * @param enable 是否启用麦克风
     * @param callback 回调的结构体
     */
    internal fun enableMicInner(enable: Boolean, callback: IInvokeCallback) {
        // Uses whichever instance sdk() returns; there is no init check here.
        val ret = setting().enableMic(enable)
        if (ret == 0) {
            if (enable) {
                // Only a successful enable updates the reporter state; a successful disable leaves
                // it as it was.
                VoiceReporterState.setHasMicrophoneStatus(true)
            }
            commonSuccessCallback(callback)
        } else {
            thirdPartErrorCallback(callback, "ret: $ret", "ret: $ret, error, msg: enable microphone failed")
        }
    }

    /*
     * 对外对外接口，启动/禁用麦克风，启用前先申请麦克风权限
     * @param enable 是否启用麦克风
     * @param callback 回调的结构体
     */
    fun enableMic(enable: Boolean, callback: IInvokeCallback) {
        // Permission is requested only when enabling; a disable goes straight to the SDK.
        if (enable) {
            requestAudioPermission { granted ->
                if (granted) {
                    enableMicInner(true, callback)
                } else {
                    permissionErrorCallback(callback)
                }
            }
        } else {
            enableMicInner(false, callback)
        }
    }

    /*
     * 对外对外接口，启动/禁用蓝牙麦克风
     * @param enable 是否启用麦克风
     * @param callback 回调的结构体
     */
    fun enableBluetoothMic(enable: Boolean, callback: IInvokeCallback) {
        if (!thirdPartySdkIsInit()) {
            PreInitRepository.savePreInitData(VOXPerInitDataConsts.BLUETOOTH_MIC, enable)
            commonSuccessCallback(callback)
            return
        }
        // true maps to "0" and false to "1". The result of setAdvanceParams is ignored, so success
        // is always reported.
        setting().setAdvanceParams("BluetoothUseMedia", if (enable) "0" else "1")
        commonSuccessCallback(callback)
    }

    /*
     * 对外对外接口，启动/禁用扬声器
     * @param enable 是否启用扬声器
     * @param callback 回调的结构体
     */
    fun enableSpeaker(enable: Boolean, callback: IInvokeCallback) {
        // There is no init check, so before any enter this goes to the default GME instance.
        val ret = setting().enableSpeaker(enable)
        if (ret == 0) {
            commonSuccessCallback(callback)
        } else {
            thirdPartErrorCallback(callback, "ret: $ret", "ret: $ret, error, msg: enable speaker failed")
        }
    }

    /*
     * 对外对外接口，设置麦克风音量
     * @param volume 音量
     * @param callback 回调的结构体
     */
    fun setMicVolume(volume: String, callback: IInvokeCallback) {
        // Non-numeric text is sent as volume 0.0.
        val ret = setting().setMicVolume(volume.toDoubleDefault())
        if (ret == 0) {
            commonSuccessCallback(callback)
        } else {
            thirdPartErrorCallback(callback, "ret: $ret", "ret: $ret, error, msg: set mic volume failed")
        }
    }

    /*
     * 对外对外接口，设置扬声器音量
     * @param volume 音量
     * @param callback 回调的结构体
     */
    fun setSpeakerVolume(volume: String, callback: IInvokeCallback) {
        val ret = setting().setSpeakerVolume(volume.toDoubleDefault())
        if (ret == 0) {
            commonSuccessCallback(callback)
        } else {
            thirdPartErrorCallback(callback, "ret: $ret", "ret: $ret, error, msg: set speaker volume failed")
        }
    }

    /*
     * 对外对外接口，获取麦克风开关状态
     * @param callback 回调的结构体
     */
    fun getMicStatus(callback: IInvokeCallback) {
        // The status is turned into a string, for example
        // {"ret":0,"msg":"success","status":"true"}.
        dealCallback(callback, VOXReturnCode.VOX_RET_SUCCESS, "success", mapOf("status" to setting().getMicStatus()
            .toString()))
    }

    /*
     * 对外对外接口，获取扬声器开关状态
     * @param callback 回调的结构体
     */
    fun getSpeakerStatus(callback: IInvokeCallback) {
        dealCallback(callback, VOXReturnCode.VOX_RET_SUCCESS, "success", mapOf("status" to setting().getSpeakerStatus()
            .toString()))
    }

    /*
     * 对外对外接口，获取麦克风音量大小
     * @param callback 回调的结构体
     */
    fun getMicVolume(callback: IInvokeCallback) {
        dealCallback(callback, VOXReturnCode.VOX_RET_SUCCESS, "success", mapOf("volume" to setting().getMicVolume()
            .toString()))
    }

    /*
     * 对外对外接口，获取扬声器音量大小
     * @param callback 回调的结构体
     */
    fun getSpeakerVolume(callback: IInvokeCallback) {
        dealCallback(callback, VOXReturnCode.VOX_RET_SUCCESS, "success", mapOf("volume" to setting().getSpeakerVolume()
            .toString()))
    }

    /*
     * 对外对外接口，获取接收音频流等级
     * @param uids 接收音频流的uid列表，JSON数组
     * @param callback 回调的结构体
     */
    fun getRecvAudioStreamLevel(uids: String, callback: IInvokeCallback) {
        // JSONArray throws on text that is not a JSON array, and nothing here catches it.
        val recvUidsJsonArray = JSONArray(uids)
        // getString turns a numeric element into text: [101] queries uid "101". An empty array
        // yields an empty list.
        val streamLevels = (0 until recvUidsJsonArray.length()).map { index ->
            val uid = recvUidsJsonArray.getString(index)
            val streamLevel = realtime().getRecvAudioStreamLevel(uid)
            mapOf("uid" to uid, "stream_level" to streamLevel)
        }
        // The result looks like {"stream_level_list":[{"uid":"101","stream_level":3}]}.
        dealCallback(callback, VOXReturnCode.VOX_RET_SUCCESS, "success", mapOf("stream_level_list" to streamLevels))
    }

    /*
     * 对外对外接口，获取发送音频流等级
     * @param callback 回调的结构体
     */
    fun getSendAudioStreamLevel(callback: IInvokeCallback) {
        dealCallback(
            callback,
            VOXReturnCode.VOX_RET_SUCCESS,
            "success",
            mapOf("stream_level" to realtime().getSendAudioStreamLevel())
        )
    }

    /*
     * 对外对外接口，暂停玩家通信
     */
    fun pause() {
        // pause and resume send no callback, and any SDK result is ignored.
        setting().pause()
    }

    /*
     * 对外对外接口，恢复玩家通信
     */
    fun resume() {
        setting().resume()
    }

    /*
     * 对外对外接口，屏蔽用户的音频数据接收
     * @param uid 用户ID
     * @param callback 回调的结构体
     */
    fun addUserToBlockList(uid: String, callback: IInvokeCallback) {
        val ret = realtime().addUserToBlockList(uid)
        if (ret == 0) {
            commonSuccessCallback(callback)
        } else {
            thirdPartErrorCallback(
                callback,
                "ret: $ret",
                "ret: $ret, error, msg: add user to block list failed"
            )
        }
    }

    /*
     * 对外对外接口，取消屏蔽用户的音频数据接收
     * @param uid 用户ID
     * @param callback 回调的结构体
     */
    fun removeUserFromBlockList(uid: String, callback: IInvokeCallback) {
        val ret = realtime().removeUserFromBlockList(uid)
        if (ret == 0) {
            commonSuccessCallback(callback)
        } else {
            thirdPartErrorCallback(
                callback,
                "ret: $ret",
                "ret: $ret, error, msg: remove user to block list failed"
            )
        }
    }

    /*
     * 对外对外接口，设置房间音频质量
     * @param roomType 音频质量
     * @param callback 回调的结构体
     */
    fun setRoomAudioQuality(roomType: String, callback: IInvokeCallback) {
        // Non-numeric text falls back to the LOW level; any value from LOW to HIGH inclusive is
        // accepted.
        val qualityValue = roomType.toIntOrDefault(VOXQualityLevel.LOW.value)
        if (qualityValue < VOXQualityLevel.LOW.value || qualityValue > VOXQualityLevel.HIGH.value) {
            // An out-of-range value is reported with the third-party code -1, even though no SDK
            // call was made.
            thirdPartErrorCallback(
                callback,
                "quality is invalid:$qualityValue",
                "quality is invalid:$qualityValue"
            )
            return
        }
        val ret = realtime().setRoomType(qualityValue)
        if (ret == 0) {
            commonSuccessCallback(callback)
        } else {
            thirdPartErrorCallback(
                callback,
                "ret: $ret",
                "ret: $ret, error, msg: set room audio quality failed"
            )
        }
    }

    /**
     * Values sent as "ret": 0 means success and every other value is negative.
     */
    object VOXReturnCode {
        const val VOX_RET_SUCCESS = 0
        const val VOX_RET_FAILED_THIRD_PARTY = -1
        const val VOX_RET_FAILED_THIRD_PARTY_SDK_NO_INIT = -14
        const val VOX_RET_FAILED_EXCEPTION = -13
        const val VOX_RET_FAILED_NO_PERMISSION = -12
        const val VOX_RET_FAILED_SDK = -11
        const val VOX_RET_FAILED_BE = -10
        const val VOX_RET_DUPLICATE = -100
    }

    /**
     * Produced by comboVoxApiEnterRoom and by EnterRoomCallback; enterRoom branches on the
     * subtype.
     */
    sealed class ComboVoxApiEnterRoomResult {
        data class Success(val enterRoomEntity: EnterRoomEntity) : ComboVoxApiEnterRoomResult()
        data class Failure(val code: Int, val message: String) : ComboVoxApiEnterRoomResult()
    }

    data class EnterRoomEntity(
        @SerializedName("provider_type") val providerType: Int?,
        @SerializedName("gme_auth_info") val gmeAuthInfo: GmeAuthInfo?,
    ) {
        /**
         * Compares the same two fields that a data class compares.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as EnterRoomEntity

            if (providerType != other.providerType) return false
            if (gmeAuthInfo != other.gmeAuthInfo) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the field hashes as 31 * providerType hash + gmeAuthInfo hash, using 0 for
            // a null field.
            var result = providerType?.hashCode() ?: 0
            result = 31 * result + (gmeAuthInfo?.hashCode() ?: 0)
            return result
        }

        /**
         * A field missing from the response JSON stays null; enterRoom then uses an empty string.
         */
        data class GmeAuthInfo(
            @SerializedName("auth_buffer") val authBuffer: String?,
            @SerializedName("dw_sdk_app_id") val dwSdkAppId: Long?,
        )
    }

    /**
     * Declared as a fun interface so that enterRoom can pass a lambda.
     */
    fun interface IComboVoxApiEnterRoomCallback {
        fun onResult(result: ComboVoxApiEnterRoomResult)
    }

    private fun comboVoxApiEnterRoom(
        roomId: String, authKey: String, region: String, authKeyVersion: String, callback: IComboVoxApiEnterRoomCallback
    ) {
        // The auth key is masked in the log; the other request values are logged as sent.
        ComboLog.d("comboVoxApiEnterRoom start, roomId: $roomId, authKey: ***, region: $region, authKeyVersion: $authKeyVersion, enterRoom url: enterRoom")

        // withClientConfig { it } leaves the client builder unchanged; the endpoint is looked up
        // by the id "enterRoom".
        ComboNetClient.default().requestWithUrlId("enterRoom").withClientConfig { it }
            .withRequestConfig {
                // The fields go in the POST body; package_id is always "1".
                it.post(mapOf(
                    "room_id" to roomId,
                    "auth_key" to authKey,
                    "region" to region,
                    "auth_key_version" to authKeyVersion,
                    "package_id" to "1",
                ))
            }.enqueue(object : ComboNetResultCallback<EnterRoomEntity> {
                override fun onSuccess(data: EnterRoomEntity) {
                    callback.onResult(ComboVoxApiEnterRoomResult.Success(data))
                }

                override fun onFailure(failure: ComboNetError) {
                    // Both outcomes go to the callback, so enterRoom's handler runs exactly once
                    // per request.
                    callback.onResult(ComboVoxApiEnterRoomResult.Failure(failure.code, failure.message))
                }
            })
    }

    /**
     * Keys for PreInitRepository. RANGE and POS equal the "range" and "pos" keys that
     * EnterRoomPreInit reads.
     */
    object VOXPerInitDataConsts {
        const val TEAM_ID = "team_id"
        const val TEAM_MODE = "team_mode"
        const val RANGE = "range"
        const val POS = "pos"
        const val BLUETOOTH_MIC = "bluetooth_mic"
    }

    object PreInitRepository {

        /**
         * 在初始化SDK前，暂存的数据
         */
        val beforeSDKInitDataMap = mutableMapOf<String, Any>()

        /**
         * Returns null when the key is absent or the stored value is not a T, and leaves the entry
         * in place.
         */
        inline fun <reified T> getPerInitData(key: String): T? {
            return beforeSDKInitDataMap[key] as? T
        }

        /**
         * Removes the entry even when it is not a T; in that case it returns null.
         */
        inline fun <reified T> remove(key: String): T? {
            return beforeSDKInitDataMap.remove(key) as? T
        }

        inline fun <reified T> restorePerInitData(key: String, worker: (T) -> Unit) {
            // When the stored value is not a T, the entry is still removed but worker does not
            // run. For example, the Int 0 that clearRangeAudioSettings saves under TEAM_ID is
            // dropped by restorePerInitData<String>.
            remove<T>(key)?.let(worker)
        }

        fun savePreInitData(key: String, value: Any) {
            // Overwrites any earlier value under the same key, so only the latest call before init
            // is kept.
            beforeSDKInitDataMap[key] = value
        }
    }
}
