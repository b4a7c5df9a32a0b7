/*
 * Runs the game launch flow. startGame uses the isStarting flag to block overlapping launches,
 * then builds a LauncherChain of startup tasks in launcherInternal or launcherInternalV2 and
 * starts it from index 0 with a new LaunchInfo. When the chain succeeds, node, session and
 * dispatch data are written into WalletDataCenter and CloudDefaultConfig, and startGameDebounced
 * opens the game activity at most once per second. When the chain fails, popups are re-enabled,
 * the failure is tracked and alerted, and a dialog may be shown; then either area selection
 * restarts the launch or isStarting is cleared. isStarting, lastStartTime and launchCallback are
 * process-wide state shared by every method here.
 */
package app.launcher

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.combo.CloudDefaultConfig
import config.AppConfig
import app.config3.SettingKeys
import app.dialog.PopupManager
import app.dialog2.MessageRemarkDialog
import V3.EnqueueTaskHelper
import V3.FloatingEnqueueManager
import app.event.DataLoader
import app.input.KibanaManager
import app.input.UserSession
import app.input.WalletDataCenter
import app.language2.LanguageManager
import app.launch.task.BadNetworkTask
import app.launch.task.CheckCgSuperResolutionTask
import app.launch.task.CheckGameTimeTask
import app.launch.task.CheckMaintainStatusTask
import app.launch.task.CheckPatchUpdatedTask
import app.launch.task.CheckStatusTask
import app.launch.task.CheckUpgradeTask
import app.launch.task.DirectLinkTask
import app.launch.task.EnqueueTask
import app.launch.task.FetchBitrateConfigTask
import app.launch.task.FetchVibrationConfigTask
import app.launch.task.NonDomesticTask
import app.launch.task.WeakNetworkTask
import app.log.SoraLog
import app.net.NetworkResetEvent
import app.playcenter.viewmodel.PlayCenterEventViewModel
import app.startup.CheckPrineViaPatchTask
import app.startup.PaasDispatchTask
import app.startup.MihoyoPingServerTask
import app.track.sendLog
import app.util2.EventBus
import app.util2.mainHandler
import app.util2.isDebugPanelEnabled
import area.SelectAreaHelper
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.main.startup.task.CheckNetworkTypeTask
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackLauncherError
import com.landaren.zennorio.track.TrackStartGame
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.gamecloud.playcenter.main.MainActivity

/**
 * 游戏启动流程：按顺序执行启动任务链，成功后拉起游戏页面。
 *
 * 真机调试需要将Debug模式改成非直连模式
 */
object GameLauncher {

    const val DEFAULT_TYPE = 1

    /**
     * Set to true by startGame. It is cleared by resetStarting, by the error paths, by the area
     * flow's error or close callbacks, or one second after the game activity is opened. While it
     * is true, startGame only triggers the floating queue action and starts no new chain.
     */
    var isStarting = false
        private set

    /**
     * Time in milliseconds of the last callback that runWithInterval let through. Starting at 0
     * means the first call with a 1000 ms interval passes the check.
     */
    var lastStartTime = 0L

    /**
     * Holds the view model from the latest startGame call. startGameDebounced posts the enter-game
     * block to its actionLiveData when instant launch V2 is active.
     */
    var launchCallback: PlayCenterEventViewModel? = null

    /**
     * The setter of isStarting is private, so callers outside this object clear the flag through
     * this method.
     */
    fun resetStarting() {
        isStarting = false
    }

