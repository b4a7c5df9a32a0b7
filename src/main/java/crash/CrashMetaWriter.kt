/*
 * Gathers extra crash details and appends them as a section to a crash log that already exists,
 * through TombstoneManager. Every crash gets the occurrence time, network, free disk, free memory
 * and page history. Non-native crashes also get the app, device and user identifiers and the
 * caller's custom data, and ANRs get the process error state. processCrashLog is the entry point:
 * it checks the path, appends the metadata, runs the caller's finish callback, then reports the
 * file size. Failures while collecting or writing are logged and reported as errors and are not
 * rethrown.
 */
package crash

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.utils.native_.AstrolabeNativeWrapper
import com.landaren.astrolabe.crash_plugin.CrashType
import logging.Logger
import app.crash2.CrashTrackManager
import app.activity.ActivityTracker
import app.activity.BaseUtils
import app.activity.DeviceInfo2
import java.io.File
import xcrash.TombstoneManager

/**
 * 崩溃的本地额外数据写入对象
 */
internal class CrashMetaWriter {

    companion object {
        const val logTag = "CrashHandler"
    }

    /**
     * 向已生成的日志文件中附加额外的参数
     * 其中包含：
     * - 自定义数据：如应用 buildId，deviceId 等
     * - 进程状态数据（乱序写）：如网络、磁盘、内存、页面历史等同步获取内容
     */
    fun appendMetaData(
        logPath: String,
        customData: String,
        crashType: Enum<CrashType>,
        context: Context?
    ) {
        // All keys are filled in one try block, so if a getter throws partway, the keys gathered
        // before it are still written by the second block and the later ones are missing.
        val logParams = HashMap<String, String>()
        try {
            // 发生时间
            logParams["OccurTimestamp"] = AstrolabeNativeWrapper.getInstance().getOccurTimeString()
            // 网络
            logParams["NetWork"] = DeviceInfo2.getNetworkType()
            // 磁盘剩余
            logParams["FreeDiskSize"] = DeviceInfo2.AppInfo2.getFreeDiskSpace().toString()
            // 内存剩余
            logParams["FreeMemory"] = DeviceInfo2.AppInfo2.getFreeMemory().toString()
            // 页面路径
            logParams["PageHistory"] = ActivityTracker.getActivityPathJson()

            /**
             * 非 Native Crash attach_log 写入
             */
            if (crashType != CrashType.NATIVE) {
                // Native crashes skip these keys here; setBaseNativeKeys passes the same base
                // keys, BuildId through LifecycleId, to XCrash.setKeyData at init.
                logParams["BuildId"] = Params.App.buildId
                logParams["DeviceId"] = DeviceInfo2.deviceId
                logParams["Rom"] = DeviceInfo2.romType
                logParams["AppId"] = Params.App.appId
                // DeviceName is added only when globalUseDeviceName() is true; otherwise the key
                // is absent.
                if (Params.App.globalUseDeviceName())
                    logParams["DeviceName"] = DeviceInfo2.getBluetoothName()
                logParams["SDKVersion"] = Astrolabe.sdkVersion
                logParams["CompileType"] = Params.App.compileType
                logParams["Area"] = Astrolabe.internalArea.value
                logParams["SymbolId"] = Params.App.symbolId
                logParams["LifecycleId"] = Params.App.lifecycleId
                // UserDeviceId through CustomData have no counterpart in setBaseNativeKeys, so for
                // native crashes they are not written by this method.
                logParams["UserDeviceId"] = Astrolabe.userDeviceId
                logParams["UserId"] = Astrolabe.userId
                logParams["Aid"] = Astrolabe.accountId
                logParams["Channel"] = Astrolabe.channel
                logParams["Region"] = Astrolabe.region
                // In dispatchCrash this is the JSON form of the caller's custom keys.
                logParams["CustomData"] = customData
            }

            /**
             * ANR 类型 Crash attach_log 写入
             */
            if (crashType == CrashType.ANR){
                // If getProcessErrorState returns null, no ANR keys are added; TextUtils.isEmpty
                // also skips fields that are null or empty.
                BaseUtils.getProcessErrorState(context)?.let {
                    if (!TextUtils.isEmpty(it.shortMsg))
                        logParams["Title"] = it.shortMsg

                    if (!TextUtils.isEmpty(it.tag))
                        logParams["Activity"] = it.tag

                    if (!TextUtils.isEmpty(it.longMsg)) {
                        // NO_WRAP keeps the encoded long message on one line with no inserted line
                        // breaks.
                        logParams["LongMsg"] = Base64.encodeToString(
                            it.longMsg.toByteArray(), Base64.NO_WRAP
                        )
                    }
                }
            }
        }catch (e: Exception) {
            // The exception is swallowed so that the keys collected so far still get written
            // below.
            CrashTrackManager.getInstance()
                .reportError("err_extra_data_append_params_get_failed",e)
            Logger.getInstance().e(logTag, "append metaData params failed", e)
        }

        try {
            // This runs even when collection failed, possibly with an empty map.
            TombstoneManager.appendSection(logPath, logParams)
        }catch (e: Exception) {
            Logger.getInstance().e(logTag, "write metaData failed", e)
            CrashTrackManager.getInstance()
                .reportError("err_extra_data_append_write_file_filed",e)
        }
    }

    /**
     * 生成带附加元数据崩溃日志文件
     * @param context 应用 context 对象
     * @param logPath 日志文件地址
     * @param crashType 发生异常的类型
     * @param customData 自定义携带数据
     * @param handleFinish 最终崩溃上报处理方法
     */
    fun processCrashLog(
        context: Context?,
        logPath: String?,
        crashType: Enum<CrashType>,
        customData: String,
        handleFinish: () -> Unit
    ) {
        // For a null or empty path, handleFinish is never called, so no upload task is started for
        // this crash.
        if (logPath.isNullOrEmpty()) {
            Logger.getInstance().e(logTag, "logPath is empty: $logPath")
            CrashTrackManager.getInstance()
                .reportError("err_extra_data_append_path_empty")
        } else {
            val file = File(logPath)
            if (!file.exists()) {
                Logger.getInstance().e(logTag, "logPath is not exists: $logPath")
                CrashTrackManager.getInstance()
                    .reportError("err_extra_data_append_file_not_exist")
                // A missing file likewise returns before handleFinish, so nothing is uploaded and
                // no file size is reported.
                return
            }
            appendMetaData(logPath, customData, crashType, context)
            // appendMetaData catches its own exceptions, so the finish callback still runs when
            // writing the metadata failed.
            handleFinish()

            //上报文件大小
            val md5Key = BaseUtils.md5(DeviceInfo2.deviceId + logPath)
            CrashTrackManager.getInstance().reportFileSize(logPath, md5Key)
        }
    }
}
