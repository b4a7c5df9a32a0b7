/*
 * Fetches notifications, wallet data, the announcement red dot, announcement info and the feedback
 * reminder from the network, and passes each result on by posting an event on EventBus; some
 * results are also stored in CloudDefaultConfig or in this object's public fields. Every loader
 * except loadNotificationList has its own private loading flag. The flag is set before subscribing
 * and cleared by the success handler, by the error handler and, where present, by doFinally, so a
 * call made while a request is in flight returns at once. Several loaders also return early when
 * the user is logged out or a CloudConfig function shield is on. Requests started from an activity
 * are bound to its destruction with bindDestroy, while the others run unbound.
 */
package app.event

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import app.combo.CloudDefaultConfig
import app.input.UserSession
import app.input.WalletEvent
import app.log.SoraLog
import app.net.NotificationApi
import app.net.ServiceLocator
import app.netcall.ApiErrorHandler
import app.netcall.CloudApi
import app.pay2.WalletRepository
import app.reward.ActiveRewardEvent
import app.util2.EventBus
import app.web.RuntimeConfigManager
import com.landaren.zennorio.bean.AnnouncementInfo
import com.landaren.zennorio.bean.RedDotResp
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.signUserId
import com.landaren.zennorio.interfaces.NotificationList
import com.landaren.zennorio.interfaces.remind.RedDotRequest
import com.landaren.zennorio.interfaces.remind.RedDotResponse
import java.util.Locale
import androidx.lifecycle.LifecycleOwner
import lifecycle.bindDestroy
import remind.RedDotApi

object DataLoader {

    private val walletRepository = WalletRepository()

    /**
     * Last wallet from a successful loadWallet. It stays null until the first success, and a
     * failed load leaves the previous value in place.
     */
    var walletInfo: WalletInfo? = null

    private var announcementInfoLoading = false

    private var feedbackRemindLoading = false


    /**
     * Set by FeedbackRemindHandler. A failed request leaves the previous value unchanged.
     */
    var hasFeedbackRemind: Boolean = false

    private var redDotLoading = false

    /** Lets the next red-dot check run at once (a reward taken from its dialog). */
    fun clearRedDotLoading() {
        redDotLoading = false
    }
    private var notificationLoading = false

    /**
     * Writes a non-empty list into CloudDefaultConfig.notificationList unless the credit-alert
     * shield is on. An empty or null list leaves the stored list as it was.
     */
    private object NotificationListHandler : (BaseEntity<NotificationList>) -> Unit {
        override fun invoke(response: BaseEntity<NotificationList>) {
            response.data?.list?.let {
                if (it.isEmpty()) {
                    // Only leaves the let block, so nothing is stored.
                    return@let null
                }
                if (!CloudConfig.isFunctionShieldEnabled(
                        getApplication(),
                        "cg.key_function_credit_alert"
                    )
                ) {
                    CloudDefaultConfig.notificationList = it.toMutableList()
                }
            }
        }
    }

    /**
     * Has no loading flag, no login check and no lifecycle binding, so each call sends its own
     * request.
     */
    @SuppressLint("CheckResult")
    fun loadNotificationList() {
        applySchedulers(
            ServiceLocator.get(NotificationApi::class.java)
                .getNotificationList("NotificationTypeObvious")
        ).subscribe(NotificationListHandler)
    }

    /**
     * Needs a logged-in user and allows one request at a time.
     */
    fun loadNotifications(activity: AppCompatActivity) {
        if (!UserSession.isLoggedIn) {
            return
        }
        if (notificationLoading) {
            return
        }
        notificationLoading = true

        applySchedulers(
            ServiceLocator.get(NotificationApi::class.java).getNotificationList()
        ).doFinally {
            // The flag is cleared here and in both handlers, so whichever runs first reopens the
            // guard.
            notificationLoading = false
        }.subscribe(object : (BaseEntity<NotificationList>) -> Unit{
            override fun invoke(response: BaseEntity<NotificationList>) {
                notificationLoading = false

                response.data?.list?.let {
                    if (it.isEmpty()) {
                        return@let null
                    }
                    if (!CloudConfig.isFunctionShieldEnabled(
                            getApplication(),
                            "cg.key_function_credit_alert"
                        )
                    ) {
                        // Posts the result of filterRewardZeroNotice for this activity, or the
                        // unfiltered list if that call returns null. An empty list posts nothing.
                        EventBus.post(ActiveRewardEvent(response.data?.filterRewardZeroNotice(activity) ?: it))
                    }
                }
            }
        }, ApiErrorHandler(mBlock = NotificationErrorHandler)).bindDestroy(activity as LifecycleOwner)
    }

    private var walletLoading = false

    /**
     * Each retry resubscribes after an error before the error handler runs. For example, retry = 2
     * allows up to 3 attempts, and the default 0 allows one.
     */
    @SuppressLint("CheckResult")
    fun loadWallet(retry: Int = 0) {
        if (!UserSession.isLoggedIn) {
            return
        }
        if (walletLoading) {
            return
        }
        walletLoading = true

        walletRepository
            .getWallet()
            .retry(retry.toLong())
            .doFinally {
                walletLoading = false
            }
            .subscribe(::onWalletLoaded, ApiErrorHandler(mBlock = WalletRefreshErrorHandler))
    }

