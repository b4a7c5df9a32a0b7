/*
 * Launcher step that lets the launch go on only once the cloud SDK patch plugin is installed.
 * execute moves straight to next when the plugin is already installed or no patch service exists.
 * Otherwise it starts a fetch, unless one is already running, and hands off to
 * startWaitDownloadPatch. That method polls once a second up to a timeout set in Box. It
 * initialises the SDK and chooses next or fail as soon as fetching stops, or at the last tick. The
 * subscription field holds the current poll, so a new wait replaces the old one, and the poll is
 * bound to the context's destruction.
 */
package app.startup

import android.content.Context
import app.input.UserSession
import app.language2.LanguageManager
import app.launcher.LauncherTaskBase
import app.log.SoraLog
import service.ServiceLocator
import app.playcenter.SdkHolder
import app.web.RuntimeConfigManager
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.gamecloud.playcenter.ActivityTracker
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import lifecycle.bindDestroy

/**
 * 检查或下载 prinevia.patch
 */
class CheckPrineViaPatchTask : LauncherTaskBase() {

    /**
     * Poll of the current wait; it is disposed before a new wait starts and once a tick has made
     * its decision.
     */
    private var subscription: Disposable? = null

    override fun getTaskName(): String {
        return "CheckPrineViaPatchTask"
    }

    /**
     * 检查 prinevia.patch 是否已安装
     * 如果已安装，直接继续执行
     * 如果没有安装，未在下载时调用 [IPatchService.fetchCloudSdkPatch] 下载，然后等待下载结束
     */
    override fun execute(context: Context, launchInfo: LaunchInfo) {

        // 插件已安装，直接继续运行
        if (ActivityTracker.isPluginInstalled) {
            SoraLog.debug("CheckPrineViaPatchTask: isPluginInstalled = true")
            next(launchInfo)
            return
        }

        // 插件未安装，需要检查patch
        val patchService = ServiceLocator.patchService
        if (patchService == null) {
            // 没有patch服务时跳过检查
            next(launchInfo)
            return
        }
        // A fetch already under way is not restarted; in both branches the task then waits for the
        // fetch to end.
        val isFetchingFile = patchService.isFetchingFile()
        if (isFetchingFile) {
            SoraLog.debug("CheckPrineViaPatchTask: isFetchingFile = true")
        } else {
            SoraLog.debug("CheckPrineViaPatchTask: isFetchingFile = false")
            patchService.fetchCloudSdkPatch(context)
        }
        startWaitDownloadPatch(context, launchInfo, patchService)
    }

    fun startWaitDownloadPatch(
        context: Context,
        launchInfo: LaunchInfo,
        patchService: IPatchService
    ) {
        // Timeout in seconds from Box, default 5. interval(0, 1s).take(boxTime + 1) emits ticks 0
        // to boxTime, so 5 gives six ticks over about five seconds before completion.
        val boxTime = Box.getInt("download_cg_patch_overtime", 5).toLong()
        // Stops any earlier poll, so only the newest wait keeps ticking.
        subscription?.dispose()
        val rxSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).take(boxTime + 1)
            .applySchedulers()
            .doOnComplete {
                // Reached when the ticks run out: the decision rests only on the install state,
                // whatever the fetch state is.
                SoraLog.debug("CheckPrineViaPatchTask: startWaitDownloadPatch, doOnComplete, boxTime = $boxTime")
                // 初始化阶段, 主动调用初始化SDK
                SdkHolder.getService()?.sdkInit(getApplication())
                if (ActivityTracker.isPluginInstalled) {
                    patchService.checkInstalledPatchReportAfterLoadSDK()
                    //在patch足够完整的前提下调用
                    SdkHolder.getService()?.setSdkRuntimeEnvironment(0,
                        RuntimeConfigManager.getConfig().appEnv.env, UserSession.getUserId(), DevicesUtils.getDeviceId(context))
                    next(launchInfo)
                } else {
                    // The failure path closes the loading view before it reports the SDK init
                    // error.
                    launchInfo.loading
                        ?.dismiss()
                    fail(LauncherError.WELINK_INIT_ERROR.value,
                        LanguageManager.getString("launcher_cloud_sdk_init_error"))
                }
            }
            .doOnNext {
                // Each tick logs progress; nothing is decided while the fetch is still running.
                SoraLog.debug("CheckPrineViaPatchTask: startWaitDownloadPatch, doOnNext, time = $it, boxTime = $boxTime, isFetchingFile = ${patchService.isFetchingFile() }")
                // 内部去检查是否安装直到超时或安装成功
                if (!patchService.isFetchingFile()) {
                    // 初始化阶段, 主动调用初始化SDK
                    SdkHolder.getService()?.sdkInit(getApplication())

                    if (ActivityTracker.isPluginInstalled) {
                        patchService.checkInstalledPatchReportAfterLoadSDK()
                        //在patch足够完整的前提下调用
                        SdkHolder.getService()?.setSdkRuntimeEnvironment(0,
                            RuntimeConfigManager.getConfig().appEnv.env, UserSession.getUserId(), DevicesUtils.getDeviceId(context))
                        next(launchInfo)

                        // Stops further ticks once this tick has decided; the safe call and
                        // takeUnless skip a subscription that is unset or already disposed.
                        subscription?.takeUnless { it.isDisposed }
                            ?.dispose()

                    } else {
                        launchInfo.loading
                            ?.dismiss()
                        fail(LauncherError.WELINK_INIT_ERROR.value,
                            LanguageManager.getString("launcher_cloud_sdk_init_error"))

                        subscription?.takeUnless { it.isDisposed }
                            ?.dispose()
                    }
                }
            }.subscribe()

        // bindDestroy ties the poll to the context's lifecycle; the result is kept so later waits
        // and decisions can dispose it.
        subscription = rxSubscription.bindDestroy(context)
    }
}
