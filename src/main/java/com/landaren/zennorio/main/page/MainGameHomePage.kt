package com.landaren.zennorio.main.page

import android.animation.ObjectAnimator
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.dialog2.LoadingDialog
import app.dialog2.MessageRemarkDialog
import app.event.AnnouncementInfoEvent
import app.event.DataLoader
import app.event.RedDotEvent
import app.home.banner.BannerManager
import app.home.banner.NewsBannerAdapter
import app.input.LogoutEvent
import app.input.UserSession
import app.input.WalletDataCenter
import app.input.WalletEvent
import app.language2.LanguageManager
import app.launcher.GameLauncher
import app.log.SoraLog
import app.net.NotificationApi
import app.net.ServiceLocator as ApiLocator
import app.netcall.ApiErrorHandler
import app.netcall.CloudApi
import app.reward.ActiveRewardEvent
import app.shell.KvFileManager
import app.shell.NoticeLauncher
import app.upgrade.UpgradeManager
import app.util2.EventBus
import app.util2.JsonParser2
import cdkey.ui.GiftRewardDialog
import cdkey.ui.RefundDialog
import cdkey.ui.RewardDialog
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.commonlib.utils.showToast
import databinding.MainGameHomePageBinding
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.interfaces.NotifyMessage
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.ui.UserInfoActivity
import io.reactivex.disposables.Disposable
import lifecycle.bindDestroy
import service.ServiceLocator

/**
 * The home page of the main activity: the key visual, login, the wallet with its news banner, the
 * announcement bar and notices, the reward, gift and refund notices, and the start-game button.
 *
 * The start runs: upgrade check, SDK login, cloud login (LoginFinishCallback), area choice, then
 * the home tab (HomeStartupTask, HomeTabLaunchTask). Notices that arrive before the home tab is
 * up wait until it is.
 */
class MainGameHomePage(val activity: MiHoYoCloudMainActivity) : FrameLayout(activity) {

    val binding: MainGameHomePageBinding =
        MainGameHomePageBinding.inflate(LayoutInflater.from(activity), this, true)

    val lifecycleOwner: LifecycleOwner
        get() = activity

    /** The timer that reloads the home data after the home tab comes up. */
    var homeReloadTimer: Disposable? = null

    /** The timer that keeps the loading text up for the start's minimum time. */
    var loadingTextTimer: Disposable? = null

    /** When the loading icon last appeared. */
    var timestamp: Long = 0L

    /** Shows the wallet once WalletDataCenter has it. */
    val callback: () -> Unit = { post { bindWallet() } }

    private val bannerAdapter = NewsBannerAdapter(activity)
    private var popupWindow: PopupWindow? = null
    private var loading = false
    private var paused = true
    private var homeTabLaunched = false
    private var pendingMessages: List<NotifyMessage>? = null
    private var logoAnimator: ObjectAnimator? = null

    init {
        binding.btnLogin.setClickListener { login() }
        binding.btnStart.setClickListener { launchGame(1) }
        binding.ivScanCode.setClickListener(ScanCodeLoginAction)
        binding.ivUser.setClickListener {
            UserInfoActivity.start(activity, WalletDataCenter.isLoaded())
        }
        binding.ivNotice.setClickListener {
            binding.ivNoticeRedDot.setGone()
            NoticeLauncher.showAnnouncement(activity)
        }
        binding.walletLayout.setOnBuyClick { button ->
            // 0 is the play card's button, 1 the cloud coins'.
            ServiceLocator.payService?.pay(
                activity,
                onGetPayResult = PayResultCountdownListener(this),
                source = if (button == 0) TrackPlayerRecharge.Source.HomepagePlayCardButton
                else TrackPlayerRecharge.Source.HomepageCloudCoinButton,
                tab = if (button == 0) PayService.TAB_ACTIVE_GOODS else PayService.TAB_CONVENTIONAL_GOODS
            )
        }
        binding.walletLayout.setOnBannerClick { reloadHome(true) }
        binding.vpBanner.adapter = bannerAdapter

        EventBus.eventsOfType(WalletEvent::class.java).subscribe { bindWallet() }.bindDestroy(lifecycleOwner)
        EventBus.eventsOfType(RedDotEvent::class.java).subscribe {
            if (it.redDotResp.alert || it.redDotResp.remind) binding.ivNoticeRedDot.setVisible()
        }.bindDestroy(lifecycleOwner)
        EventBus.eventsOfType(AnnouncementInfoEvent::class.java).subscribe { event ->
            val info = event.announcementInfo
            if (info != null && info.words.isNotEmpty()) showAnnouncement(info.words)
        }.bindDestroy(lifecycleOwner)
        // Signed out (from the user centre, or a login that failed), the page offers the login again.
        EventBus.eventsOfType(LogoutEvent::class.java).subscribe { refreshLogin(false) }.bindDestroy(lifecycleOwner)
        EventBus.eventsOfType(ActiveRewardEvent::class.java).subscribe { showRewards(it.rewards) }.bindDestroy(lifecycleOwner)

        replaceMainKVIfNeed(true)
        refreshLogin(UserSession.isLoggedIn)
        resetLogoAnimation()
        loadBackground(0, 0)
        UpgradeManager.startUpgradeCheck(activity, DialogCallback(null, this))
    }

