/*
 * Counts app crashes that happen soon after launch and keeps that count in preferences across
 * processes. At launch it runs one of three cleanup steps, chosen by how high the count has
 * climbed. init records the launch time, loads the stored count, installs a default
 * uncaught-exception handler that counts the crash before calling the previous handler, runs
 * checkSafeMode and schedules a delayed reset of the count. Thresholds and time windows come from
 * getSafeModeConfig. The count returns to zero when the delayed task fires or onGameStarted is
 * called.
 */
package app.safemode

import app.input.KibanaManager
import app.log.SoraLog
import service.ServiceLocator
import app.util2.JsonParser2
import app.util2.PreferenceStore
import app.util2.mainHandler
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.deleteFilesByPattern
import com.landaren.zennorio.commonlib.utils.deleteRecursively
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.safemode.SafeModeConfig
import com.landaren.zennorio.safemode.StartCrashLevel
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.language2.LanguageManager
import java.io.File

/**
 *  用户进入特定判定流程的处理:
 *      app启动后N毫秒内崩溃，累计次数达到阈值时， 触发阶梯清理策略
 *
 *
 *  清理策略：3阶段，阶梯式
 *      第一步：清理patch相关文件
 *      第二步：清理app多语言等
 *      第三步：清理功能屏蔽配置
 */
class SafeModeManager {