    fun startGame(
        context: Context,
        gameBiz: String,
        onlyGameArea: Boolean,
        retryLevel: Int,
        triggerModuleId: Long = 0L,
        homePageViewModel: PlayCenterEventViewModel? = null,
        onGameStarted: () -> Unit = { }
    ) {
        SoraLog.debug("Use Launcher")
        // This is assigned before the isStarting check. A rejected repeat call therefore still
        // replaces the view model that the running launch will post to.
        launchCallback = homePageViewModel

        // A launch is already running, so instead of a second chain the floating queue action runs
        // for the module id that triggered this call.
        if (isStarting) {
            FloatingEnqueueManager.triggerFloatingAction(triggerModuleId)
            return
        }

        isStarting = true

        // The notification list is requested only when popNotifications is on, before either
        // launch path is chosen.
        if (AppConfig.popNotifications) {
            DataLoader.loadNotificationList()
        }

        // V2 is used only when both the instant launch module and the V2 setting are on. Every
        // other combination runs launcherInternal.
        if (AppConfig.module_instantLaunch) {
            if (SettingKeys.settings.isLauncherV2Enabled()) {
                launcherInternalV2(context, gameBiz, onlyGameArea, retryLevel, homePageViewModel, onGameStarted)
            } else {
                launcherInternal(context, gameBiz, onlyGameArea, retryLevel, homePageViewModel, onGameStarted)
            }
        } else {
            launcherInternal(context, gameBiz, onlyGameArea, retryLevel, homePageViewModel, onGameStarted)
        }
    }

    // 连续一段时间内，只允许执行一次
    fun runWithInterval(interval: Long, callback: () -> Unit) {
        // Example with a 1000 ms interval and lastStartTime 5000: a call at 5600 gives 600 and is
        // skipped, while a call at 6200 gives 1200 and runs. The time is stamped after the
        // callback returns, so time spent inside the callback also delays the next allowed run.
        if (System.currentTimeMillis() - lastStartTime > interval) {
            callback()
            lastStartTime = System.currentTimeMillis()
        }
    }

    fun startGameDebounced(
        context: Context,
        sdkMsg: String,
        transNo: String,
        costMethod: Int,
        superResolutionSupported: Boolean,
        onGameStarted: () -> Unit = {},
    ) {
        // The method returns before the interval check, so lastStartTime is left unchanged while
        // the in-game setting is on.
        if (SettingKeys.settings.isInGame()) {
            SoraLog.debug("startGame: is in game, return")
            return
        }
        // 避免多次点击导致拉起多次
        runWithInterval(1000L) {
            // The launch is a closure so it can run now or be handed to the home page. Its intent
            // extras carry the dispatch message, transaction number, cost method, super resolution
            // flag and play card availability, which is false when walletInfo is null.
            val enterGameBlock = {
                SoraLog.debug("startGame enterGameBlock invoke")
                SettingKeys.settings.setInGame(false)
                val intent = Intent(context, MainActivity::class.java)
                intent.putExtra("mihoyo_app_wl_dispatch", sdkMsg)
                intent.putExtra("mihoyo_app_wl_dispatch_trans_no", transNo)
                intent.putExtra("mihoyo_app_dispatch_cost_method", costMethod)
                intent.putExtra(
                    "mihoyo_app_dispatch_super_resolution",
                    superResolutionSupported
                )
                // 传递卡币互通信息
                val walletInfo = DataLoader.walletInfo
                intent.putExtra(
                    "mihoyo_app_dispatch_play_card_available",
                    walletInfo?.cardAvailable() ?: false)
                if (context is MiHoYoCloudMainActivity) {
                    // Request code 1 lets the main activity receive the game page's result. Any
                    // other context starts the page without a result.
                    context.startActivityForResult(intent, 1)
                } else {
                    context.startActivity(intent)
                }
                onGameStarted()
                EnqueueTaskHelper.finishKeptActivities()
                mainHandler.postDelayed({
                    // One second after launch, kept dialogs are dismissed, a network reset event
                    // is posted and isStarting is cleared. This is the normal end of a successful
                    // launch.
                    EnqueueTaskHelper.dismissKeptDialogs()
                    EventBus.post(NetworkResetEvent())
                    isStarting = false
                }, 1000L)
            }

            // In instant launch V2, the block is handed to the home page through actionLiveData
            // instead of being run here. It runs only when an observer invokes it. If launchCallback
            // is null, the block runs here directly.
            if (AppConfig.module_instantLaunch && SettingKeys.settings.isLauncherV2Enabled() && launchCallback != null) {
                // postValue delivers on the main thread. Under LiveData rules, if several values
                // are posted before delivery, observers see only the last one, so only the last
                // posted block runs.
                launchCallback?.actionLiveData?.postValue({
                    SoraLog.debug("homePageViewModel?.instantLaunchLogoHideData callback")
                    enterGameBlock()
                })
            } else {
                // Runs at once when V2 is off or no view model was given to startGame.
                enterGameBlock()
            }
        }
    }

