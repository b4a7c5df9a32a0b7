/*
 * Hosts the cloud game play screen. In initListener it subscribes to the view model's main state
 * for boot, queue, keep-alive, pay and network results, and turns each result into a dialog,
 * popup, toast or call on the SDK holder. Player callbacks for touch, keys, start, errors,
 * gamepad, queue events and keyboard/mouse changes arrive as overrides and go to the view model,
 * the SDK holder or popup helpers. Only one dismissable dialog is tracked at a time, through
 * dismissRegister, and every Disposable or dismiss setter also copies its value into the main
 * state. Teardown is split: finish() disposes subscriptions and stops the player, and onDestroy()
 * clears the global SDK settings and the float-ball state.
 */
package com.landaren.gamecloud.playcenter.main

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModule
import com.landaren.gamecloud.playcenter.provider.snapshot.GamePromptBannerPageProvider
import com.landaren.gamecloud.playcenter.provider.snapshot.NetstatOverlayPageProvider
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import databinding.PlayCenterActivityMainBinding
import config.AppConfig
import app.dialog2.MessageRemarkDialog
import java.util.concurrent.Executors
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log.SoraLog
import timber.log.Timber
import account.manager.AccountManager
import app.dialog2.MessageDialog
import app.util2.EventBus
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager
import com.landaren.prinevia.*
import io.reactivex.disposables.Disposable

@Router(value = ["playCenterMain"])
@Autowired
class MainActivity : BaseActivity<PlayCenterViewModel, PlayCenterActivityMainBinding>() {

    /**
     * Shown at top center by PopupShowOnAttachListener and TopTipsAttachListener once their anchor
     * is attached. While it is null, their safe calls do nothing.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * This activity owns this two-thread pool. onDestroy shuts it down first, so it takes no new
     * tasks during teardown.
     */
    private val executor = Executors.newFixedThreadPool(2)
    private var isNotificationChecked = false

    // 错过关注用弹窗和定时器
    private val refreshCheckTimer = Runnable {
        // Both steps run in order whenever the runnable runs. The main-state call is skipped when
        // there is no main state, but the dialog call is not.
        mainState()?.showFollowPage("MainActivity refreshCheckTimer isFollowDialog")
        PanelUtils.showFollowDialog()
    }

    // 去关注新游弹窗
    private val topTipsPopupWindow by lazy {
        // Built on first access only. If the SDK center has not initialized at that moment, the
        // cached value stays null, because lazy never re-evaluates.
        if (SdkCenter.sdkHasInit()) PopViewHelper.createPopWindowForTips(
            WeakRefUtil.get { this }!!,
            CloudPcConst.gamesImportantNotice1, "点击校准，可变更摇杆类型"
        ) else null
    }

    override fun initConfig() {
        super.initConfig()
        // Display mode 1 is chosen when the screen display flag is set, otherwise 0. It is applied
        // after the base class has finished its own configuration.
        setDisplayMode(if (AppConfig.displayModeScreen) 1 else 0)
    }

    /**
     * Also called from onPlayerStartCallback. The tap source goes to the holder, with the view
     * model's short id, only when loadTapSource returns one. Keyboard/mouse view support on the
     * mask-icon container is requested either way.
     */
    override fun onGameInitOk() {
        GameAssertCenter.loadTapSource()?.let {
            getSdkHolder()?.setPlayInfoInfo(it, viewModel.tapShortId)
        }
        getSdkHolder()?.supportKeyboardMouseView(binding.containerMaskIcon)
    }

    /**
     * Set by the first intercepted touch in onTouchEventCallback, so each activity instance
     * launches the delayed keep-alive coroutine at most once.
     */
    private var hasClick = false

    /**
     * With QR login, game auth is checked in a coroutine tied to this activity's lifecycle.
     * Otherwise a positive auth result is posted at once. Without a snapshot key in the intent,
     * the method returns before any snapshot mode is looked at.
     */
    override fun viewCreated() {
        if (AccountManager.isQrLogin()) {
            lifecycleScope.launch {
                BaseMainVM.checkHasGameAuth("", "")
            }
        } else {
            BaseMainVM.postGameAuth(true)

        }
        // The capture tool's snapshot modes show the banner or the net-state figures of one key.
        val snapshotKey = intent.getStringExtra("extra_snapshot_l10n_key") ?: return
        // The two flags are checked independently, so an intent that sets both shows the banner
        // and the net-state figures for the same key.
        if (intent.getBooleanExtra("extra_snapshot_banner_mode", false)) GamePromptBannerPageProvider().showByKey(this, snapshotKey)
        if (intent.getBooleanExtra("extra_snapshot_netstat_mode", false)) NetstatOverlayPageProvider().showByKey(this, snapshotKey)
    }