    private fun onWalletLoaded(response: BaseEntity<WalletInfo>) {
        walletLoading = false
        // A response without data updates neither walletInfo nor listeners.
        response.data?.let {
            walletInfo = it
            EventBus.post(WalletEvent(it))
        }
    }

    /**
     * The checks run in this order: the announcement shield, the login state, then an in-flight
     * request. Only a call that passes all three sets redDotLoading.
     */
    fun checkAnnouncementRedDot(activity: AppCompatActivity) {
        //判断公告功能是否屏蔽
        if (CloudConfig.isFunctionShieldEnabled(
                activity,
                "cg.key_function_announcement"
            )
        ) {
            return
        }
        if (!UserSession.isLoggedIn) {
            return
        }
        if (redDotLoading) {
            return
        }
        redDotLoading = true
        // The query carries the announcement region from the runtime config, the activity's
        // package name and its language code lowercased with Locale.ROOT so the result does not
        // depend on the device locale.
        applySchedulers(
            ServiceLocator.get(CloudApi::class.java)
                .getAlertAnnouncement(
                    "clgm",
                    "clgm_global",
                    RuntimeConfigManager.getConfig().appEnv.announcement.region,
                    "android",
                    activity.packageName,
                    LanguageUtils.getLanguageCode(activity).lowercase(Locale.ROOT),
                    UserSession.getUserId(),
                    10,
                    UserSession.sessionExtra,
                    UserSession.getSigAgeGate()
                )
        )
            .doFinally {
                redDotLoading = false
            }
            .subscribe(::onRedDotLoaded, ApiErrorHandler(false, false, AnnouncementRedDotErrorHandler))
            .bindDestroy(activity as LifecycleOwner)
    }

    private fun onRedDotLoaded(response: BaseBean<RedDotResp>) {
        redDotLoading = false
        val redDotResp = response.data

        // Posts even when response.data is null, so listeners must handle a null RedDotResp.
        EventBus.post(RedDotEvent(redDotResp))
    }

    /**
     * Has no login check, unlike the wallet and red-dot loaders. Success posts only non-null data,
     * while failure posts a null event.
     */
    @SuppressLint("CheckResult")
    fun loadAnnouncementInfo() {
        if (announcementInfoLoading) return
        announcementInfoLoading = true
        applySchedulers(ServiceLocator.get(CloudApi::class.java).getAnnouncementInfo())
            .subscribe(AnnouncementInfoHandler, ApiErrorHandler(mBlock = AnnouncementInfoErrorHandler))
    }



    @SuppressLint("CheckResult")
    fun loadFeedbackRemind() {

        if (feedbackRemindLoading) return
        feedbackRemindLoading = true
        // The user id is passed through signUserId before it is sent.
        applySchedulers(
            ServiceLocator.get(RedDotApi::class.java).getRedDot(
                RedDotRequest(
                    "clgm_global",
                    "cg_cn",
                    UserSession.getUserId().signUserId(),
                    10
                )
            )
        ).subscribe(FeedbackRemindHandler, ApiErrorHandler(false, false, FeedbackRemindErrorHandler))
    }

    /**
     * Only clears the guard and logs the code. No event is posted, so listeners keep their last
     * red-dot state.
     */
    object AnnouncementRedDotErrorHandler : (Int, String, Throwable) -> Unit {
        override fun invoke(code: Int, message: String, throwable: Throwable) {
            redDotLoading = false
            SoraLog.debug("checkAnnouncementRedDot error $code")
        }

    }

    private object AnnouncementInfoHandler : (BaseBean<AnnouncementInfo>) -> Unit {
        override fun invoke(response: BaseBean<AnnouncementInfo>) {
            announcementInfoLoading = false
            response.data?.let {
                EventBus.post(AnnouncementInfoEvent(it))
            }
        }
    }

    private object AnnouncementInfoErrorHandler :  (Int, String, Throwable) -> Unit {
        override fun invoke(code: Int, message: String, throwable: Throwable) {
            announcementInfoLoading = false
            // Posting null lets listeners know the request ended without data.
            EventBus.post(AnnouncementInfoEvent(null))
        }
    }

    private object FeedbackRemindHandler : (BaseEntity<RedDotResponse>) -> Unit {
        override fun invoke(response: BaseEntity<RedDotResponse>) {
            feedbackRemindLoading = false
            // The value is true if any info has display == true. Null data or a null infos list
            // gives false. For example, infos with display values [false, null, true] give true.
            hasFeedbackRemind = response.data?.infos?.any { i -> i.display == true } ?: false

            // 事件分发自己需要使用 记录状态
            EventBus.post(FeedbackRemindEvent(hasFeedbackRemind))
        }
    }

    private object FeedbackRemindErrorHandler :  (Int, String, Throwable) -> Unit {
        override fun invoke(code: Int, message: String, throwable: Throwable) {
            // Only reopens the guard, and hasFeedbackRemind keeps its old value.
            feedbackRemindLoading = false
        }
    }

    private object NotificationErrorHandler :  (Int, String, Throwable) -> Unit {
        override fun invoke(code: Int, message: String, throwable: Throwable) {
            // Only reopens the guard, and no event is posted on failure.
            notificationLoading = false
        }
    }
    private object WalletRefreshErrorHandler :  (Int, String, Throwable) -> Unit {
        override fun invoke(code: Int, message: String, throwable: Throwable) {
            // Reopens the guard and logs the code. walletInfo keeps its previous value.
            walletLoading = false
            SoraLog.debug("refresh wallet error $code")
        }
    }
}
