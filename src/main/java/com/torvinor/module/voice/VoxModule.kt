/*
 * Exposes voice-chat operations to a bridge that addresses them by string name. The nested
 * Dispatcher turns a function name, a raw params string and a callback id into a call on one of
 * the annotated methods, wrapping the id in a DefaultInvokeCallback. Each method checks its string
 * arguments and, for most operations, first asks VoxHandler whether the third-party SDK is
 * initialized. It then runs the real work through VoxHandler on the main thread. Errors go back
 * through the callback as a missing-parameter, not-initialized or exception report; the pause,
 * resume and lifecycle hooks report nothing.
 */
package com.torvinor.module.voice

import android.app.Application
import android.os.Looper
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.IVoxModuleInternal
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Uses the same "vox" module name and dispatch path as the nested Dispatcher below and as every
 * DefaultInvokeCallback it builds, so the names must be changed together.
 */
@ComboModule(moduleName = "vox", dispatchPath = "vox")
object VoxModule : IVoxModuleInternal {
    /**
     * MainScope runs its coroutines on the main dispatcher under a SupervisorJob, so one failed
     * launch does not cancel the scope for later calls.
     */
    private val mainScope = MainScope()

    /**
     * Lifecycle entry, separate from the bridge-facing init(logLevel, callback) overload below;
     * the only place that gives VoxHandler the Application context.
     */
    override fun init(application: Application) {
        VoxHandler.attachContext(application)
    }