    /**
     * Wires every observer and subscription. All main-state observers are bound to this activity's
     * lifecycle, and the three Disposable fields are assigned through setters that also hand them
     * to the main state.
     */
    override fun initListener() {
        setSettingButtonOffset(MHYCloudPlayerSDK.getMarginX(), MHYCloudPlayerSDK.getMarginY())

        binding.apply {

            // Each emission first hides play loading and closes any dialog still registered. Its
            // branches are then tried in a fixed order: remark dialog, remark popup, free package,
            // boot config, queue. The first one that applies returns. For example, an emission
            // that carries both a boot config and a queue line starts the server and never shows
            // the queue dialog.
            mainState()?.s()?.observe(this@MainActivity) {
                mainState()?.hidePlayLoading()

                dismissRegister() // 取消上一次的注册弹窗

                with(it) {

                    if (showRemark) {
                        // A 30-second countdown dialog. Confirming exits through the account
                        // manager and then exits this game with isExit false. Any dismissal hides
                        // SDK loading.
                        val dialog = MessageRemarkDialog(this@MainActivity).apply {
                            countdown(30_000L)
                            setOnEnsure {
                                AccountManager.exitGame()
                                exitGame(isExit = false)
                            }
                            setOnDismissListener {
                                mainState()?.hideSdkLoading()
                            }
                        }
                        dialog.show()
                        // Registered so that the next state emission, or any caller of
                        // dismissRegister(), closes this dialog.
                        dismissRegister = { dialog.dismiss() }
                        return@observe
                    }

                    remark?.run {

                        PopViewHelper.showPop(
                            text, tips
                        )

                        mainState()?.hideSdkLoading()

                        return@observe // 注册放弃，不需要其他弹窗了
                    }

                    freePkg?.run {

                        PanelUtils.showFreePkgWhite()

                        mainState()?.hideSdkLoading()

                        return@observe // 注册放弃，不需要其他弹窗了
                    }

                    // 先分发启动的数据
                    mainState()?.setGameBootConfig(gamePlayStart)?.run {

                        SdkCenter.viewRectReset() // 使用启动分辨率作为当前重置Rect的分辨率

                        // Server start runs before its update, and both run after the view rect is
                        // reset to the boot resolution.
                        doServerStart()
                        updateServerStart()
                        return@observe // 再发送其他的弹窗
                    }

                    queueLine?.let {
                        // Buying from the queue dialog asks the view model to pay for the queue.
                        // Dismissing it stops the view model's sid check.
                        val dialog = QuPaiDialog(
                            it,
                            buyLine,
                            onBuyCallback = {
                                viewModel.playPayQueue()
                            }, onDismissCallback = {
                                viewModel.stopCheckSid()
                            })
                        // The dismiss hook refers to the object returned by show(), which is
                        // registered so the next emission closes it.
                        dialog.show(this@MainActivity).apply {
                            dismissRegister = {
                                this@apply.dismiss()
                            }
                        }
                        mainState()?.hideSdkLoading()

                        return@observe // 再发送其他的弹窗
                    }
                }
            }


            // The dialog shows the event's message under a fixed title. Registering it replaces
            // the current dismiss hook, so only this dialog is closed by the next
            // dismissRegister() call.
            mainState()?.sdkDisableEvent?.observe(this@MainActivity) {
                val dialog = MessageDialog(this@MainActivity).apply {
                    dialogTitle = "提示"
                    message = it.message
                }
                dialog.show()

                dismissRegister = {
                    dialog.dismiss()
                }
            }

            // A 10-second countdown dialog. Cancel turns keep-alive off, ensure turns it on, and
            // any dismissal hides SDK loading. Its title, tips and cancel label come from the
            // event.
            mainState()?.keepAliveHint?.observe(this@MainActivity) {
                SoraLog.error("MainActivity keepAliveHint remark")

                // todo 云端状态改变，待优化

                val dialog = MessageRemarkDialog(this@MainActivity).apply {
                    setTitleRaw(it.title)
                    message = it.tips
                    remark = "10s内不操作，房间结束，请注意保存数据"
                    countdown(10_000L)
                    setCancelText(it.cancel)
                    setOnCancel {
                        mainState()?.doKeepAliveSwitch(false)
                    }
                    setOnEnsure {
                        mainState()?.doKeepAliveSwitch(true)
                    }
                    setOnDismissListener {
                        mainState()?.hideSdkLoading()
                    }
                }
                dialog.show()

                dismissRegister = { dialog.dismiss() }
            }

            // Only a true value does anything. The draw-end source is loaded in a lifecycle-scoped
            // coroutine, so the work stops with the activity, and it is passed to the holder only
            // when one is returned.
            mainState()?.drawEndLiveData?.observe(this@MainActivity) { drawEnd: Boolean ->
                SoraLog.error("MainActivity drawEndLiveData:$drawEnd")
                if (!drawEnd) return@observe

                lifecycleScope.launch {
                    GameAssertCenter.loadDrawEndSource()?.let {
                        getSdkHolder()?.setPlayInfoInfo(it, viewModel.tapShortId)
                    }
                }
            }

            // Destructures the first three components of the result and hands them to the holder
            // as its default network parameters.
            mainState()?.defaultNetResult?.observe(this@MainActivity) { (rtt, bandwidth, diagnosisInfo) ->
                SoraLog.info("MainActivity setDefaultNetParams rtt=$rtt, bwMbps=$bandwidth")
                getSdkHolder()?.setDefaultNetParams(rtt, bandwidth, diagnosisInfo)
            }

            mainState()?.sdkNerResult?.observe(this@MainActivity) { (rtt, bandwidth) ->
                SoraLog.info("MainActivity sdkNerResult setCurrentNetParams rtt=$rtt, bwMbps=$bandwidth rttVal=${getSdkHolder()?.getTcpPingRtt()}")
                // The holder's own TCP ping RTT is preferred over the emitted one. For example,
                // with a ping of 35 and an emitted rtt of 50, 35 is used. The emitted value counts
                // only when the ping is null.
                getSdkHolder()?.setCurrentNetParams(getSdkHolder()?.getTcpPingRtt() ?: rtt, bandwidth)
            }

            // Three cases: a pay response or a boot config both finish the payment and add time,
            // and any other value only finishes the payment. The wrapper lets one lambda observe
            // values of any type.
            mainState()?.payResult?.observe(
                this@MainActivity,
                FunctionObserver { any: Any? ->
                    // 关注PayResponseData事件
                    if (any is PayResponseData) {
                        // Only in developer mode or test builds. The comparison is non-negative
                        // when the app version is no higher than the fixed version. For example,
                        // app "3.0.45" compares 46 with 45 and gives 1, so the delayed toast runs.
                        if (AppConfig.developerMode || AppConfig.devEnvOrTestFlight) {
                            if (compareVersion("3.0.46.0", AppUtils.getAppVersionName()) >= 0) {
                                // After 3000 ms on the main looper, the wait mask is hidden and a
                                // success toast is shown. This is independent of the doPayFinish
                                // call that follows right away.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    MaskUtil.hideWaitfor()
                                    "支付成功".showToastShort()
                                }, 3000)
                            }
                        }
                        viewModel.mainState()?.doPayFinish()
                        viewModel.addZennoRioTime()
                    } else if (any is GamePlayBootConfig) {
                        viewModel.mainState()?.doPayFinish()
                        viewModel.addZennoRioTime()
                    } else {
                        viewModel.mainState()?.doPayFinish()
                    }
                })