    fun getPopupWindow(): PopupWindow? = popupWindow

    /** The upgrade check is over (or skipped): the start goes on with the login. */
    fun proceedAfterUpdate(dialog: LoadingDialog?) {
        dialog?.dismiss()
        login()
    }

    private fun login() {
        if (UserSession.isLoggedIn) {
            cloudLogin()
            return
        }
        SdkLoginManager.instance.callSdkLogin { status, message, _ ->
            post {
                if (status == SdkLoginManager.LOGIN_SUCCESS) {
                    cloudLogin()
                } else {
                    SoraLog.debug("MainGameHomePage: sdk login ended, status = $status, message = $message")
                    refreshLogin(false)
                    setPaused(false)
                }
            }
        }
    }

    private fun cloudLogin() {
        setLoading(true)
        binding.tvLoading.setVisible()
        defaultInstanceFactory().getLogin()
            .applySchedulers()
            .subscribe(LoginFinishCallback(this), ApiErrorHandler(true, true, LoginErrorCallback(this)))
            .bindDestroy(lifecycleOwner)
    }

    fun refreshLogin(loggedIn: Boolean) {
        if (loggedIn) {
            binding.btnLogin.setGone()
            binding.btnStart.setVisible()
            binding.walletLayout.setVisible()
            binding.ivScanCode.setVisible()
        } else {
            binding.btnLogin.text = LanguageManager.getString("main_page_login_tip")
            binding.btnLogin.setVisible()
            binding.btnStart.setGone()
            binding.walletLayout.setGone()
            binding.ivScanCode.setGone()
        }
    }

    /** Starts the cloud game; before login the tap logs in instead. */
    fun launchGame(retryLevel: Int) {
        if (!UserSession.isLoggedIn) {
            login()
            return
        }
        val gameBiz = TorviNorHolderFactory.getTorviNorHolder()?.gameBiz() ?: ""
        // The settings' "pick the recommended node" decides whether the node list is offered.
        val autoRecommend = SPUtils.getPreferences().getBoolean("key_auto_select_recommend_checked", true)
        GameLauncher.startGame(activity, gameBiz, autoRecommend, retryLevel)
    }

