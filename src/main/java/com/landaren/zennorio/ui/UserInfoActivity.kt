/*
 * Builds the account page: the user id, a play card icon and a list of entry rows, each shown or
 * hidden by cloud shield switches, remote flags or local preferences. onCreate inflates the
 * binding, registers an account switch callback and wires every row's visibility and click action
 * once. The card icon starts from the boolean extra passed to start(), then loadWalletInfo
 * replaces it on each onResume while logged in and after every pay result. The feedback red dot
 * starts from DataLoader's cached flag and then follows FeedbackRemindEvent for as long as the
 * activity lives.
 */
package com.landaren.zennorio.ui

import service.ServiceLocator
import app.context.AppResources
import app.event.DataLoader
import app.event.FeedbackRemindEvent
import app.input.UserSession
import app.language2.LanguageManager
import app.log.SoraLog
import app.netcall.ApiErrorHandler
import app.pay2.WalletRepository
import app.telemetry.BaseActivity2
import app.util2.EventBus
import app.dialog2.LoadingDialog
import zennorio.web.ZennoRioComboWebManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisibilityFlag
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModule
import com.landaren.gamecloud.torvinor.SdkLoginManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import cdkey.ui.CDKeyExchangeDialog
import config.AppConfig
import lifecycle.bindDestroy
import java.util.concurrent.TimeUnit
import V3.FloatingEnqueueManager
import databinding.UserInfoBinding
import app.util.putBoolean2

/**
 * 用户信息界面
 */
@Route(path = "/mine/mine", name = "UserInfoActivity")
class UserInfoActivity : BaseActivity2() {

    /**
     * Assigned first thing in onCreate, so onResume and every click handler can use it.
     */
    private lateinit var binding: UserInfoBinding

    private val walletApi: WalletRepository by lazy { WalletRepository() }
    /**
     * Only ever set to true, so the loading dialog appears on the first wallet load alone; later
     * loads from onResume or a pay result refresh the icon without it.
     */
    private var loadingDialogShowing = false
    private val loadingDialog by lazy { LoadingDialog(this) }

    /**
     * Both the success and error paths dismiss the dialog. bindDestroy ties the request to this
     * activity, so a late reply after destroy does not touch the views.
     */
    private fun loadWalletInfo() {
        if (!loadingDialogShowing) {
            loadingDialog.show()
            loadingDialogShowing = true
        }

        walletApi.getWallet().subscribe(
            {
                loadingDialog.dismiss()
                // A response with null data leaves the icon as it was, either from the intent
                // extra or from an earlier load.
                it.data?.also { wallet ->
                    binding.ivCardStatus.setImageResource(
                        if (wallet.cardAvailable())
                            AppResources.DrawableResources.icon_common_playcard_default else
                            AppResources.DrawableResources.icon_common_playcard_disable
                    )
                }

            },
            ApiErrorHandler { code, msg, _ -> loadingDialog.dismiss() }).bindDestroy(owner = this)
    }