            mainState()?.pollTimeResult?.observe(this@MainActivity) {
                // Each poll result replaces the timeout label's text, prefixed with a fixed label.
                binding.timeout.text = "回复: $it"
            }

            mainState()?.toastHintLiveEvent?.observeEvent(this@MainActivity) {
                it.showToastShort()
            }

            // Any emission, whatever its value, exits the game. An exception from exitGame is
            // caught and dropped, so the observer stays registered.
            viewModel.loadingFlag.observe(this@MainActivity) {
                try {
                    exitGame()
                } catch (ignore: Exception) {
                }
            }

            mainState()?.fovDegree?.observe(this@MainActivity) { setFovDegree(it) }
            // The pair's first value decides visibility: true shows the cancel mask, while false
            // or null hides both it and the mask-icon container. The second value is the vertical
            // button offset (0 when null), and the horizontal offset here is always 0.
            mainState()?.simulateLiveData?.observe(this@MainActivity) { settingMaskBtn ->
                SoraLog.debug("MainActivity mViewModel.mSimulateLiveData:${settingMaskBtn?.first}")
                val show = settingMaskBtn?.first ?: false
                if (show) {
                    binding.cancelMask.visible()
                } else {
                    binding.cancelMask.gone()
                    binding.containerMaskIcon.gone()
                }

                setSettingButtonOffset(0, settingMaskBtn?.second ?: 0)
            }
            // Play loading is hidden before finishing, so the loading view does not remain over
            // the closing screen.
            mainState()?.exitLiveData?.observe(this@MainActivity) {
                mainState()?.hidePlayLoading()
                finish()
            }

            mainState()?.showPlayLoading?.observe(this@MainActivity) {
                it.showPlayLoading()
            }
            mainState()?.hidePlayLoading?.observe(this@MainActivity) {
                it.hidePlayLoading()
            }
            mainState()?.nerNoNetData?.observe(this@MainActivity) {
                it.showNoNetData()
            }