    fun setLoading(show: Boolean) {
        loading = show
        if (show) {
            timestamp = System.currentTimeMillis()
            binding.ivLoading.setVisible()
        } else {
            binding.ivLoading.setGone()
        }
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /** Shows the home tab's content in place of the start's key-visual-only layout. */
    fun changeHomepageLayout() {
        binding.flContent.setVisible()
        binding.llHomeButtons.setVisible()
        if (binding.flInstantLaunch.visibility == View.VISIBLE) {
            InstantLaunchFadeAction(this).invoke()
        }
    }

    /** Asks for the notices shown at login; they wait until the home tab is up. */
    fun runPendingNotify() {
        ApiLocator.get(NotificationApi::class.java).listNotifyMessage()
            .applySchedulers()
            .subscribe(NotifyListCallback({ pendingMessages = null }, this), ApiErrorHandler(false, false))
            .bindDestroy(lifecycleOwner)
    }

    /** Shows what waited for the home tab: the login notices. */
    fun runPendingHome() {
        val messages = pendingMessages ?: return
        pendingMessages = null
        ShowNotifyMessagesAction(messages, {}, this).invoke()
    }

    /** The first loads after login: client config, wallet, news and announcement. */
    fun runPendingInit() {
        ConfigRefreshCallback(this).invoke(0)
        reloadHome(false)
    }

    fun finishHomeTabLaunch() {
        homeTabLaunched = true
        homeReloadTimer = DelayedHomeTask(this).invoke()
    }

    fun onNotifyMessages(messages: List<NotifyMessage>, onEmpty: () -> Unit) {
        if (paused || !homeTabLaunched) {
            pendingMessages = messages
            return
        }
        val message = messages.firstOrNull() ?: return onEmpty()
        val rest = messages.drop(1)
        val dialog = MessageRemarkDialog(activity)
        dialog.setTitleRaw(message.title)
        dialog.setMessage(message.content)
        dialog.setEnsureText(message.ack_button.text)
        dialog.setCancelVisibleFlag(message.close_button)
        dialog.setOnEnsure(OpenAckLinkAction({ onNotifyMessages(rest, onEmpty) }, message, dialog))
        dialog.show()
    }

    /** Reloads the home data: wallet, news banner, announcement and its red dot. */
    fun reloadHome(force: Boolean) {
        if (!UserSession.isLoggedIn) return
        DataLoader.loadWallet(1)
        DataLoader.loadAnnouncementInfo()
        DataLoader.checkAnnouncementRedDot(activity)
        BannerManager.loadNews(activity, force)
        if (BannerManager.isDirty()) {
            val rows = BannerManager.consumeRows()
            binding.walletLayout.updateBanner(rows.firstOrNull())
            bannerAdapter.setDatas(rows)
        }
    }

    /** Shows each reward, gift or refund notice (a message the app supports) in its dialog. */
    private fun showRewards(rewards: List<Notification>) {
        for (notice in rewards) {
            val msg = JsonParser2.fromJson(notice.msg, NotificationMsg::class.java)?.takeIf { it.isSupport() } ?: continue
            when {
                msg.isRefund() -> RefundDialog(activity, notice.id, msg, notice.createAt).show()
                msg.isGiftReward() -> GiftRewardDialog(activity, notice.id, msg).show()
                else -> RewardDialog(activity, notice.id, msg).show()
            }
        }
    }

    // No session runs on the home page: its played time is none (the play screen's float view passes its own).
    private fun bindWallet() {
        binding.walletLayout.updateWalletInfo(DataLoader.walletInfo, 0L)
    }

    private fun showAnnouncement(words: String) {
        popupWindow?.dismiss()
        val text = TextView(activity).apply {
            text = words
            setBackgroundResource(com.landaren.zennorio.R.drawable.main_home_announcement_bg)
        }
        popupWindow = PopupWindow(text, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
        }
        if (isAttachedToWindow) {
            popupWindow?.showAsDropDown(binding.ivNotice, 0, 0, Gravity.END)
        }
    }

    /** Puts the downloaded key visual for this screen size in place, when one is there. */
    fun replaceMainKVIfNeed(setCurrent: Boolean) {
        val resolution = "${resources.displayMetrics.widthPixels}x${resources.displayMetrics.heightPixels}"
        val md5 = com.landaren.zennorio.commonlib.utils.SPUtils.getPreferences()
            .getString("key_md5_kv_recentest_downloaded_new_style$resolution", "") ?: ""
        if (md5.isEmpty()) return
        val file = KvFileManager.getKvFile(activity, md5)
        if (!file.isFile) return
        binding.ivBackground.setImageBitmap(BitmapFactory.decodeFile(file.path))
        if (setCurrent) {
            SoraLog.debug("replaceMainKVIfNeed: key visual $md5 set")
        }
    }

    /** Asks for the key visual of this screen and downloads it when it changed. */
    fun loadBackground(left: Int, top: Int) {
        val width = resources.displayMetrics.widthPixels - left
        val height = resources.displayMetrics.heightPixels - top
        ApiLocator.get(CloudApi::class.java).getUiConfig(height, width, 1)
            .applySchedulers()
            .subscribe(BackgroundConfigCallback("${width}x$height", this), ApiErrorHandler(false, false))
            .bindDestroy(lifecycleOwner)
    }

    /** Runs the logo's fade-in; the loading icon shows when it ends. */
    fun resetLogoAnimation() {
        logoAnimator?.cancel()
        binding.ivLogo.alpha = 0f
        logoAnimator = ObjectAnimator.ofFloat(binding.ivLogo, "alpha", 0f, 1f).apply {
            duration = 500L
            addListener(LoadingAnimatorListener(loading, this@MainGameHomePage, null))
            start()
        }
    }

    /** Runs the action once this page has been laid out. */
    fun runAfterLayout(action: () -> Unit) {
        if (isLaidOut) action() else post(action)
    }

    fun onResume() {
        if (homeTabLaunched) {
            reloadHome(false)
            DataLoader.loadNotifications(activity)
        }
    }

    fun onPause() {
        DismissPopupAction(this).invoke()
    }

    fun onDestroy() {
        logoAnimator?.cancel()
        popupWindow?.dismiss()
        homeReloadTimer?.dispose()
        loadingTextTimer?.dispose()
    }
}