    companion object {

        /**
         * Extra key shared by start() and onCreate.
         */
        const val PLAY_CARD_AVAILABLE_EXTRA = "play_card_available"

        /**
         * cardAvailable only sets the first icon state until the wallet request returns.
         */
        fun start(context: Context, cardAvailable: Boolean) {
            val intent = Intent(context, UserInfoActivity::class.java)
                .putExtra(PLAY_CARD_AVAILABLE_EXTRA, cardAvailable)
            context.startActivity(intent)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UserInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //注册yuan登陆的通知回调
        MHYCombo.accountModule()?.registerNotifyCallback(object :
            IAccountModule.IMiHoYoSDKNotifyCallback {
            override fun onAccountSwitch() {
                SdkLoginManager.instance.logoutWithoutConfirm()
                FloatingEnqueueManager.resetQueue(true)
            }

            override fun onBindPhoneNotify(v: String?) {
            }

            override fun onBindUserCenterNotify(
                v: String?,
                v2: String?,
                v3: String?
            ) {
            }

            override fun onOpenBind() {
            }

            override fun onRealNameNotify(v: String?) {
            }

        })
        binding.titleBar.setTitleAndBack("") {
            finish()
        }
        binding.titleBar.setBackground(null)
        binding.tvUserId.text = UserSession.getUserId()

        // Defaults to false, so an open without the extra, for example through the route, shows
        // the disabled card until the wallet loads.
        binding.ivCardStatus.setImageResource(
            if (intent.getBooleanExtra(
                    PLAY_CARD_AVAILABLE_EXTRA, false
                )
            )
                AppResources.DrawableResources.icon_common_playcard_default else
                AppResources.DrawableResources.icon_common_playcard_disable
        )

        binding.llPassportSecurity.setClickListener {
            val canShow = FloatingEnqueueManager.canShowFloating()
            // Missing flag counts as true: if the floating queue can show and the flag is absent,
            // the tap only shows a toast and the user center does not open.
            val forbid = Box.getBoolean("forbid_enqueue_logout", true)
            if (canShow && forbid) {
                showToast(
                    LanguageManager.formatArgs("blocked_when_queuing")
                )
                return@setClickListener
            }
            // Both outcomes of the user center are ignored.
            MHYCombo.accountModule()?.openUserCenter(object : IAccountModule.IUserCenterCallback {
                override fun onFailed(code: Int, message: String) {
                }

                override fun onSuccess(message: String) {

                }

            })
        }

        // The click listener above stays attached; only visibility depends on the shield.
        if (CloudConfig.isFunctionShieldEnabled(
                this,
                "cg.key_function_account_setting"
            )
        ) {
            binding.llPassportSecurity.setGone()
        } else {
            binding.llPassportSecurity.setVisible()
        }

        binding.llCdkeyExchange.setClickListener {
                CDKeyExchangeDialog(this).show()
        }

        if (CloudConfig.isFunctionShieldEnabled(this, "cg.key_function_cdkey")) {
            binding.llCdkeyExchange.setGone()
        } else {
            binding.llCdkeyExchange.setVisible()
        }

        binding.tvAboutTitle.setText(
            LanguageManager.formatArgs("setting_about_app_title")
        )
        binding.llAbout.setClickListener {
            AboutActivity.start(this)
        }

        // The row is hidden only when both record shields are on. Otherwise it keeps its layout
        // visibility and just gets the click action.
        if (CloudConfig.isFunctionShieldEnabled(
                this,
                "cg.key_function_free_time_consume_record")
            && CloudConfig.isFunctionShieldEnabled(
                    this,
                    "cg.key_function_consume_record")
        ) {
            binding.llConsumeRecord.setGone()
        } else {
            binding.llConsumeRecord.setClickListener {
                ConsumeListActivity.start(this)
            }
        }

        // The inner expression is true only when every settings item is unavailable. Example:
        // module_settings on, both Box flags false, both shields on, app language off and reward
        // notice off gives true inside, false after negation, so the row is hidden. Any one item
        // being available shows it.
        if (AppConfig.module_settings && !(!Box.getBoolean("enable_queue_success_shock_tip", true)
                    && !Box.getBoolean("enable_long_time_light", true)
                    && CloudConfig.isFunctionShieldEnabled(
                this,
                "cg.key_function_select_node"
            )
                    && CloudConfig.isFunctionShieldEnabled(
                this,
                "cg.function_setting_coin_queue"
            )
                    && !SettingsActivity.isAppLanguageEnabled(this)
                    && !AppConfig.module_settingRewardZeroNotice)) {
            binding.llSettings.setVisible()
            binding.llSettings.setClickListener {
                SettingsActivity.launch(this)
            }
        } else {
            binding.llSettings.setGone()
        }
        // Also reused below to suppress the guide hint when this feature is shielded.
        val featureIntroduceUs = CloudConfig.isFunctionShieldEnabled(
                this, "cg.key_function_understand_us")
        if (featureIntroduceUs) {
            binding.llUnderstand.setGone()
        } else {
            binding.tvUnderstandTitle.setText(LanguageManager.formatArgs("setting_understand_app_title"))
            // The stored flag keeps the guide hint hidden on later visits, not just for this
            // screen.
            binding.llUnderstand.setClickListener {
                UnderstandActivity.startActivity(this)
                binding.tvGuideToKnownZennoRio.setGone()
                SPUtils.getPreferences().putBoolean2("key_guide_to_known_cg_clicked", true)
            }
        }

        if (CloudConfig.isFunctionShieldEnabled(this, "cg.key_function_feedback")) {
            binding.llFeedback.setGone()
        } else {
            binding.llFeedback.setVisible()
            binding.llFeedback.setClickListener {
                val url = CloudConfig.getFeedbackUrl()
                SoraLog.debug("open url -> $url")
                ZennoRioComboWebManager.openUrl(this, url)
            }
        }

        if (CloudConfig.isFunctionShieldEnabled(this, "cg.key_function_play_card")) {
            binding.ivCardStatus.setGone()
        } else {
            binding.ivCardStatus.setVisible()
            binding.ivCardStatus.setClickListener {
                // 充值功能被屏蔽时不处理点击
                if (CloudConfig.isFunctionShieldEnabled(this, "cg.key_function_charge")) {
                    return@setClickListener
                }
                // When the pay panel reports its result, the wallet is reloaded so the card icon
                // reflects the new state.
                ServiceLocator.payService?.pay(
                    this,
                    onGetPayResult = {
                        loadWalletInfo()
                    },
                    source = TrackPlayerRecharge.Source.UserInfoPagePlayCardLabel)
            }
        }

        // Priority: clicked or shielded hides the hint. Otherwise a stored timestamp of -1 (the
        // default when absent) shows it. A timestamp more than seven days old hides it, for
        // example eight days ago; three days ago shows it.
        if (SPUtils.getPreferences().getBoolean("key_guide_to_known_cg_clicked", false) || featureIntroduceUs) {
            binding.tvGuideToKnownZennoRio.setGone()
        } else {
            val timestamp = SPUtils.getPreferences().getLong("key_guide_to_known_cg_timestamp", -1)
            if (timestamp < 0) {
                binding.tvGuideToKnownZennoRio.setVisible()
                // Posted so the scroll runs after layout; ScrollView clamps the huge offset to the
                // bottom, bringing the hint into view.
                binding.scrollView.post {
                    binding.scrollView.smoothScrollBy(0, Int.MAX_VALUE)
                }
            } else if (System.currentTimeMillis() - timestamp > TimeUnit.DAYS.toMillis(7)) {
                binding.tvGuideToKnownZennoRio.setGone()
            } else {
                binding.tvGuideToKnownZennoRio.setVisible()
                binding.scrollView.post {
                    binding.scrollView.smoothScrollBy(0, Int.MAX_VALUE)
                }
            }
        }

        // 监听反馈红点提醒事件
        EventBus.eventsOfType(FeedbackRemindEvent::class.java).subscribe { feedbackRemindEvent ->
            binding.tvFeedbackRedDot.setVisibilityFlag(feedbackRemindEvent.shouldRemind())
        }.bindDestroy(owner = this)
        binding.tvFeedbackRedDot.setVisibilityFlag(DataLoader.hasFeedbackRemind)

    }

    /**
     * A null cutout leaves the title bar padding unchanged.
     */
    override fun onLiuhaiRectChange(cutoutRect: Rect?) {
        super.onLiuhaiRectChange(cutoutRect)
        cutoutRect?.also {
            binding.titleBar.applyLiuhaiPadding(it)
        }
    }


    /**
     * Runs after onCreate and on every return to this screen, so the card icon and feedback
     * reminder refresh; a logged out user sees only the intent-based icon.
     */
    override fun onResume() {
        super.onResume()
        if (UserSession.isLoggedIn) {
            loadWalletInfo()
            DataLoader.loadFeedbackRemind()
        }
    }
}