            // Each emission sets the quality icon, widens its touch area by 10 on every side, and
            // replaces the click listener. A click therefore shows the ping list from the latest
            // emission only.
            mainState()?.ipApiLiveEvent?.observe(this@MainActivity) { results ->
                SoraLog.debug("MainActivity mViewModel.mIpApiLiveEvent:${results.size}")
                binding.qualityHint.image(R.drawable.ic_speed_info)
                val touchDelegateMargin = 10
                AppUtils.expandViewTouchDelegate(binding.qualityHint, touchDelegateMargin, touchDelegateMargin, touchDelegateMargin, touchDelegateMargin)
                binding.qualityHint.setOnClickListener {
                    PanelUtils.showPingList(results)
                }
            }
        }

        // During SDK initialization the player is stopped without destroying its resources. The
        // looper call runs in every case, whether or not the player was stopped.
        PanelUtils.mLiveData.observeEvent(this) {
            if (MHYCloudPlayerSDK.isInitializingSdk()) {
                // SDK初始化阶段关闭不需要销毁资源
                SdkCenter.stopCloudPlayer(false)
            }
            "停止播放".i()
            SdkCenter.looper()
        }

        // Assigning through the setter also stores the subscription in the main state. A balance
        // change event refreshes the purchase state.
        singleOrderRegister =
            EventBus.events<AccountBalanceChangeEvent>().subscribe {
                Timber.tag(PayCenter.ORDER_PAY_TAG).d("订单支付成功：${it.balance}")
                mainState()?.refreshBuySuccess()
            }
        Timber.tag(PayCenter.ORDER_PAY_TAG).d("订单支付注册：$singleOrderRegister")

        // Only logs the queue number and success flag of each queue event.
        gamePlayQueueRegister =
            EventBus.events<GamePlayQueueEvent>().subscribe {
                SoraLog.info("MainActivity GamePlayQueueEvent queueNum=${it.queueNum}, success=${it.success}")
            }

        // Each game mark change refreshes the operation button on the mask-icon container.
        gameMarkChangeRegister =
            BaseMainVM.gameMarkChangeEvent.observe {
                // 更新运营数据
                binding.containerMaskIcon.updateOperationBtn()
            }

        // The player's permissions that are not held yet are asked for (its description is the
        // player's own rationale, which it shows itself).
        MainPermissionUtil.getPermission().filter {
            // Only permissions not yet granted are kept. When all are granted, the list is empty
            // and no request is made. Request code 0 is used.
            ContextCompat.checkSelfPermission(this@MainActivity, it) != PackageManager.PERMISSION_GRANTED
        }.takeIf { it.isNotEmpty() }?.let {
            ActivityCompat.requestPermissions(this@MainActivity, it.toTypedArray(), 0)
        }
    }

    /**
     * Touches are only handled while a holder exists and is not playing. Every such touch
     * simulates a tap. Only the first one also schedules the 100 ms delayed keep-alive, which runs
     * only for QR login or developer mode.
     */
    @CallSuper
    override fun onTouchEventCallback(event: MotionEvent?) {
        val sdkHolder = getSdkHolder() ?: return
        if (sdkHolder.isPlaying()) return

        "播放被拦截，执行点击动作".i()
        sdkHolder.simulateTap()

        if (hasClick) return

        hasClick = true

        if (AppUtils.isDebugMode()) {
            "模拟100ms后恢复事件".showToastShort()
        }

        lifecycleScope.launch {
            delay(100)

            // 重置按钮状态
            if (AccountManager.isQrLogin() || AppConfig.developerMode)
                getSdkHolder()?.setKeepAlive(true)
        }
    }

    /**
     * Every path returns false, so the key event is never consumed here. Game-start keys pass
     * through before any popup or loading state is touched.
     */
    @CallSuper
    override fun onKeyDownCallback(tapID: Int, keyEvent: KeyEvent?, alt: Int): Boolean {
        val sdkHolder = getSdkHolder() ?: return false
        if (sdkHolder.isPlaying()) return false

        if (InputSDKConstant.isGameStartKey(alt)) return false

        "按键被拦截，取消游戏的自动加载".i()
        PopViewHelper.removePop()
        mainState()?.hideSdkLoading()

        viewModel.refreshOnStart()

        "游戏started触发".i()
        viewModel.refreshOnStart()

        return false
    }

    /**
     * Order matters: reporting and business start come first, then game init, the keyboard config
     * path, and the base config before keyboard info. Keyboard/mouse setup runs only when the
     * window has focus. The auth-gated game-state check and the map config replacement run last.
     */
    @CallSuper
    override fun onPlayerStartCallback() {
        "播放开始，展示浮球".showToastLong()

        ReportSaver.mainActivityPlayerStart?.setTriggerPosition("播放器回调")

        SdkBussinessManager.playerStart()
        viewModel.experienceTime()

        onGameInitOk()

        // 尝试替换键鼠配置
        getSdkHolder()?.setKeyBoardConfigPath(AppConfig.selectKeyboardConfig)

        // 启动播放页之后启动键鼠的中层接口，先修正键鼠记录
        ZennoRioDownloadManager.doShBaseConfig(getSdkHolder())
        ZennoRioDownloadManager.doKeyboardInfo(getSdkHolder())

        // The focus state is read once here. Without focus, keyboard/mouse initialization is
        // skipped for this callback.
        val hasWindowFocus = window.decorView.rootView.hasWindowFocus()
        if (hasWindowFocus) {
            ensureKeyboardAndMouseInit()
        }

        if (BaseMainVM.checkMainGameAuth) {
            checkMainGameState()
        }

        replacePPKMapConfig()
    }

    override fun onPlayContinue() {
        // Continuing play delegates the delayed load to the main state.
        mainState()?.delayLoadOnContinue()
    }

    @CallSuper
    override fun onErrorStateCallback(playerCode: Int, errorType: Int, errorDesc: String) {
        // Codes of zero or above are ignored. For example, a playerCode of -3 clears the queue
        // audio and shows a toast with the code, type and description.
        if (playerCode >= 0) return

        // 错误发生时关闭排队音效
        clearPoolAudio()

        showToast("errorCloudState=$playerCode, errorType=$errorType, errorDesc=$errorDesc")
    }

    /**
     * Returns at once unless the game can be installed as an APK. runCatching swallows any failure
     * while building or posting the download info, so this method never throws from that block.
     */
    private fun checkMainGameState() {
        if (! ZennoRioDownloadManager.gameCanApk()) return

        kotlin.runCatching {
            "[MainActivity][checkMainGameState] 支持本地下载可用才会执行".i()

            val downloadGameInfo = DownloadGameInfo().apply {
                tapId = viewModel.tapShortId
                packageName = packageID
                categoryId = BusiConstant.getCategoryId()
                categoryChild = BusiConstant.getCategoryChild()
                gameUrl = viewModel.userGameTime?.gameUrl
            }

            // The download info is published to the main state before the coroutine launches the
            // client-start prompt with the same object.
            mainState()?.downloadOnDuplex?.value = downloadGameInfo

            lifecycleScope.launch { // 添加协程
                "[MainActivity][checkMainGameState] 支持本地下载并处于安装状态，会提示是否安装".i()
                updateClientStart(this@MainActivity, downloadGameInfo)
            }
        }
    }

    /**
     * Teardown order: executor, play loading, the global SDK game settings (config, tap id and
     * game id nulled, config JSON emptied), then float-ball expiry and reset. After
     * super.onDestroy, the float window is destroyed, business completion is sent, and the
     * permission helper is released.
     */
    override fun onDestroy() {
        executor.shutdown()

        mainState()?.hidePlayLoading()

        // 清空云游配置数据
        MHYCloudPlayerSDK.setGameConfigData(null)
        // 清空本次播放器所标记的游戏id
        MHYCloudPlayerSDK.setClientTapId(null)
        MHYCloudPlayerSDK.setClientGameId(null)
        MHYCloudPlayerSDK.setAppConfigJsonStr("")

        // 发送播放结束，清空浮球的表示
        FloatViewManager.getInstance().controller().expireEvent()
        FloatBallMonitor.expireLive.value = false
        FloatBallMonitor.reset()

        super.onDestroy()

        viewModel.destroyFloatWindow()

        SdkBussinessManager.onComplete()

        MainPermissionUtil.onDestroy()
    }

    /**
     * The base finish runs first. Disposing is repeatable without effect under the RxJava
     * Disposable contract, so finishing through several paths is harmless for these fields. The
     * player is stopped last.
     */
    override fun finish() {
        super.finish()

        singleOrderRegister?.dispose()
        gamePlayQueueRegister?.dispose()
        groupOrderRegister?.dispose()

        gameMarkChangeRegister?.dispose()

        PopViewHelper.removePop()

        viewModel.stopCloudPlayer()
    }

    /**
     * Invokes the current dismiss hook, then clears it through the setter, so a second call does
     * nothing and the main state's copy is also cleared.
     */
    private fun dismissRegister() {
        dismissRegister?.invoke()
        dismissRegister = null
    }

    private fun compareVersion(a: String, b: String): Int {
        val pa = a.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val pb = b.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    /**
     * Every setter below writes to the main state first and then to the backing field. With no
     * main state, only the field is set.
     */
    private var groupOrderRegister: Disposable? = null
        set(value) {
            mainState()?.groupOrderRegister = value
            field = value
        }

    private var singleOrderRegister: Disposable? = null
        set(value) {
            mainState()?.singleOrderRegister = value
            field = value
        }

    private var gamePlayQueueRegister: Disposable? = null
        set(value) {
            mainState()?.gamePlayQueueRegister = value
            field = value
        }

    private var gameMarkChangeRegister: Disposable? = null
        set(value) {
            mainState()?.gameMarkChangeRegister = value
            field = value
        }

    private var dismissRegister: (() -> Unit)? = null
        set(value) {
            mainState()?.dismissRegister = value
            field = value
        }

    /**
     * Sign of the pointer's 20 px offset. It is shared across calls and flipped whenever the
     * pointer leaves the view bounds.
     */
    private var loopRatio = 1F

    /**
     * x and y arrive on a 0–10000 scale and are mapped to the view size. For example, x=5000 on a
     * 1920-wide view gives 960. Each pass animates toward that point plus the offset and schedules
     * the next pass 50 ms later.
     */
    override fun onGamepadKeyNotify(x: Int, y: Int, fingerCode: Int) {
        val mWidth = binding.originWidth.width
        val mHeight = binding.originWidth.height
        "gamepadKeyNotify x=${x.toFloat() / 10000 * mWidth}, y=${y.toFloat() / 10000 * mHeight}, fingerCode=$fingerCode".i()

        binding.gamePointer.apply {
            fun doMouseMoveLoop() {
                // Each crossed bound flips the sign once, so two crossings in one pass cancel out.
                // For example, translationX above the width together with translationY below 0
                // leaves loopRatio unchanged.
                if (translationX > mWidth) {
                    loopRatio *= -1
                }
                if (translationX < 0) {
                    loopRatio *= -1
                }

                if (translationY > mHeight) {
                    loopRatio *= -1
                }
                if (translationY < 0) {
                    loopRatio *= -1
                }
                animate().setStartDelay(50)
                    .setDuration(1000)
                    .translationX(x.toFloat() / 10000 * mWidth + 20 * loopRatio)
                    .translationY(y.toFloat() / 10000 * mHeight + 20 * loopRatio)
                    .start()

                launchInLifecycleScope(delay = 50) {
                    doMouseMoveLoop()
                }
            }

            doMouseMoveLoop()
        }
    }


    override fun onGamepadKeyStatusResetNotify(x: Int, y: Int) {
        // do nothing
    }

    override fun onGamepadMouseNotify(x: Int, y: Int, move: Boolean) {
        // Only logs the scaled values; the pointer is not moved here.
        val mHeight = binding.originWidth.height
        "gamepadMouseNotify x=${x.toFloat() / 10000 * mHeight}, y=${y.toFloat() / 10000 * mHeight}, fingerCode=$move".i()
    }

    override fun onGamepadNotify(notify: GamepadNotify) {
        // nothing
    }

    override fun becomeSupportGamepad(horizontal: Boolean, vertical: Boolean) {
        // nothing
    }

    override fun reportOperatePool(action: GamePlayQueueStatus) {
        // Queue status actions are passed straight to the main state for reporting.
        mainState()?.reportOperatePool(action)
    }

    /**
     * Acts only during SDK initialization with QR login. The report watermark is replaced with one
     * flagged as a queue pop. Then the guide record is cleared, the mask flag is set, and the
     * queue mask is shown.
     */
    override fun publishQueuePop() {
        if (MHYCloudPlayerSDK.isInitializingSdk()) {
            if (AccountManager.isQrLogin()) {

                ReportSaver.dataContent = ReportSaver.MainActivityWatermark(ReportSaver.mainActivityPlayerStart).apply {
                    isQuePai = true
                }

                // 清空引导状态
                PriorityWindowManager.clearShowSetWindowGuideRecord()
                // 构建掩体的布局
                viewModel.mainState()?.setPriMask(true)
                PriorityWindowManager(WeakRefUtil.get { this@MainActivity }!!, ReportSaver.dataContent).showQuePaiMask()
            }
        }
    }

    /**
     * Same gate as publishQueuePop. It records the queue success globally, turns off the jump to
     * settings, reports the free play count, and adds away time only when time is non-null.
     */
    override fun publishQueueFree(success: Boolean, time: Int?) {
        if (MHYCloudPlayerSDK.isInitializingSdk()) {
            if (AccountManager.isQrLogin()) {

                ReportSaver.dataContent = ReportSaver.MainActivityWatermark(ReportSaver.mainActivityPlayerStart).apply {
                    isFreePk = true
                }

                AppConfig.queueStartSuccess = success
                FloatViewManager.getInstance().controller().setJumpToSettingMain(false)

                // 扫码版登录的情况下才进行上报
                viewModel.updateFreePlayCount(success)

                // 添加暂离的倒计时
                time?.let {
                    viewModel.addLeaveTime(CloudBillType.AwayTime, it)
                }
            }
        }
    }

    /**
     * Same gate again. The game is exited with a reason built from the message, so a message "x"
     * becomes "OrderFeeEnd-x".
     */
    override fun publishOrderBuy(message: String) {
        if (MHYCloudPlayerSDK.isInitializingSdk()) {
            if (AccountManager.isQrLogin()) {

                ReportSaver.dataContent = ReportSaver.MainActivityWatermark(ReportSaver.mainActivityPlayerStart).apply {
                    isFreeZero3 = true
                }

                viewModel.exitGame("OrderFeeEnd-$message")
            }
        }
    }

    /**
     * Two paths. When the main window can show, work happens only while playing, and the method
     * returns whether or not anything was shown. Otherwise a standalone popup is shown while
     * playing, either when the type equals the redelivery constant or when keyboard/mouse support
     * is off.
     */
    @SuppressLint("RestrictedApi")
    override fun onKeyboardAndMouseChange(canKeyboardMouseSupport: Boolean, type: Int) {
        "MainActivity showFocusDialogWithTimer($canKeyboardMouseSupport, $type/${getSdkHolder()?.getCurrentStatus()})".i()

        val focusWindow = viewModel.mainState()?.focusmWindow

        if (FloatViewManager.canShowMainWindow()) {
            // 存在主窗口的情况下，进行弹窗优化处理
            getSdkHolder()?.currentState()?.run {
                if (!isPlaying) return@run

                // With support on, input and focus popups are removed and the main state's focus
                // window is dismissed. Without it, the exit remark is shown only outside screen
                // display mode.
                if (canKeyboardMouseSupport) {
                    // 如果开启了键鼠，又有提醒，需要清空
                    // 手段是再播放中，则取消所有的异常和提示
                    PopViewHelper.removeInputPop()
                    PopViewHelper.removeFocus()
                    focusWindow?.dismiss()
                } else {
                    if (!ReportSaver.displayModeScreen) {
                        PopViewHelper.createMainRemark {
                            viewModel.mainState()?.exitGame()
                            dismissRegister = {
                                this.dismiss()
                            }
                        }
                    }

                    // isEvent is set to true after showing and reset to false on dismiss, so at
                    // most one focus popup is built until the current one closes.
                    if (!viewModel.mainState()!!.isEvent) {
                        val contentView = LayoutInflater.from(this@MainActivity).inflate(R.layout.popup_messga_focus_type, null)

                        // 应用修改后的布局
                        focusWindow?.popupLayout?.addView(contentView)

                        SoraLog.debug("MainActivity showFocusDialogWithTimer(${type != 1})")
                        // The content variant is chosen by whether type differs from 1.
                        FocusUtil.updateTypeContent(contentView, this@MainActivity, type != 1)
                        // 展示弹窗
                        focusWindow?.showAtLocation(binding.originWidth, Gravity.CENTER, 0, 0)

                        viewModel.mainState()?.focusmWindow?.invokeOnDismiss {
                            SoraLog.debug("MainActivity showFocusDialogWithTimer[onDismiss]()")
                            viewModel.mainState()?.isEvent = false
                        }

                        viewModel.mainState()?.isEvent = true

                        // Type 1 sends the broadcast with FLAG_INCLUDE_STOPPED_PACKAGES so
                        // receivers in stopped apps also get it. Any other type opens the
                        // overlay-permission settings page for this app's package URI. Failures of
                        // either launch are swallowed.
                        contentView.findViewById<View>(R.id.focus_content).setOnClickListener {
                            if (type == 1) {
                                try {
                                    val intent = Intent(WmComConstant.Brodcast)
                                    intent.action = WmComConstant.RECEIVER_RECEIVER
                                    intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                                    this@MainActivity.sendBroadcast(intent)
                                } catch (ignore: Exception) {
                                }
                            } else {
                                try {
                                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                                    intent.data = "package:${this@MainActivity.packageName}".toUri()
                                    startActivity(intent)
                                } catch (ignore: Exception) {
                                }
                            }
                        }
                    }
                }
            } ?: kotlin.run {
                // 未启动的时候，不需要处理这个问题
            }
            return
        }

        // The standalone path does nothing unless the holder reports that it is playing.
        if (getSdkHolder()?.currentState()?.isPlaying != true) return

        if (type == Service.START_FLAG_REDELIVERY || ! canKeyboardMouseSupport) {
            val contentView = LayoutInflater.from(this@MainActivity).inflate(R.layout.popup_messga_focus_type, null)
            // Created focusable, so touches outside it and the back key go to the popup while it
            // is shown.
            val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow.apply {

                contentView.run {
                    findViewById<View>(R.id.close_icon).setOnClickListener {
                        popupWindow.dismiss()
                    }

                    findViewById<View>(R.id.focus_content).setOnClickListener {
                        popupWindow.dismiss()

                        if (type == 1) {
                            try {
                                val intent = Intent(WmComConstant.Brodcast)
                                intent.action = WmComConstant.RECEIVER_RECEIVER
                                intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                                this@MainActivity.sendBroadcast(intent)
                            } catch (ignore: Exception) {
                            }
                        } else {
                            try {
                                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                                intent.data = "package:${this@MainActivity.packageName}".toUri()
                                startActivity(intent)
                            } catch (ignore: Exception) {
                            }
                        }
                    }
                }

                FocusUtil.updateTypeContent(contentView, this@MainActivity, type != 1)
                // Registered so the next dialog or state emission closes this popup. Its close
                // icon and content click also dismiss it.
                dismissRegister = {
                    dismiss()
                }
                // 展示弹窗
                showAtLocation(binding.originWidth, Gravity.CENTER, 0, 0)
            }
        }
    }

    /**
     * Ignores a null window. In debug cloud or no-pay builds, it stores the window as the top
     * window and adds a text view with its attach diagnostics. In all cases, the window is shown
     * after the configured pop delay.
     */
    @SuppressLint("RestrictedApi")
    override fun onPopupWindowShow(popupWindow: PopupWindow?, location: Int, xoff: Int, yoff: Int) {
        if (popupWindow == null) return
        // 本地调试特性
        if (AppUtils.isDebugMode() && (GlobalUtil.isCloudVersion() || GlobalUtil.isNoPayVersion())) {
            lifecycleScope.launch {
                popupWindow.contentView.post {
                    viewModel.mainState()?.topWindow = popupWindow
                    popupWindow.contentView.apply {
                        textView(TextView(this@MainActivity)) {
                            text = """
                            |init=${popupWindow}
                            |view=${popupWindow.contentView}
                            |view=${binding.originWidth.width}-${binding.originWidth.height}
                            |parentView=${popupWindow.contentView.parent}
                            |PopupWindow=${popupWindow.isShowing}
                            |rootView=${popupWindow.contentView.rootView}
                            |rootParent=${popupWindow.contentView.rootView.parent}
                            |windowToken=${popupWindow.contentView.windowVisibility}
                        """.trimMargin()
                            setTextColor(Color.BLACK)
                        }.lparams(AppUtils.dp2px(WindowManager.LayoutParams.WRAP_CONTENT), AppUtils.dp2px(WindowManager.LayoutParams.WRAP_CONTENT))
                    }
                }
            }
        }

        // 检查view有没有附着在window上，没有的话，一直要展开，展开才会有附着的状态的问题
        launchInLifecycleScope(AppConfig.popDelay) {
            // Runs after AppConfig.popDelay in the lifecycle scope, with the caller's gravity and
            // offsets, anchored on the origin view.
            popupWindow.showAtLocation(binding.originWidth, location, xoff, yoff)
        }
    }

    /**
     * A notice at the top of the play screen: its text, an action with its label, how many
     * seconds it shows, whether it has a close button, and its type.
     */
    open class BaseStateHolder(
        val text: CharSequence = "",
        val action: String = "",
        val actionFunc: (() -> Unit)? = null,
        val duration: Int = 0,
        val closeAction: Boolean = false,
        val closeFunc: (() -> Unit)? = null,
        val noticeType: Int = 0
    )

    /** A notice that counts its seconds down. */
    class CountdownItem : BaseStateHolder()

    /**
     * Used as a no-argument action. It switches to display mode 1, asks the account module to exit
     * with a callback whose methods do nothing, posts exit true, and finishes the activity.
     */
    class ExitGameAction(private val activity: MainActivity) : Function0<Unit> {
        override fun invoke(): Unit = invokeAction()

        private fun invokeAction() {
            activity.setDisplayMode(1)

            val accountModule = MHYCombo.accountModule()


            accountModule?.exitGame(ExitGameCallback())

            // postValue delivers later on the main thread, so observers see the exit after finish
            // has already been called.
            activity.viewModel.exitLiveData.postValue(true)
            activity.finish()
        }

        class ExitGameCallback : IAccountModule.IExitCallback {
            override fun onSuccess(message: String) {

            }

            override fun onFailed(code: Int, e: Exception) {

            }
        }
    }

    /**
     * Simulates a tap, resets the simulate state to hidden with offset 0, then calls keep-alive
     * only when the holder is a BaseSdkHolder.
     */
    class SdkHolderResetAction(private val activity: MainActivity) : Function0<Unit> {

        override fun invoke(): Unit = invokeAction()

        private fun invokeAction() {
            activity.getSdkHolder()?.simulateTap()
            // setValue delivers synchronously and, being LiveData, must be called on the main
            // thread.
            activity.viewModel.simulateLiveData.setValue(Pair(false, 0))
            // keep-alive with its default argument
            (activity.getSdkHolder() as? BaseSdkHolder)?.keepAlive()
        }
    }

    /**
     * Sets the feedback mark on the float ball only when its module flag is enabled; otherwise it
     * does nothing.
     */
    object FeedbackMarkToggle : Function1<Boolean, Unit> {

        override fun invoke(checked: Boolean): Unit = invokeAction(checked)

        private fun invokeAction(checked: Boolean) {
            if (AppConfig.module_floatBallFeedbackMark) {
                FloatViewManager.getInstance().setFloatBallMark(checked, FloatViewManager.FloatBallMarkEnum.FloatBallMarkFeedback)
            }
        }
    }

    /**
     * Unlike the feedback toggle, this sets the vibration mark with no module check.
     */
    object VibrationMarkToggle : Function1<Boolean, Unit> {

        override fun invoke(checked: Boolean): Unit = invokeAction(checked)

        private fun invokeAction(checked: Boolean) {
            FloatViewManager.getInstance().setFloatBallMark(checked, FloatViewManager.FloatBallMarkEnum.FloatBallMarkVibration)
        }
    }

    /**
     * Each of these three filters returns true only for CountdownItem instances.
     */
    object FeedbackTypeFilter : Function1<BaseStateHolder, Boolean> {
        override fun invoke(state: BaseStateHolder) = state is CountdownItem
    }

    object PopupTypeFilter : Function1<BaseStateHolder, Boolean> {
        override fun invoke(state: BaseStateHolder) = state is CountdownItem
    }

    object ModeTypeFilter : Function1<BaseStateHolder, Boolean> {
        override fun invoke(state: BaseStateHolder) = state is CountdownItem
    }

    /**
     * Accepts any entity and does nothing.
     */
    object EntityNoOpHandler : Function1<BaseEntity<Any?>, Unit> {
        override fun invoke(entity: BaseEntity<Any?>) = Unit
    }

    /**
     * Same as EntityNoOpHandler: it ignores the entity.
     */
    object ResponseNoOpHandler : Function1<BaseEntity<Any?>, Unit> {

        override fun invoke(entity: BaseEntity<Any?>) = Unit
    }

    /**
     * Every touch event simulates one tap on the holder, whatever the event's action.
     */
    class TouchTapHandler(private val activity: MainActivity) : Function1<MotionEvent, Unit> {
        override fun invoke(event: MotionEvent): Unit = invokeAction(event)

        private fun invokeAction(event: MotionEvent) {
            activity.getSdkHolder()?.simulateTap()
        }
    }

    /**
     * Removes itself from the anchor before showing, so the popup is shown at most once per
     * registration, at top center of the attached view.
     */
    class PopupShowOnAttachListener(private val anchor: View, private val activity: MainActivity) : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(view: View) {
            anchor.removeOnAttachStateChangeListener(this)
            activity.popupWindow?.showAtLocation(view, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
        }

        override fun onViewDetachedFromWindow(view: View) = Unit
    }

    /**
     * Like PopupShowOnAttachListener, but before showing it stores tipId as the content view's tag
     * (boxed as a Long).
     */
    class TopTipsAttachListener(private val anchor: View, private val activity: MainActivity, private val tipId: Long) : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(view: View) {
            anchor.removeOnAttachStateChangeListener(this)
            SoraLog.debug("topTipsPopupWindow showAtLocation")

            // the tip id is kept on the content view as its tag
            activity.popupWindow?.contentView?.setTag(tipId)
            activity.popupWindow?.showAtLocation(view, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
        }

        override fun onViewDetachedFromWindow(view: View) = Unit
    }

    /**
     * Delegates to the view model's refreshOnStart.
     */
    class MainActionHandler(private val activity: MainActivity) : Function0<Unit> {

        override fun invoke(): Unit = invokeAction()

        private fun invokeAction() {
            activity.viewModel.refreshOnStart()
        }
    }

    /**
     * Only result code 0 counts as success; any other code is ignored.
     */
    class PayResultHandler(private val activity: MainActivity) : Function1<PayResult, Unit> {

        override fun invoke(result: PayResult): Unit = onPayResult(result)

        private fun onPayResult(result: PayResult) {
            if (result.code == 0) {
                activity.viewModel.onPaySuccess()
            }
        }
    }

    /**
     * Lets a plain function act as a LiveData Observer. Two wrappers around the same function
     * compare equal and hash alike, because equality uses the wrapped delegate.
     */
    class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {

        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean = if (other is Observer<*> && other is FunctionAdapter) functionDelegate == other.functionDelegate else false

        override fun hashCode(): Int = functionDelegate.hashCode()

        override fun onChanged(value: Any?) = function.invoke(value)
    }

    /**
     * Action that does nothing when invoked.
     */
    object NoOpAction : Function0<Unit> {

        override fun invoke() = Unit
    }

    /**
     * Dismisses the dialog it was built with when invoked.
     */
    class DismissDialogAction(private val dialog: MessageRemarkDialog) : Function0<Unit> {

        override fun invoke(): Unit = invokeAction()

        private fun invokeAction() {
            dialog.dismiss()
        }
    }
}