    /**
     * On the main thread the runnable finishes before this returns; on any other thread it is only
     * queued on mainScope, so the caller returns first and must not expect the work to be done
     * yet.
     */
    private fun runInMainThread(runnable: Runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainScope.launch {
                runnable.run()
            }
        } else {
            runnable.run()
        }
    }

    // Any exception thrown while dispatching is captured in the returned Result.
    private fun runInMainThreadSafe(runnable: Runnable) = runCatching {runInMainThread(runnable)}

    /**
     * The runCatching sits inside the runnable that is dispatched, so it runs on the main thread
     * and still catches exceptions when the work was launched as a coroutine; the outer safe
     * variant alone would only see exceptions thrown while dispatching. callbackErrorWhenException
     * is an extension on IInvokeCallback resolved through with(VoxHandler).
     */
    private fun runInMainThreadSafe(callback: IInvokeCallback, runnable: Runnable) {
        runInMainThreadSafe(Runnable {
            runCatching { runnable.run() }.onFailure {
                with(VoxHandler) { callback.callbackErrorWhenException(it) }
            }
        })
    }

    /**
     * The init check runs on the calling thread, before dispatch; when it fails the runnable is
     * never run and the callback gets the not-initialized error at once.
     */
    private fun runInMainThreadSafeAndCheckSdkInit(callback: IInvokeCallback, runnable: Runnable) {
        if (!VoxHandler.thirdPartySdkIsInit()) {
            with(VoxHandler) { callback.thirdPartySdkNotInitCallback() }
        } else {
            runInMainThreadSafe(callback, runnable)
        }
    }

    @ComboInvoke(funcName = "init")
    fun init(logLevel: String?, @ComboParam callback: IInvokeCallback) {
        // logLevel is expected to be a JSON object. {"log_level":3} gives 3, {"log_level":2.9}
        // gives 2 via toInt, {"log_level":"4"} gives 4, and {"log_level":""} or {"log_level":"x"}
        // gives null. Text that is not JSON makes JSONObject throw, and getOrNull turns that into
        // null too.
        val logLevelNullable = (if (logLevel.isNullOrEmpty()) null else {
            runCatching {
                val rawLevel = JSONObject(logLevel).opt("log_level")
                return@runCatching if (rawLevel is Number) rawLevel.toInt() else if (rawLevel is String) rawLevel.takeIf { it.isNotEmpty() }?.toIntOrNull() else null
            }.getOrNull()
        })
        // Parsing happens on the caller's thread. The SDK-initialized check is skipped here, so a
        // null level is still passed on to VoxHandler.init.
        runInMainThreadSafe(callback) {
            VoxHandler.init(logLevelNullable, callback)
        }
    }

    @ComboInvoke(funcName = "add_user_to_block_list")
    fun addUserToBlockList(uid: String?, @ComboParam callback: IInvokeCallback) {
        // A null uid and an empty uid both take the error branch, which reports the parameter name
        // "uid" together with the received value.
        runInMainThreadSafeAndCheckSdkInit(callback) {
            if (!uid.isNullOrEmpty()) {
                VoxHandler.addUserToBlockList(uid!!, callback)
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("uid", uid, callback) }
            }
        }
    }

    @ComboInvoke(funcName = "clear_range_audio_settings")
    fun clearRangeAudioSettings(@ComboParam callback: IInvokeCallback) {
        // Sent without the SDK-initialized check, so VoxHandler gets this call in either state.
        // The same holds for the bluetooth mic, range, room entry, team and position calls.
        runInMainThreadSafe(callback) {
            VoxHandler.clearRangeAudioSettings(callback)
        }
    }

    @ComboInvoke(funcName = "enable_bluetooth_mic")
    fun enableBluetoothMic(enable: String?, @ComboParam callback: IInvokeCallback) {
        // The string is converted with toBooleanInner only after the emptiness check. A null or
        // empty value reports "enable" instead of turning into a boolean.
        runInMainThreadSafe(callback) {
            if (!enable.isNullOrEmpty()) {
                VoxHandler.enableBluetoothMic(enable!!.toBooleanInner(), callback)
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("enable", enable, callback) }
            }
        }
    }

    @ComboInvoke(funcName = "enable_mic")
    fun enableMic(enable: String?, @ComboParam callback: IInvokeCallback) {
        // Unlike enable_bluetooth_mic, this call is refused with the not-initialized error until
        // VoxHandler reports the SDK as ready.
        runInMainThreadSafeAndCheckSdkInit(callback) {
            if (!enable.isNullOrEmpty()) {
                VoxHandler.enableMic(enable!!.toBooleanInner(), callback)
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("enable", enable, callback) }
            }
        }
    }

    @ComboInvoke(funcName = "enable_range_recv")
    fun enableRangeAudioRecvRange(
        @ComboParam(paramName = "recv_range") recvRange: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        runInMainThreadSafe(callback) {
            if (!recvRange.isNullOrEmpty()) {
                // recv_range is forwarded as raw text; any numeric parsing is left to VoxHandler.
                VoxHandler.enableRangeAudioRecvRange(recvRange!!, callback)
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("recv_range", recvRange, callback) }
            }
        }
    }

    @ComboInvoke(funcName = "enable_speaker")
    fun enableSpeaker(enable: String?, @ComboParam callback: IInvokeCallback) {
        runInMainThreadSafeAndCheckSdkInit(callback) {
            if (!enable.isNullOrEmpty()) {
                VoxHandler.enableSpeaker(enable!!.toBooleanInner(), callback)
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("enable", enable, callback) }
            }
        }
    }

    @ComboInvoke(funcName = "enter_room")
    fun enterRoom(
        @ComboParam(paramName = "room_id") roomId: String?,
        @ComboParam(paramName = "auth_key") authKey: String?,
        @ComboParam(paramName = "auth_key_ver") authKeyVer: String?,
        @ComboParam(paramName = "room_quality_level") roomQualityLevel: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        // room_id is checked before auth_key, so when both are empty only "room_id" is reported.
        // authKeyVer and roomQualityLevel are passed through unchecked and may be null or empty.
        runInMainThreadSafe(callback) {
            if (!roomId.isNullOrEmpty()) {
                if (!authKey.isNullOrEmpty()) {
                    VoxHandler.enterRoom(roomId!!, authKey!!, authKeyVer, roomQualityLevel, callback)
                } else {
                    with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("auth_key", authKey, callback) }
                }
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("room_id", roomId, callback) }
            }
        }
    }

    @ComboInvoke(funcName = "exit_room")
    fun exitRoom(@ComboParam callback: IInvokeCallback) {
        runInMainThreadSafeAndCheckSdkInit(callback) {
            VoxHandler.exitRoom(callback)
        }
    }

    /**
     * Returned synchronously through invokeReturn rather than through a callback. It is a constant
     * with no SDK check.
     */
    @ComboInvokeReturn(funcName = "get_mic_count")
    fun getMicCount() = "1"

    @ComboInvoke(funcName = "get_mic_status")
    fun getMicStatus(@ComboParam callback: IInvokeCallback) {
        runInMainThreadSafeAndCheckSdkInit(callback) {
            VoxHandler.getMicStatus(callback)
        }
    }

    @ComboInvoke(funcName = "get_mic_volume")
    fun getMicVolume(@ComboParam callback: IInvokeCallback) {
        runInMainThreadSafeAndCheckSdkInit(callback) {
            VoxHandler.getMicVolume(callback)
        }
    }

    @ComboInvoke(funcName = "get_recv_audio_stream_level")
    fun getRecvAudioStreamLevel(uids: String, @ComboParam callback: IInvokeCallback) {
        runInMainThreadSafeAndCheckSdkInit(callback) {
            VoxHandler.getRecvAudioStreamLevel(uids, callback)
        }
    }

    @ComboInvoke(funcName = "get_send_audio_stream_level")
    fun getSendAudioStreamLevel(@ComboParam callback: IInvokeCallback) {
        runInMainThreadSafeAndCheckSdkInit(callback) {
            VoxHandler.getSendAudioStreamLevel(callback)
        }
    }

    @ComboInvoke(funcName = "get_speaker_status")
    fun getSpeakerStatus(@ComboParam callback: IInvokeCallback) {
        runInMainThreadSafeAndCheckSdkInit(callback) {
            VoxHandler.getSpeakerStatus(callback)
        }
    }

    @ComboInvoke(funcName = "get_speaker_volume")
    fun getSpeakerVolume(@ComboParam callback: IInvokeCallback) {
        runInMainThreadSafeAndCheckSdkInit(callback) {
            VoxHandler.getSpeakerVolume(callback)
        }
    }

    override fun onGameEnter(userId: String, region: String) {
    }

    override fun setEnvironment(environment: Int) {
    }

    /**
     * The init check sits inside the dispatched block, so it is evaluated on the main thread right
     * before teardown. No callback exists here, and any synchronous failure is kept only in the
     * discarded Result.
     */
    override fun onGameExit() {
        runInMainThreadSafe {
            if (!VoxHandler.thirdPartySdkIsInit()) return@runInMainThreadSafe
            VoxHandler.unInitInternal()
        }
    }

    /**
     * Same body as onGameExit. Either hook tears down through unInitInternal, which takes no
     * callback, unlike the bridge-facing unInit.
     */
    override fun quitGame() {
        runInMainThreadSafe {
            if (!VoxHandler.thirdPartySdkIsInit()) return@runInMainThreadSafe
            VoxHandler.unInitInternal()
        }
    }

    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {
    }

    override fun setLanguage(lang: String) {
    }

    override fun onGameReconnection() {
    }

    @ComboInvoke(funcName = "pause_audio_stream")
    override fun pause() {
        // Checked on the caller's thread and silently ignored when the SDK is not ready. This
        // method takes no callback, so a bridge caller never gets a reply for pause_audio_stream.
        if (!VoxHandler.thirdPartySdkIsInit()) return
        runInMainThreadSafe {
            VoxHandler.pause()
        }
    }

    /**
     * The bridge name is remove_user_from_block_list. Validation mirrors addUserToBlockList and
     * reports "uid" when the value is empty.
     */
    @ComboInvoke(funcName = "remove_user_from_block_list")
    fun removeUserToBlockList(uid: String?, @ComboParam callback: IInvokeCallback) {
        runInMainThreadSafeAndCheckSdkInit(callback) {
            if (!uid.isNullOrEmpty()) {
                VoxHandler.removeUserFromBlockList(uid!!, callback)
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("uid", uid, callback) }
            }
        }
    }

    @ComboInvoke(funcName = "resume_audio_stream")
    override fun resume() {
        // Same pattern as pause: the early return happens before dispatch, and no reply is sent
        // either way.
        if (!VoxHandler.thirdPartySdkIsInit()) return
        runInMainThreadSafe {
            VoxHandler.resume()
        }
    }

    @ComboInvoke(funcName = "set_mic_volume")
    fun setMicVolume(volume: String?, @ComboParam callback: IInvokeCallback) {
        runInMainThreadSafeAndCheckSdkInit(callback) {
            // The volume stays a string here; no range or number check is made before it reaches
            // VoxHandler.
            if (!volume.isNullOrEmpty()) {
                VoxHandler.setMicVolume(volume!!, callback)
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("volume", volume, callback) }
            }
        }
    }

    @ComboInvoke(funcName = "set_room_audio_quality")
    fun setRoomAudioQuality(
        roomQualityLevel: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        runInMainThreadSafeAndCheckSdkInit(callback) {
            // Here the quality level is required, unlike in enterRoom where it is optional. Empty
            // input reports "room_quality_level".
            if (!roomQualityLevel.isNullOrEmpty()) {
                VoxHandler.setRoomAudioQuality(roomQualityLevel!!, callback)
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty(
                    "room_quality_level",
                    roomQualityLevel,
                    callback
                ) }
            }
        }
    }

    @ComboInvoke(funcName = "set_self_recv_range")
    fun setSelfRecvRange(recvRange: String?, @ComboParam callback: IInvokeCallback) {
        runInMainThreadSafe(callback) {
            if (!recvRange.isNullOrEmpty()) {
                VoxHandler.setSelfRecvRange(recvRange!!, callback)
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("recv_range", recvRange, callback) }
            }
        }
    }

    @ComboInvoke(funcName = "set_speaker_volume")
    fun setSpeakerVolume(volume: String?, @ComboParam callback: IInvokeCallback) {
        runInMainThreadSafeAndCheckSdkInit(callback) {
            if (!volume.isNullOrEmpty()) {
                VoxHandler.setSpeakerVolume(volume!!, callback)
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("volume", volume, callback) }
            }
        }
    }

    @ComboInvoke(funcName = "set_team_id")
    fun setTeamId(teamId: String?, @ComboParam callback: IInvokeCallback) {
        runInMainThreadSafe(callback) {
            // The reported parameter name is "teamId", in camel case, not the snake case used by
            // the bridge function names.
            if (!teamId.isNullOrEmpty()) {
                VoxHandler.setTeamId(teamId!!, callback)
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("teamId", teamId, callback) }
            }
        }
    }

    @ComboInvoke(funcName = "set_team_mode")
    fun setTeamMode(teamModel: String?, @ComboParam callback: IInvokeCallback) {
        runInMainThreadSafe(callback) {
            // Reported as "teamModel" when empty; the value is forwarded unparsed to setTeamMode.
            if (!teamModel.isNullOrEmpty()) {
                VoxHandler.setTeamMode(teamModel!!, callback)
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("teamModel", teamModel, callback) }
            }
        }
    }

    @ComboInvoke(funcName = "uninit")
    fun unInit(@ComboParam callback: IInvokeCallback) {
        // This is the callback-reporting teardown that the bridge exposes. It requires the SDK to
        // be initialized, and when it is not, the caller gets the not-initialized error rather
        // than a no-op.
        runInMainThreadSafeAndCheckSdkInit(callback) {
            VoxHandler.unInit(callback)
        }
    }

    @ComboInvoke(funcName = "update_self_position")
    fun updateSelfPosition(
        @ComboParam(paramName = "x") x: String?,
        @ComboParam(paramName = "y") y: String?,
        @ComboParam(paramName = "z") z: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        // The checks run in the order x, y, z, and only the first missing one is reported. For
        // example, x="", y="5", z="" reports "x". The three values become an IntArray through
        // toIntOrDefault only after all three pass.
        runInMainThreadSafe(callback) {
            if (!x.isNullOrEmpty()) {
                if (!y.isNullOrEmpty()) {
                    if (!z.isNullOrEmpty()) {
                        VoxHandler.updateSelfPosition(
                            intArrayOf(x!!.toIntOrDefault(), y!!.toIntOrDefault(), z!!.toIntOrDefault()),
                            callback
                        )
                    } else {
                        with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("z", z, callback) }
                    }
                } else {
                    with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("y", y, callback) }
                }
            } else {
                with(VoxHandler) { callback.callbackErrorWhenParamsIsNullOrEmpty("x", x, callback) }
            }
        }
    }

    @ComboDispatcher(
        dispatchPath = "vox",
        moduleName = "vox"
    )
    /**
     * Maps string function names onto the methods of the enclosing VoxModule. It builds one
     * DefaultInvokeCallback per call from the callback id, the function name and "vox".
     */
    object Dispatcher :
        IComboDispatcher {

        override fun invoke(functionName: String, params: String?, callbackId: Int) {
            // A null params becomes "". Text that is not JSON yields an empty JSONObject, so
            // optString then returns "" for every key, and the target method reports that key as
            // empty instead of throwing.
            val paramsStr = params ?: ""
            val paramsJson = try { JSONObject(paramsStr) } catch (e: Exception) { JSONObject() }
            // Single-value functions get the whole raw params string as their argument, while
            // multi-field ones read named keys from the JSON. For example, enable_mic with params
            // "true" passes "true", and enter_room with {"room_id":"r1"} passes "" for auth_key
            // and so reports "auth_key". pause and resume get no callback, so their callbackId is
            // ignored.
            when (functionName) {
                "add_user_to_block_list" -> addUserToBlockList(paramsStr, DefaultInvokeCallback(callbackId, "add_user_to_block_list", "vox"))
                "clear_range_audio_settings" -> clearRangeAudioSettings(DefaultInvokeCallback(callbackId, "clear_range_audio_settings", "vox"))
                "enable_bluetooth_mic" -> enableBluetoothMic(paramsStr, DefaultInvokeCallback(callbackId, "enable_bluetooth_mic", "vox"))
                "enable_mic" -> enableMic(paramsStr, DefaultInvokeCallback(callbackId, "enable_mic", "vox"))
                "enable_range_recv" -> enableRangeAudioRecvRange(
                    paramsJson.optString("recv_range"),
                    DefaultInvokeCallback(callbackId, "enable_range_recv", "vox")
                )
                "enable_speaker" -> enableSpeaker(paramsStr, DefaultInvokeCallback(callbackId, "enable_speaker", "vox"))
                "enter_room" -> enterRoom(
                    paramsJson.optString("room_id"),
                    paramsJson.optString("auth_key"),
                    paramsJson.optString("auth_key_ver"),
                    paramsJson.optString("room_quality_level"),
                    DefaultInvokeCallback(callbackId, "enter_room", "vox")
                )
                "exit_room" -> exitRoom(DefaultInvokeCallback(callbackId, "exit_room", "vox"))
                "get_mic_status" -> getMicStatus(DefaultInvokeCallback(callbackId, "get_mic_status", "vox"))
                "get_mic_volume" -> getMicVolume(DefaultInvokeCallback(callbackId, "get_mic_volume", "vox"))
                "get_recv_audio_stream_level" -> getRecvAudioStreamLevel(paramsStr,
                    DefaultInvokeCallback(callbackId, "get_recv_audio_stream_level", "vox")
                )
                "get_send_audio_stream_level" -> getSendAudioStreamLevel(DefaultInvokeCallback(callbackId, "get_send_audio_stream_level", "vox"))
                "get_speaker_status" -> getSpeakerStatus(DefaultInvokeCallback(callbackId, "get_speaker_status", "vox"))
                "get_speaker_volume" -> getSpeakerVolume(DefaultInvokeCallback(callbackId, "get_speaker_volume", "vox"))
                "init" -> init(paramsStr, DefaultInvokeCallback(callbackId, "init", "vox"))
                "remove_user_from_block_list" -> removeUserToBlockList(paramsStr, DefaultInvokeCallback(callbackId, "remove_user_from_block_list", "vox"))
                "resume_audio_stream" -> resume()
                "set_mic_volume" -> setMicVolume(paramsStr, DefaultInvokeCallback(callbackId, "set_mic_volume", "vox"))
                "set_room_audio_quality" -> setRoomAudioQuality(paramsStr, DefaultInvokeCallback(callbackId, "set_room_audio_quality", "vox"))
                "set_self_recv_range" -> setSelfRecvRange(paramsStr, DefaultInvokeCallback(callbackId, "set_self_recv_range", "vox"))
                "set_speaker_volume" -> setSpeakerVolume(paramsStr, DefaultInvokeCallback(callbackId, "set_speaker_volume", "vox"))
                "set_team_id" -> setTeamId(paramsStr, DefaultInvokeCallback(callbackId, "set_team_id", "vox"))
                "set_team_mode" -> setTeamMode(paramsStr, DefaultInvokeCallback(callbackId, "set_team_mode", "vox"))
                "uninit" -> unInit(DefaultInvokeCallback(callbackId, "uninit", "vox"))
                "update_self_position" -> updateSelfPosition(
                    paramsJson.optString("x"),
                    paramsJson.optString("y"),
                    paramsJson.optString("z"),
                    DefaultInvokeCallback(callbackId, "update_self_position", "vox")
                )
                "pause_audio_stream" -> pause()
                else -> {
                    // A negative callbackId means nobody waits for a reply, so an unknown name is
                    // dropped silently. Otherwise INVOKE_NO_SUCH_METHOD is sent with empty
                    // function and module names.
                    if (callbackId >= 0) {
                        DefaultInvokeCallback(
                            callbackId,
                            "",
                            ""
                        ).callback(IInvokeCallback.INVOKE_NO_SUCH_METHOD, "no such method: $functionName found in combo.")
                    }
                }
            }
        }

        /**
         * This is the synchronous path, where the result is the returned string itself. Only
         * get_mic_count is handled. Any other name returns a JSON error with ret "-10" and the
         * Dispatcher's JVM class name in the message, with no exception thrown.
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            val paramsStr = params ?: ""
            val paramsJson = try { JSONObject(paramsStr) } catch (e: Exception) { JSONObject() }
            return when (functionName) {
                "get_mic_count" -> getMicCount()
                else -> "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this::class.java.name}\"}"
            }
        }

    }
}
