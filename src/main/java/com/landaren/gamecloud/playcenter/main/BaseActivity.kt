package com.landaren.gamecloud.playcenter.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.combo.CloudDefaultConfig
import app.combo.ComboBaseActivity
import app.playcenter.SdkHolder
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.track.TrackPlayerRecharge
import notification.GiftPopupDialog
import service.ServiceLocator
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import java.lang.reflect.ParameterizedType
import app.language2.LanguageManager
import app.log.SoraLog
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import com.landaren.prinevia.DownloadGameInfo
import com.landaren.prinevia.FloatBallController
import com.landaren.prinevia.GamePlayQueueStatus
import com.landaren.prinevia.GamepadNotify
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.gamecloud.playcenter.view.NetStateView
import com.landaren.torvinor.ComboForUnity
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getGson
import app.context.ApplicationHolder
import android.provider.Settings
import com.landaren.prinevia.MainState
import com.landaren.prinevia.ZennoRioDownloadManager
import config.AppConfig

/**
 * The play screen's base: makes its view model (VM) and inflates its view binding (B) from the
 * type arguments, then hands the dispatch result that the launcher put in the intent to the SDK
 * holder, which starts the stream in the binding's origin_width frame. The subclass fills the
 * steps (initConfig before the content, viewCreated and initListener after it) and the player
 * callbacks that this base raises from touch and key input. It shows the top notices the session
 * posts (the view model's gameModeLiveData) and its notifications, and when it finishes it ends
 * the session with the exit's close type and event code that the dialogs set before finishing.
 */
abstract class BaseActivity<VM : ViewModel, B : ViewBinding> : ComboBaseActivity() {

    lateinit var viewModel: VM