    /**
     * Builds and starts the full task chain for one launch attempt. Before any task runs it
     * disables popups, stores the vendor and retry level, and forms the transaction number as user
     * id, underscore and current millis (user 42 at 1000 ms gives "42_1000"). It also sends the
     * start-game track event, stores an attempt limit of 3 and resets dispatch state. Outcomes
     * come back through the two lambdas passed to LauncherChain.
     */
    fun launcherInternal(
        context: Context,
        gameBiz: String,
        onlyGameArea: Boolean,
        retryLevel: Int,
        homePageViewModel: PlayCenterEventViewModel?,
        callback: () -> Unit = { }
    ) {

        // 这里处理弹窗情况,进入启动流程后,弹窗禁用
        PopupManager.switchEnable(false)

        // 保存biz
        WalletDataCenter.setVendor(gameBiz)
        // 生成事务id
        val transNo = UserSession.getUserId() + "_" + System.currentTimeMillis()
        // 写入重试等级
        WalletDataCenter.setRetryLevel(retryLevel)

        val trackData = TrackStartGame(transNo, WalletDataCenter.getCloudType())
        ActionType.START_GAME.sendLog(trackData, false)

        val MAX_ATTEMPTS = 3
        // The stored limit starts at 3 and is lowered to 3 - 1 = 2 in onSuccess when the chain
        // reports skipCostNotice.
        WalletDataCenter.setMaxAttempts(MAX_ATTEMPTS)
        CloudDefaultConfig.resetDispatchState()

        val debugGameBiz = gameBiz

        // 负责数据传递，缓存在整个过程中 常用
        val launchInfo = LaunchInfo(
            debugGameBiz,
            onlyGameArea,
            transNo,
            0,
            0,
            false
        )

        // instantLaunch下按设置跳过网络类型检查
        if (AppConfig.module_instantLaunch) {
            // This applies only with instant launch on and the skip setting enabled. Otherwise
            // skipCheckNetworkType keeps the value it got when LaunchInfo was constructed.
            if (SettingKeys.settings.isSkipCheckNetworkEnabled()) {
                launchInfo.skipCheckNetworkType = true
            }
        }
        // onSuccess gets the data that the tasks filled in and ignores its second argument. The
        // node found here sets the device id and CloudDefaultConfig.appVersion.
        val chain = LauncherChain(context, onSuccess = { data, _ ->
            val finishResult = data.dispatch?.finish_result
            val nodeId = finishResult?.node_id
            val nodeAlias = finishResult?.node_alias
            val nodeAliasI18n = finishResult?.node_alias_i18n

            if (!nodeId.isNullOrEmpty() && (!nodeAlias.isNullOrEmpty() || !nodeAliasI18n.isNullOrEmpty())) {
                // 1. 如果我们已经有了排队接口返回的完整节点信息（包含了ID和名字），直接切换到它的值
                SoraLog.debug("StartUpChain onSuccess: apply finish_result node")
                // Case 1 needs a non-empty node_id and at least one non-empty alias. Example with
                // node_alias_i18n "k" and node_alias "A": getText("k") is used, then "A" if
                // getText returns null, then the empty string. gameVersion below still comes from
                // selectedNode, so it can differ from the device id set here.
                WalletDataCenter.setDeviceId(nodeId.toString())
                val nodeName = if (!nodeAliasI18n.isNullOrEmpty()) {
                    LanguageManager.getText(nodeAliasI18n.toString()) ?: nodeAlias ?: ""
                } else nodeAlias ?: ""
                CloudDefaultConfig.appVersion = nodeName
            } else {
                // 2. 后备方案：如果排队接口没返回名字，我们就用测速选节点和本地词典反向寻找名字
                SoraLog.debug("StartUpChain onSuccess: apply selectedNode")
                // Case 2 uses the node chosen earlier in the chain. With no node, the device id
                // and the name both become empty. A non-empty nodeAliasI18n is translated first,
                // and a null translation falls back to nodeName.
                val node = data.selectedNode
                WalletDataCenter.setDeviceId(node?.nodeId ?: "")
                val nodeName = node?.nodeAliasI18n?.takeIf { it.isNotEmpty() }
                    ?.let { LanguageManager.getText(it) }
                    ?: node?.nodeName ?: ""
                CloudDefaultConfig.appVersion = nodeName
            }

            WalletDataCenter.setPackageName(data.dispatch?.finish_result?.session_id ?: "")
            CloudDefaultConfig.gameVersion = data.selectedNode?.nodeId ?: ""

            if (data.skipCostNotice) {
                // Only the stored limit changes; the local MAX_ATTEMPTS stays 3.
                WalletDataCenter.setMaxAttempts(MAX_ATTEMPTS - 1)
            }

            // 填充WL,成本计算相关
            val wlDispatchInfo = data.dispatch?.finish_result?.sdk_msg ?: ""
            val enqueueCostMethod = data.dispatch?.finish_result?.cost_method ?: 0
            CloudDefaultConfig.setWlDispatchInfo(
                wlDispatchInfo,
                System.currentTimeMillis(),
                data.transNo,
                enqueueCostMethod,
                data.superResolutionSupported)

            startGameDebounced(
                context,
                wlDispatchInfo,
                data.transNo,
                enqueueCostMethod,
                data.superResolutionSupported,
                callback)
        }, onError = { code, message, canForward, chain ->
            PopupManager.switchEnable(true)
            // 启动异常时输出trackLog
            if (canForward)
                ActionType.PLAYER_START_GAME_FAILED.sendLog(TrackLauncherError(code, transNo),
                    false
                )
            // 拉报警
            KibanaManager.instance.reportAlert(
                AlertSerial.LAUNCH_GAME_ERROR,
                "启动游戏失败（${code}）",
                code
            )
            SoraLog.debug("Launcher error , reason : $code , message : $message")
            if (message.isNotEmpty()) {
                // 处理异常
                val currentActivity =
                    CloudApplication.app.getTopActivity()?.takeIf { !it.isFinishing && !it.isDestroyed }
                // The dialog needs an activity. The top activity is used while it is not finishing
                // or destroyed; otherwise context is cast, which throws if context is not an
                // AppCompatActivity.
                val activity = currentActivity ?: context as AppCompatActivity
                val dialog = MessageRemarkDialog(activity)
                dialog.setTitleRaw(LanguageManager.getText("launch_game_error"))
                dialog.setMessage(message)
                dialog.setEnsureText(LanguageManager.getText("ok"))
                dialog.setCancelVisibleFlag(false)
                dialog.setCancelable(false)
                dialog.show()
            }

            fun reInvokeGetDispatch() {
                // CLEAR_TOP brings the main activity to the front and drops the activities above
                // it. The chain is then rerun with the same arguments and a new transaction
                // number, and isStarting stays true the whole time.
                val intent = Intent(context, MiHoYoCloudMainActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
                launcherInternal(context, gameBiz, onlyGameArea, retryLevel, homePageViewModel, callback)
            }

            var selectAreaSuccess = false
            // 判断启动错误码
            if (code == LauncherError.ERROR_AREA_INVALID.value) {
                // 选区相关
                SelectAreaHelper.selectAndConfirmArea(
                    context,
                    transNo,
                    "",
                    onConfirmed = { _, _ ->
                        selectAreaSuccess = true
                        reInvokeGetDispatch()
                    }, onError = { _ ->
                        if (!selectAreaSuccess) {
                            // Area selection failed before any confirmation. The launch ends here,
                            // and a fixed area-list error dialog replaces any retry.
                            isStarting = false

                            val currentActivity =
                                CloudApplication.app.getTopActivity()?.takeIf { !it.isFinishing && !it.isDestroyed }
                            val activity = currentActivity ?: context as AppCompatActivity
                            val dialog = MessageRemarkDialog(activity)
                            dialog.setTitleRaw(LanguageManager.getText("launch_game_error"))
                            dialog.setMessage(LanguageManager.getText("area_get_area_list_fail"))  // 获取区域列表失败
                            dialog.setEnsureText(LanguageManager.getText("ok"))
                            dialog.setCancelVisibleFlag(false)
                            dialog.setCancelable(false)
                            dialog.show()
                        } else {
                            // 选区成功，重新调用dispatch一次
                            reInvokeGetDispatch()
                        }
                    }, onClosed = {
                        isStarting = false
                    })

            } else {
                // Any code other than an invalid area ends the launch at once. For an invalid
                // area, isStarting stays true until one of the area callbacks resolves it.
                isStarting = false
            }
        })

        // switchEnableDirectlyLink + debug才能打开直连
        val enableDirectlyLink =
            SPUtils.getPreferences()
                .getBoolean("debug_enable_directly_link", false)

        // Direct link mode needs both an enabled debug panel and the stored preference set to
        // true. Its chain has only three tasks and adds neither PaasDispatchTask nor EnqueueTask.
        if (isDebugPanelEnabled(context) && enableDirectlyLink) {
            // 直连模式
            chain
                .add(CheckPrineViaPatchTask())
                .add(CheckCgSuperResolutionTask())
                .add(DirectLinkTask())
        } else {
            // 正常流程
            chain
                .add(CheckUpgradeTask())
                .add(CheckPrineViaPatchTask())
                .add(CheckPatchUpdatedTask())
                .add(CheckStatusTask())
                .add(CheckGameTimeTask())
                .add(FetchBitrateConfigTask())
                .add(FetchVibrationConfigTask())
                .add(CheckNetworkTypeTask())
                .add(CheckCgSuperResolutionTask())
                .apply {
                    if (AppConfig.module_improvedSpeedTest) {
                        this.add(MihoyoPingServerTask())
                    } else {
                        this.add(MihoyoPingServerTask())
                    }
                }
                .add(PaasDispatchTask())
                .add(BadNetworkTask())
                .add(EnqueueTask())
                .add(CheckMaintainStatusTask())
                .add(WeakNetworkTask())
                .add(NonDomesticTask())
        }
        // Begins at the first task with the LaunchInfo built above. The result arrives later
        // through onSuccess or onError, not from this call.
        chain.start(0, launchInfo)
    }

    // instantLaunch启动方式
    fun launcherInternalV2(
        context: Context,
        gameBiz: String,
        onlyGameArea: Boolean,
        retryLevel: Int,
        homePageViewModel: PlayCenterEventViewModel?,
        callback: () -> Unit
    ) {
        // Does the same setup as launcherInternal, with four differences. It never sets
        // skipCheckNetworkType. On error it first posts null to eventLiveData and sends no alert
        // for the home page code. Its normal chain leaves out the status, game time, network type
        // and bad network tasks.
        SoraLog.debug("Use LauncherV2")
        // 这里处理弹窗情况,进入启动流程后,弹窗禁用
        PopupManager.switchEnable(false)
        // 保存biz
        WalletDataCenter.setVendor(gameBiz)
        // 生成事务id
        val transNo = UserSession.getUserId() + "_" + System.currentTimeMillis()
        // 写入重试等级
        WalletDataCenter.setRetryLevel(retryLevel)

        val trackData = TrackStartGame(transNo, WalletDataCenter.getCloudType())
        ActionType.START_GAME.sendLog(trackData, false)

        val MAX_ATTEMPTS = 3
        // As in launcherInternal, the stored limit of 3 drops to 2 on success when skipCostNotice
        // is set.
        WalletDataCenter.setMaxAttempts(MAX_ATTEMPTS)
        CloudDefaultConfig.resetDispatchState()

        val debugGameBiz = gameBiz

        // 负责数据传递，缓存在整个过程中 常用
        val launchInfo = LaunchInfo(
            debugGameBiz,
            onlyGameArea,
            transNo,
            0,
            0,
            false
        )

        // Success handling matches launcherInternal. startGameDebounced then posts the enter-game
        // block to the home page when launchCallback is set.
        val chain = LauncherChain(context, onSuccess = { data, _ ->
            val finishResult = data.dispatch?.finish_result
            val nodeId = finishResult?.node_id
            val nodeAlias = finishResult?.node_alias
            val nodeAliasI18n = finishResult?.node_alias_i18n

            if (!nodeId.isNullOrEmpty() && (!nodeAlias.isNullOrEmpty() || !nodeAliasI18n.isNullOrEmpty())) {
                // 1. 如果我们已经有了排队接口返回的完整节点信息（包含了ID和名字），直接切换到它的值
                SoraLog.debug("StartUpChain onSuccess: apply finish_result node")
                WalletDataCenter.setDeviceId(nodeId.toString())
                val nodeName = if (!nodeAliasI18n.isNullOrEmpty()) {
                    LanguageManager.getText(nodeAliasI18n.toString()) ?: nodeAlias ?: ""
                } else nodeAlias ?: ""
                CloudDefaultConfig.appVersion = nodeName
            } else {
                // 2. 后备方案：如果排队接口没返回名字，我们就用测速选节点和本地词典反向寻找名字
                SoraLog.debug("StartUpChain onSuccess: apply selectedNode")
                val node = data.selectedNode
                WalletDataCenter.setDeviceId(node?.nodeId ?: "")
                val nodeName = node?.nodeAliasI18n?.takeIf { it.isNotEmpty() }
                    ?.let { LanguageManager.getText(it) }
                    ?: node?.nodeName ?: ""
                CloudDefaultConfig.appVersion = nodeName
            }

            WalletDataCenter.setPackageName(data.dispatch?.finish_result?.session_id ?: "")
            CloudDefaultConfig.gameVersion = data.selectedNode?.nodeId ?: ""

            if (data.skipCostNotice) {
                WalletDataCenter.setMaxAttempts(MAX_ATTEMPTS - 1)
            }

            // 填充WL,成本计算相关
            val wlDispatchInfo = data.dispatch?.finish_result?.sdk_msg ?: ""
            val enqueueCostMethod = data.dispatch?.finish_result?.cost_method ?: 0
            CloudDefaultConfig.setWlDispatchInfo(
                wlDispatchInfo,
                System.currentTimeMillis(),
                data.transNo,
                enqueueCostMethod,
                data.superResolutionSupported)

            startGameDebounced(
                context,
                wlDispatchInfo,
                data.transNo,
                enqueueCostMethod,
                data.superResolutionSupported,
                callback)
        }, onError = { code, message, canForward, chain ->
            homePageViewModel?.eventLiveData?.postValue(null)

            PopupManager.switchEnable(true)
            // 启动异常时输出trackLog
            if (canForward)
                ActionType.PLAYER_START_GAME_FAILED.sendLog(TrackLauncherError(code, transNo),
                    false
                )
            // 拉报警
            if (code != LauncherError.INSTANT_LAUNCH_HOME_PAGE.value)
                KibanaManager.instance.reportAlert(
                    AlertSerial.LAUNCH_GAME_ERROR,
                    "启动游戏失败（${code}）",
                    code
                )
            SoraLog.debug("Launcher error , reason : $code , message : $message")
            if (message.isNotEmpty()) {
                // 处理异常
                val currentActivity =
                    CloudApplication.app.getTopActivity()?.takeIf { !it.isFinishing && !it.isDestroyed }
                val activity = currentActivity ?: context as AppCompatActivity
                val dialog = MessageRemarkDialog(activity)
                dialog.setTitleRaw(LanguageManager.getText("launch_game_error"))
                dialog.setMessage(message)
                dialog.setEnsureText(LanguageManager.getText("ok"))
                dialog.setCancelVisibleFlag(false)
                dialog.setCancelable(false)
                dialog.show()
            }

            fun reInvokeGetDispatch() {
                val intent = Intent(context, MiHoYoCloudMainActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
                // The retry after area selection calls launcherInternal rather than this method,
                // so it runs the longer task list and applies the instant-launch skip-network
                // setting.
                launcherInternal(context, gameBiz, onlyGameArea, retryLevel, homePageViewModel, callback)
            }

            var selectAreaSuccess = false
            // 判断启动错误码
            if (code == LauncherError.ERROR_AREA_INVALID.value) {
                // 选区相关
                SelectAreaHelper.selectAndConfirmArea(
                    context,
                    transNo,
                    "",
                    onConfirmed = { _, _ ->
                        selectAreaSuccess = true
                        reInvokeGetDispatch()
                    }, onError = { _ ->
                        if (!selectAreaSuccess) {
                            // With no confirmed area the launch ends, and the area-list error
                            // dialog is shown on the live top activity or on context.
                            isStarting = false

                            val currentActivity =
                                CloudApplication.app.getTopActivity()?.takeIf { !it.isFinishing && !it.isDestroyed }
                            val activity = currentActivity ?: context as AppCompatActivity
                            val dialog = MessageRemarkDialog(activity)
                            dialog.setTitleRaw(LanguageManager.getText("launch_game_error"))
                            dialog.setMessage(LanguageManager.getText("area_get_area_list_fail"))  // 获取区域列表失败
                            dialog.setEnsureText(LanguageManager.getText("ok"))
                            dialog.setCancelVisibleFlag(false)
                            dialog.setCancelable(false)
                            dialog.show()
                        } else {
                            // 选区成功，重新调用dispatch一次
                            reInvokeGetDispatch()
                        }
                    }, onClosed = {
                        isStarting = false
                    })

            } else {
                // Any code other than an invalid area ends the launch here. This includes the home
                // page code, which gets no alert.
                isStarting = false
            }
        })

        // debugEnableDirectlyLink + debug才能打开直连
        val enableDirectlyLink =
            SPUtils.getPreferences()
                .getBoolean("debug_enable_directly_link", false)

        // The direct link condition and its three tasks are the same as in launcherInternal.
        if (isDebugPanelEnabled(context) && enableDirectlyLink) {
            // 直连模式
            chain
                .add(CheckPrineViaPatchTask())
                .add(CheckCgSuperResolutionTask())
                .add(DirectLinkTask())
        } else {
            // 正常流程
            chain
                .add(CheckUpgradeTask())
                .add(CheckPrineViaPatchTask())
                .add(CheckPatchUpdatedTask())
                .add(FetchBitrateConfigTask())
                .add(FetchVibrationConfigTask())
                .add(CheckCgSuperResolutionTask())
                .add(MihoyoPingServerTask())
                .add(PaasDispatchTask())
                .add(EnqueueTask())
                .add(CheckMaintainStatusTask())
                .add(WeakNetworkTask())
                .add(NonDomesticTask())
        }
        // Tasks run in the order they were added, starting from index 0. Speed test runs before
        // PaasDispatchTask, and dispatch runs before EnqueueTask.
        chain.start(0, launchInfo)
    }
}