    /**
     * Wall-clock milliseconds set in init; onCrash measures how soon after launch a crash happened
     * from this value.
     */
    private var appLaunchTime = 0L
    /**
     * In-memory copy of the persisted count. init loads it, and onCrash and resetStartCrashCount
     * change it and write it back under startCrashCountKey.
     */
    private var startCrashCount: Int = 0
    /**
     * The handler installed before init. handleUncaughtException forwards to it after counting;
     * when it is null the crash is not forwarded.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Creates the single manager and has its own runtimeDirector and key, separate from the
     * companion's.
     */
    object InstanceHolder {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        private val manager = SafeModeManager()
        internal fun getInstance(): SafeModeManager {
            val runtimeDirector = InstanceHolder.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("-751e0f8e", 0)) {
                return runtimeDirector.invocationDispatch("-751e0f8e", 0, this) as SafeModeManager
            }
            return manager
        }
    }

    // 只初始化一次：记录启动时间，读取启动崩溃次数，并接管默认的异常处理器
    fun init() {
        val runtimeDirector = SafeModeManager.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 0)) {
            runtimeDirector.invocationDispatch("c3af7ae", 0, this)
            return
        }
        if (defaultHandler == null) {
            // The count is loaded before checkSafeMode, which derives the level from it. The
            // handler is installed before cleanup runs, so a crash during cleanup is counted
            // inside the startup window.
            appLaunchTime = System.currentTimeMillis()
            startCrashCount = PreferenceStore.getInt(getApplication(), startCrashCountKey, 0)
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                handleUncaughtException(this, thread, e)
            }
            checkSafeMode()
            scheduleCrashCountReset()
        }
    }

    fun checkSafeMode() {
        val runtimeDirector = SafeModeManager.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 4)) {
            runtimeDirector.invocationDispatch("c3af7ae", 4, this)
            return
        }
        val level = getStartCrashLevel()
        SoraLog.debug("SafeModeManager: checkSafeMode: startCrashCount = $startCrashCount, level = $level")
        if (level == StartCrashLevel.LV0) return
        // Only the one matching step runs: LV2 calls cleanLevel2 but not cleanLevel1. A cleanup
        // exception is logged and swallowed, so the report below is still sent and startup carries
        // on.
        try {
            when (level) {
                StartCrashLevel.LV1 -> cleanLevel1()
                StartCrashLevel.LV2 -> cleanLevel2()
                StartCrashLevel.LV3 -> cleanLevel3()
                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SoraLog.debug("SafeModeManager: deleteFile error, $e")
        }
        // Sent for LV1 to LV3 only, since LV0 returned early above.
        KibanaManager.instance.send(
            mapOf(
                "module_name" to "SafeMode",
                "action" to "checkSafeMode",
                "start_crash_level" to level
            )
        )
    }

    // 第一步
    // 操作：删除Patch，删除用户安装Patch，
    private fun cleanLevel1() {
        val runtimeDirector = SafeModeManager.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 5)) {
            runtimeDirector.invocationDispatch("c3af7ae", 5, this)
            return
        }
        SoraLog.debug("SafeModeManager: deleteLV1, 删除云Patch")
        // Deletes the CloudConfig patch directory recursively, then sets the patch service flag to
        // true; resetStartCrashCount sets it back to false. The flag is skipped when patchService
        // is null.
        File(CloudConfig.getPatchDir(getApplication()).absolutePath).deleteRecursively()
        SoraLog.debug("SafeModeManager: deleteLV1, 删除AppPatch, 添加标记位")
        ServiceLocator.patchService?.safeModeShouldUninstallPatch(true)
    }

    // 第二步
    // 操作：删除 多语言/Box，
    private fun cleanLevel2() {
        val runtimeDirector = SafeModeManager.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 6)) {
            runtimeDirector.invocationDispatch("c3af7ae", 6, this)
            return
        }
        SoraLog.debug("SafeModeManager: deleteLV2, 删除多语言")
        // Deletes files in the app cache dir that match the language file pattern, then clears
        // Box's local config.
        val pattern = LanguageManager.getLanguageFilePattern(getApplication())
        val sDir = getApplication().cacheDir.absolutePath
        deleteFilesByPattern(sDir, pattern)

        SoraLog.debug("SafeModeManager: deleteLV2, 删除Box")
        Box.clearLocalConfig(getApplication())
    }

    // 第三步
    // 操作：删除 功能屏蔽
    private fun cleanLevel3() {
        val runtimeDirector = SafeModeManager.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 7)) {
            runtimeDirector.invocationDispatch("c3af7ae", 7, this)
            return
        }
        SoraLog.debug("SafeModeManager: deleteLV3, 删除功能屏蔽")
        // Clears CloudConfig's local config.
        CloudConfig.clearLocalConfig()
    }

    // 历史值，计算值，默认值
    fun getSafeModeConfig(): SafeModeConfig? {
        val runtimeDirector = SafeModeManager.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 2)) {
            return runtimeDirector.invocationDispatch("c3af7ae", 2, this) as SafeModeConfig?
        }
        try {
            // 上次保存的配置作为默认值
            val boxString = PreferenceStore.getString(getApplication(), boxConfigKey)
            val safeModeConfigJson = Box.getString(
                "safe_mode_config",
                boxString
            )
            SoraLog.debug("SafeModeManager: getSafeModeConfig: box safeModeConfigJson = $safeModeConfigJson")
            PreferenceStore.putString(getApplication(), boxConfigKey, safeModeConfigJson)
            val safeModeConfig =
                JsonParser2.fromJson(safeModeConfigJson, SafeModeConfig::class.java) ?: SafeModeConfig()
            SoraLog.debug("SafeModeManager: getSafeModeConfig: safeModeConfig = $safeModeConfig")
            return safeModeConfig
        } catch (e: Exception) {
            return SafeModeConfig()
        }
    }

    fun getStartCrashLevel(): StartCrashLevel {
        val runtimeDirector = SafeModeManager.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 3)) {
            return runtimeDirector.invocationDispatch("c3af7ae", 3, this) as StartCrashLevel
        }
        val safeModeConfig = getSafeModeConfig()
        if (safeModeConfig != null) {
            // Checks the highest threshold first so the strongest matching level wins. For
            // example, with thresholds 2, 4 and 6, a count of 5 fails 6, meets 4 and gives LV2,
            // while a count of 1 gives LV0.
            if (startCrashCount >= safeModeConfig.count_clean_level_3) {
                return StartCrashLevel.LV3
            } else if (startCrashCount >= safeModeConfig.count_clean_level_2) {
                return StartCrashLevel.LV2
            } else if (startCrashCount >= safeModeConfig.count_clean_level_1) {
                return StartCrashLevel.LV1
            }
        }
        return StartCrashLevel.LV0
    }

    private fun onCrash() {
        val runtimeDirector = SafeModeManager.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 1)) {
            runtimeDirector.invocationDispatch("c3af7ae", 1, this)
            return
        }
        val safeModeConfig = getSafeModeConfig()
        if (safeModeConfig != null) {
            val currentTime = System.currentTimeMillis()
            SoraLog.debug("SafeModeManager: UncaughtExceptionHandler -> crash begin, currentTime - appLaunchTime = ${currentTime - appLaunchTime}, startup_crash_throttle = ${safeModeConfig.startup_crash_throttle}")
            // Only crashes within startup_crash_throttle ms of appLaunchTime count. With a
            // throttle of 10000, a crash at 3000 ms raises the count and stores it, and a crash at
            // 12000 ms leaves it unchanged. The write happens before the previous handler runs.
            if ((currentTime - appLaunchTime) < safeModeConfig.startup_crash_throttle) {
                startCrashCount += 1
                SoraLog.debug("SafeModeManager: UncaughtExceptionHandler -> crash is start crash, startCrashCount = $startCrashCount")
                PreferenceStore.putInt(getApplication(), startCrashCountKey, startCrashCount)
            }
        }
    }

    /** The game showed its first frame: this start went well, so the start crash count goes back to 0. */
    fun onGameStarted() {
        // Delegates to resetStartCrashCount, which also clears the patch uninstall flag.
        resetStartCrashCount()
    }

    private fun scheduleCrashCountReset() {
        val runtimeDirector = SafeModeManager.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 8)) {
            runtimeDirector.invocationDispatch("c3af7ae", 8, this)
            return
        }
        val safeModeConfig = getSafeModeConfig()
        if (safeModeConfig != null) {
            SoraLog.debug("SafeModeManager, checkAppSafeWorking start Handler, reset_crash_count_throttle = ${safeModeConfig.reset_crash_count_throttle}")
            // After reset_crash_count_throttle ms on the main handler, the count is reset, so a
            // process that stays alive that long counts as a good start.
            mainHandler.postDelayed(
                { resetCrashCountTask(this) },
                safeModeConfig.reset_crash_count_throttle
            )
        }
    }

    private fun resetStartCrashCount() {
        val runtimeDirector = SafeModeManager.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 9)) {
            runtimeDirector.invocationDispatch("c3af7ae", 9, this)
            return
        }
        // Zeroes both the in-memory and the stored count, and sets the uninstall flag that
        // cleanLevel1 raised back to false.
        startCrashCount = 0
        PreferenceStore.putInt(getApplication(), startCrashCountKey, startCrashCount)
        ServiceLocator.patchService?.safeModeShouldUninstallPatch(false)
        SoraLog.debug("SafeModeManager: resetStartCrashCount: startCrashCount = $startCrashCount")
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Taken from InstanceHolder when the companion initializes, so both getInstance paths give
         * the same object unless one is redirected.
         */
        private val instance = InstanceHolder.getInstance()

        fun getInstance(): SafeModeManager {
            val runtimeDirector = SafeModeManager.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 12)) {
                runtimeDirector.invocationDispatch(
                    "c3af7ae", 12, null
                ) as SafeModeManager
            } else {
                instance
            }
        }

        /**
         * Preference keys: the count is stored as an int and the config as the raw JSON string.
         */
        private const val startCrashCountKey = "safe_mode_start_crash_count"
        private const val boxConfigKey = "safe_mode_box_config"

        /**
         * Static target of the task posted by scheduleCrashCountReset; it takes the manager as an
         * argument.
         */
        private fun resetCrashCountTask(manager: SafeModeManager) {
            val runtimeDirector = SafeModeManager.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 11)) {
                runtimeDirector.invocationDispatch("c3af7ae", 11, null, manager)
                return
            }
            SoraLog.debug("SafeModeManager: checkAppSafeWorking: resetStartCrashCount")
            manager.resetStartCrashCount()
        }

        // 记录启动崩溃后，交给原有的异常处理器继续处理
        private fun handleUncaughtException(manager: SafeModeManager, thread: Thread?, e: Throwable?) {
            val runtimeDirector = SafeModeManager.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("c3af7ae", 10)) {
                runtimeDirector.invocationDispatch("c3af7ae", 10, null, manager, thread, e)
                return
            }
            // Counts first, then forwards; when no earlier handler existed, the exception goes no
            // further.
            manager.onCrash()
            manager.defaultHandler?.uncaughtException(thread, e)
        }
    }
}