    lateinit var binding: B

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An open float page takes the back press and collapses; otherwise it goes where the
        // combo base sends it.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!FloatViewManager.getInstance().onBackPressed()) ComboForUnity.onBackPressed()
            }
        })
        initConfig()
        val types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        viewModel = ViewModelProvider(this)[types[0] as Class<VM>]
        binding = (types[1] as Class<B>).getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as B
        setContentView(binding.root)
        (viewModel as? PlayCenterViewModel)?.activity = this
        getSdkHolder()?.run {
            // The dispatch is this screen's now: the home page does not enter the game with it again.
            CloudDefaultConfig.isGameRunning = true
            init(
                viewModel,
                intent.getStringExtra("mihoyo_app_wl_dispatch_trans_no") ?: "",
                intent.getBooleanExtra("mihoyo_app_dispatch_super_resolution", false)
            )
            binding.root.findViewById<FrameLayout>(R.id.origin_width)?.let { surface ->
                startGame(surface, intent.getStringExtra("mihoyo_app_wl_dispatch") ?: "")
            }
        }
        (viewModel as? PlayCenterViewModel)?.run {
            gameModeLiveData.observe(this@BaseActivity) { it?.let(::showTopNotice) }
            // The idle warning: the seconds left before the server ends an idle session.
            rewardPair.observe(this@BaseActivity) { (idle, seconds) ->
                if (idle) showPromptBanner(
                    LanguageManager.translate("long_time_no_operation", arrayOf<Any>(seconds)),
                    LanguageManager.getText("common_i_know"), null, specialType = 1
                )
            }
            notificationList.observe(this@BaseActivity) { it?.let(::showNotifications) }
            // The float ball comes once the game is entered and goes on a game error.
            floatViewVisible.observe(this@BaseActivity) { visible ->
                val floatViews = FloatViewManager.getInstance()
                if (visible == true) {
                    floatViews.attach(this, null)
                    floatViews.showView()
                } else {
                    floatViews.dismissView()
                }
            }
            // The float page's net mode: 0 hides the figures over the stream, 1 and 2 show them.
            redDotCount.observe(this@BaseActivity) { showNetState(it ?: 0) }
        }
        viewCreated()
        initListener()
    }

    /** The exit's event code and close type, handed to the SDK holder when the screen finishes. */
    private var displayMode = 0
    private var pendingAction = 0

    /** While set, touches stay off the stream (a debug switch). */
    private var touchBlocked = false

    private val noticeHandler = Handler(Looper.getMainLooper())

    fun setDisplayMode(mode: Int) {
        displayMode = mode
    }

    fun setPendingAction(action: Int) {
        pendingAction = action
    }

    fun onExit(closeType: Int) {
        pendingAction = closeType
    }

    /** The stream dropped and the reconnect manager takes over: the top notice is stale. */
    fun onDisconnected() {
        hideTopNotice()
    }

    fun setTouchBlocked(blocked: Boolean) {
        touchBlocked = blocked
    }

    /** Shows or hides the debug line of session figures. */
    fun onStatusChanged(show: Boolean) {
        findViewById<View>(R.id.timeout)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showErrorCode(code: Int, alicode: String?, msg: String?, delay: Int) {
        getSdkHolder()?.showErrorCode(code, alicode, msg, "", delay)
    }

    fun openChargeBrowser() {
        ServiceLocator.payService?.pay(this, source = TrackPlayerRecharge.Source.TopNoticeLowCoin)
    }

    fun showNotifications(list: List<Notification>) {
        list.forEach { GiftPopupDialog(this, it).show() }
    }

    fun showPromptBanner(
        text: CharSequence,
        actionText: String?,
        onActionClick: (() -> Unit)?,
        displayDuration: Long = 7L,
        isShowClose: Boolean = false,
        isFinish: Boolean = false,
        bannerId: Long = 0L,
        vipOverTime: CharSequence? = null,
        vipOverTimeTextColor: Int = 0,
        specialType: Int = 0
    ) {
        showTopNotice(
            MainActivity.BaseStateHolder(
                text, actionText ?: "", onActionClick, displayDuration.toInt(), isShowClose,
                null, specialType
            )
        )
    }

    fun showTopNotice(
        text: CharSequence?,
        actionText: CharSequence?,
        action: (() -> Unit)?,
        hasCloseBtn: Boolean = false,
        subTitle: CharSequence? = null,
        titleSuffix: CharSequence? = null,
        tag: Int = 0
    ) {
        val title = listOfNotNull(text, titleSuffix, subTitle).filter { it.isNotEmpty() }.joinToString(" ")
        showTopNotice(
            MainActivity.BaseStateHolder(title, actionText?.toString() ?: "", action, 7, hasCloseBtn, null, tag)
        )
    }

    /** A two-button notice of the debug page's top-notice sample. */
    fun performFirstDebugAction() {
        showTopNotice(MainActivity.BaseStateHolder("debug top notice", "OK", {}, 7, true, {}, -1))
    }

    /** A notice with its text alone, the debug page's single-notice sample. */
    fun performSecondDebugAction() {
        showTopNotice(MainActivity.BaseStateHolder("debug single notice", duration = 7, noticeType = -1))
    }

    /**
     * Shows the notice in the top bar: its text, its action when it has one, a close button when
     * asked; it hides after its duration in seconds (0 keeps it until an action or close).
     */
    fun showTopNotice(notice: MainActivity.BaseStateHolder) {
        val bar = findViewById<View>(R.id.top_notice) ?: return
        noticeHandler.removeCallbacksAndMessages(null)
        findViewById<TextView>(R.id.top_notice_text).text = notice.text
        findViewById<TextView>(R.id.top_notice_action).run {
            text = notice.action
            visibility = if (notice.action.isEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                hideTopNotice()
                notice.actionFunc?.invoke()
            }
        }
        findViewById<View>(R.id.top_notice_close).run {
            visibility = if (notice.closeAction) View.VISIBLE else View.GONE
            setOnClickListener {
                hideTopNotice()
                notice.closeFunc?.invoke()
            }
        }
        bar.visibility = View.VISIBLE
        if (notice.duration > 0) noticeHandler.postDelayed(::hideTopNotice, notice.duration * 1000L)
    }

    /**
     * Places the net-state figures by the stored record: the detail mode (2) shows the figures the
     * player customized, the simple mode (1) the network-type icon alone, coloured by the quality level.
     */
    private fun showNetState(mode: Int) {
        val view = findViewById<NetStateView>(R.id.net_state_view) ?: return
        if (mode == 0) {
            view.visibility = View.GONE
            return
        }
        val record = SPUtils.getPreferences().getString(NetStateView.KEY_NET_STATE_RECORD, null)
            ?.let { runCatching { getGson().fromJson(it, NetStateView.NetStateViewRecord::class.java) }.getOrNull() }
            ?: NetStateView.NetStateViewRecord.createDefault()
        if (mode == 1) {
            record.flags.indices.forEach { record.flags[it] = it == NetStateView.NetStateViewRecord.INDEX_FLAG_NETWORK_TYPE }
        }
        view.visibility = View.VISIBLE
        view.showRecord(record)
    }

    fun hideTopNotice() {
        noticeHandler.removeCallbacksAndMessages(null)
        findViewById<View>(R.id.top_notice)?.visibility = View.GONE
    }

    override fun onDestroy() {
        noticeHandler.removeCallbacksAndMessages(null)
        if (isFinishing) getSdkHolder()?.exitGame(pendingAction, displayMode)
        super.onDestroy()
    }

    fun getSdkHolder(): BaseSdkHolder? = SdkHolder.getService() as? BaseSdkHolder

    /** The session state the player publishes to this screen. */
    fun mainState(): MainState? = (viewModel as? PlayCenterViewModel)?.mainState()

    val packageID: String get() = packageName

    /** The player's field of view, as the session's state sets it. */
    var fieldOfView = 0f
        private set

    fun setFovDegree(degree: Float) {
        fieldOfView = degree
    }

    /** Moves the settings button (the mask icon) by the player's margins. */
    fun setSettingButtonOffset(x: Int, y: Int) {
        findViewById<View>(R.id.container_mask_icon)?.run {
            translationX = x.toFloat()
            translationY = y.toFloat()
        }
    }

    /** Ends the session: the state's exit closes this screen; [isExit] also ends the player's game. */
    fun exitGame(isExit: Boolean = true) {
        if (isExit) getSdkHolder()?.cloudSdkExitGame()
        mainState()?.exitGame()
    }

    /** The session runs on the server: the wallet follows its play time from now on. */
    fun doServerStart() {
        (viewModel as? PlayCenterViewModel)?.restartWalletUpdates()
    }

    /** The top bar drops what it showed before the start. */
    fun updateServerStart() {
        hideTopNotice()
    }

    /** Keyboard and mouse reach the player through the holder's key view once the window has focus. */
    fun ensureKeyboardAndMouseInit() {
        findViewById<View>(R.id.container_mask_icon)?.let { getSdkHolder()?.supportKeyboardMouseView(it) }
    }

    /** The player's key map follows the keyboard config that is selected. */
    fun replacePPKMapConfig() {
        getSdkHolder()?.setKeyBoardConfigPath(AppConfig.selectKeyboardConfig)
    }

    /** The queue has no sound here: nothing plays that could be stopped. */
    fun clearPoolAudio() {}

    fun showToast(message: String) = com.landaren.zennorio.commonlib.utils.showToast(message)

    /** Offers the local game's install when the player has one: the player here has none. */
    fun updateClientStart(activity: android.app.Activity, info: DownloadGameInfo) {
        if (ZennoRioDownloadManager.gameCanApk()) SoraLog.info("updateClientStart ${info.packageName}")
    }

    /** The engine's messages for the game go out over the game-data channel. */
    override fun handleUnityMessage(message: String) {
        getSdkHolder()?.sendMsgToGame(message)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (touchBlocked) return true
        onTouchEventCallback(ev)
        return super.dispatchTouchEvent(ev)
    }

    /** Keys and gamepad motion go to the game through the SDK holder; what it leaves goes on as usual. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        getSdkHolder()?.processKeyEvent(event) == true || super.dispatchKeyEvent(event)

    override fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean =
        getSdkHolder()?.processGenericMotionEvent(ev) == true || super.dispatchGenericMotionEvent(ev)

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        onKeyDownCallback(keyCode, event, event?.metaState ?: 0) || super.onKeyDown(keyCode, event)

    open fun initConfig() {}

    open fun viewCreated() {}

    open fun initListener() {}

    open fun onGameInitOk() {}

    open fun onTouchEventCallback(event: MotionEvent?) {}

    open fun onKeyDownCallback(tapID: Int, keyEvent: KeyEvent?, alt: Int): Boolean = false

    open fun onPlayerStartCallback() {}

    open fun onPlayContinue() {}

    open fun onErrorStateCallback(playerCode: Int, errorType: Int, errorDesc: String) {}

    open fun onGamepadKeyNotify(x: Int, y: Int, fingerCode: Int) {}

    open fun onGamepadKeyStatusResetNotify(x: Int, y: Int) {}

    open fun onGamepadMouseNotify(x: Int, y: Int, move: Boolean) {}

    open fun becomeSupportGamepad(horizontal: Boolean, vertical: Boolean) {}

    open fun onGamepadNotify(notify: GamepadNotify) {}

    open fun reportOperatePool(action: GamePlayQueueStatus) {}

    open fun publishQueuePop() {}

    open fun publishQueueFree(success: Boolean, time: Int?) {}

    open fun publishOrderBuy(message: String) {}

    open fun onKeyboardAndMouseChange(canKeyboardMouseSupport: Boolean, type: Int) {}

    open fun onPopupWindowShow(popupWindow: PopupWindow?, location: Int, xoff: Int, yoff: Int) {}
}

/** The float ball's controller in the player. */
fun FloatViewManager.controller(): FloatBallController = FloatBallController

/** The float ball's main window shows over other apps only with the overlay permission. */
fun FloatViewManager.Companion.canShowMainWindow(): Boolean =
    Settings.canDrawOverlays(ApplicationHolder.application)
