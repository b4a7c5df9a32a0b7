/*
 * Holds the play screen's state for a cloud game session and fetches the data it shows: wallet,
 * red dots, notifications, UGC level performance, network quality and float-view news. Most
 * requests are built through ServiceLocator, run through applySchedulers, and tied to the
 * activity's destruction with bindDestroy, so `activity` must be set before any of them is called.
 * Results reach the screen as values posted to the live-data fields below, or as events on
 * EventBus. The wallet is refreshed three ways: a 30-second repeating message on a background
 * thread, an 11-tick one-second countdown, and one-off calls. Clearing the model stops the
 * background thread.
 */
package com.landaren.gamecloud.playcenter.main

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import app.input.UserSession
import app.input.WalletEvent
import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.NotificationApi
import app.net.ServiceLocator
import com.landaren.zennorio.commonlib.bean.QueueNewsReqBody
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.bean.QueueNewsType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.formatUid
import com.landaren.zennorio.commonlib.utils.restartAppAfterPay
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.remind.RedDotRequest
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.gamecloud.playcenter.bean.CGReportData
import com.landaren.gamecloud.playcenter.bean.IPLocation
import com.landaren.gamecloud.playcenter.bean.ImeShowData
import com.landaren.gamecloud.playcenter.bean.ListPingServerRequestBody
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import app.util2.EventBus
import app.util2.JsonParser2
import app.util2.mainHandler
import app.util2.NotStickyLiveData
import config.AppConfig
import app.combo.CloudDefaultConfig
import lifecycle.bindDestroy
import app.log.SoraLog
import app.maintenance.MaintenanceUtils
import model.PlayCenterInfo
import app.error2.ApiErrorHandler
import net.jalvovia.monitor.QueueNewsApi
import remind.RedDotApi
import app.api.PingApi
import remote.PlayCenterApi
import java.util.concurrent.TimeUnit
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.prinevia.CloudBillType
import com.landaren.prinevia.MainState
import com.landaren.prinevia.SdkCenter
import com.landaren.prinevia.UserGameTime

/**
 * Most fields hold plain values or live data that the screen observes, while the methods post
 * results into them.
 */
class PlayCenterViewModel : ViewModel() {

  /* -- init settings -- */

  /**
   * 钱包信息
   */
  var walletInfo: WalletInfo? = null

  /**
   * Must be assigned before any method that reads it runs; otherwise Kotlin throws
   * UninitializedPropertyAccessException. Each request is bound to this activity's lifecycle.
   */
  lateinit var activity: AppCompatActivity

  /* -- normal methods -- */

  var handler: Handler? = null

  /**
   * 在后台线程中每隔 [WALLET_UPDATE_INTERVAL_MS] 刷新一次钱包
   */
  fun ensureHandler() {
    // Creates the thread and handler only once, so repeated calls reuse the same looper.
    if (handler == null) {
      val thread = HandlerThread(WALLET_UPDATE_THREAD_NAME).apply { start() }
      // The callback runs on the background looper and returns true for every message, so none
      // falls through to another handler.
      handler = Handler(thread.looper) {
        if (it.what == MSG_WALLET_UPDATE) {
          postWalletRefresh()
          // Re-arms itself after each refresh, so one MSG_WALLET_UPDATE message keeps a 30-second
          // loop going until its messages are removed.
          handler?.sendEmptyMessageDelayed(MSG_WALLET_UPDATE, WALLET_UPDATE_INTERVAL_MS)
        }
        true
      }
    }
  }

  /**
   * 每秒刷新一次钱包，共 11 次
   */
  fun startCountdown() {
    // A finishing or destroyed activity starts no countdown, because every tick would touch it.
    if (!activity.isFinishing && !activity.isDestroyed) {
      // Disposes any earlier countdown first, so at most one countdown runs at a time.
      countdownDisposable?.takeIf { !it.isDisposed }?.dispose()
      // Emits at 0, 1, …, 10 seconds, which is 11 ticks, the first one at once.
      val timer = Observable.interval(0L, 1L, TimeUnit.SECONDS).take(11L)
      countdownDisposable = applySchedulers(timer).subscribe {
        // Checked again on each tick, because the activity can finish while the timer is still
        // running.
        if (!activity.isFinishing && !activity.isDestroyed) {
          postWalletRefresh(1)
        }
      }
      // Binding to the activity disposes the timer when the activity is destroyed, even if ticks
      // remain.
      countdownDisposable?.bindDestroy(activity as LifecycleOwner)
    }
  }

  /**
   * `delay` is passed straight to getWalletInfo together with walletType. Everything runs on the
   * UI thread, even when the background handler calls it.
   */
  fun postWalletRefresh(delay: Int = 0) {
    activity.runOnUiThread {
      service.ServiceLocator.payService?.let { service ->
        service.getWalletInfo(walletType, delay).subscribe(
            { entity ->
              if (entity.retCode == 0) {
                // The cached walletInfo, walletState and the WalletEvent change only on retCode 0.
                // Failures leave the last good value in place.
                walletInfo = entity.data
                walletState.postValue(entity.data)
                entity.data?.let { EventBus.post(WalletEvent(it)) }
              }
            }, ApiErrorHandler(false, false) { code, msg, _ ->
              if (code == -104999) {
                MaintenanceUtils.checkMaintenance(activity) {
                  // After the maintenance check's callback, networkCheckFlag is set, then the app
                  // restarts 500 ms later on the main handler.
                  networkCheckFlag.setValue(true)
                  mainHandler.postDelayed({ restartAppAfterPay(activity) }, 500L)
                }
              }
            }).bindDestroy(activity as LifecycleOwner)
      }
      // The red-dot query runs on every wallet refresh. Its errors are swallowed.
      applySchedulers(
          ServiceLocator.create(RedDotApi::class.java)
              .getRedDot(
                  RedDotRequest(
                      "clgm_global", "cg_cn", formatUid(UserSession.getUserId()), 10)))
          .subscribe({ body ->
                reportCompleteFlag.setValue(body.data?.infos?.any { it.display } ?: false)
              }, {}).bindDestroy(activity as LifecycleOwner)
      // Notifications are reloaded 2 s later, and only while needsNotificationRefresh is true.
      if (needsNotificationRefresh) {
        mainHandler.postDelayed({ loadNotifications() }, 2000L)
      }
    }
  }

  /**
   * 拼接 UGC 当前资源化等级及详情
   */
  fun loadUgcStageInfo(levelId: Long) {
    // A level already in shownLevelIds is only logged and not requested again.
    if (shownLevelIds.contains(levelId.toString())) {
      SoraLog.info("levelId \u672c\u6b21\u6e38\u620f\u5df2\u63d0\u793a\u8fc7")
    } else {
      applySchedulers(
          ServiceLocator.create(
              PlayCenterApi::class.java).getUgcStageInfo(
              levelId.toString())).subscribe({ backBody ->
                                        if (backBody.data.perf.isNotEmpty()) {
                                          // An empty perf string posts nothing.
                                          ugcPerfData.postValue(backBody.data.perf)
                                          // Only a non-normal result marks the level as shown. For
                                          // example, "PERF_NORMAL" for level 7 leaves 7
                                          // unrecorded, so the next call asks again; any other
                                          // value stops later queries for 7.
                                          if (backBody.data.perf != "PERF_NORMAL") {
                                            shownLevelIds.add(levelId.toString())
                                          }
                                        }
                                      },
                                      { }).bindDestroy(activity as LifecycleOwner)
    }
  }

  /**
   * completeCallback runs exactly once on each path: at once when no report is needed, otherwise
   * after the request succeeds or fails.
   */
  fun reportCgEvent(code: String, completeCallback: () -> Unit = {}) {
    // The list of codes to report is a JSON string array stored in Box under "cg_report_code_set".
    val cgReportData = JsonParser2.parseList(
        Box.getString("cg_report_code_set", ""), String::class.java)
    // A code that is not in the stored list skips the network call.
    if (cgReportData.contains(code).not()) completeCallback.invoke()
    else applySchedulers(ServiceLocator.create(PlayCenterApi::class.java)
                             .reportCgData(
                                 CGReportData(
                                     "${UserSession.getUserId()}_${System.currentTimeMillis()}",
                                     listOf(code))))
        .subscribe({ completeCallback.invoke() }, { completeCallback.invoke() }).bindDestroy(activity as LifecycleOwner)
  }

  /**
   * Can be called directly or through the 2 s delay scheduled in postWalletRefresh.
   */
  fun loadNotifications() {
    applySchedulers(
        ServiceLocator.create(NotificationApi::class.java)
            .getNotificationList()).subscribe({ response ->
                                         if (response.retCode == 0) {
                                           response.data?.let {
                                             // needsNotificationRefresh is checked again when the
                                             // response arrives, so turning it off while a request
                                             // is in flight stops the post.
                                             if (!CloudConfig.isFunctionShieldEnabled(
                                                     activity, "cg.key_function_credit_alert")
                                                 && needsNotificationRefresh
                                             ) {
                                               // Posts the list after filterRewardZeroNotice, not
                                               // the raw response.
                                               notificationList.postValue(
                                                   it.filterRewardZeroNotice(activity))
                                             }
                                           }
                                         }
                                       },
                                       { }).bindDestroy(activity as LifecycleOwner)
  }

  fun checkUnstableNetwork() {
    // IPLocation.gIsAlert is shared through IPLocation, so once it is set, every later call skips
    // the ping request.
    if (AppConfig.module_checkUnstableNetwork && !IPLocation.gIsAlert) {
      applySchedulers(
          ServiceLocator.create(PingApi::class.java)
              .listPingServer(
                  ListPingServerRequestBody(
                      trans_no = uid))).subscribe({
                                              if (it.data.ip_location?.checkUnstableNetwork() == true) {
                                                // The flag is set before the dialog is shown, so a
                                                // second response cannot show the weak-network
                                                // dialog again.
                                                IPLocation.gIsAlert = true
                                                ImageTipsDialog(activity,
                                                                ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeWeakNetwork,
                                                                primary = {}).show()
                                              }
                                            },
                                            { }).bindDestroy(activity as LifecycleOwner)
    }
  }


  /**
   * The Disposable from subscribe is not kept here, which this annotation leaves unflagged.
   */
  @SuppressLint("CheckResult")
  fun loadFloatMlNews() {
    applySchedulers(
        ServiceLocator.create(
            QueueNewsApi::class.java).getQueueNews(
            QueueNewsReqBody(listOf(QueueNewsType.FLOAT_VIEW.ordinal)))).subscribe({
                                                                             // Only the first row is used.
                                                                             it.data?.rows?.getOrNull(
                                                                                 0)
                                                                                 ?.also {
                                                                                   // A row equal to the current value is not posted
                                                                                   // again, so observers see only changes.
                                                                                   if (floatViewNews.value != it)
                                                                                       floatViewNews.postValue(
                                                                                           it)
                                                                                 } ?: floatViewNews.postValue(
                                                                                 null)
                                                                           },
                                                                           { })
  }

  /**
   * Removing pending messages first keeps one loop alive. Without it, each call would start
   * another self-rescheduling chain.
   */
  fun restartWalletUpdates() {
    ensureHandler()
    handler?.removeMessages(MSG_WALLET_UPDATE)
    // The first refresh runs at once; later ones follow every 30 s.
    handler?.sendEmptyMessage(MSG_WALLET_UPDATE)
  }

  /**
   * Stops the loop but leaves the thread running, so restartWalletUpdates can resume it.
   */
  fun cancelWalletUpdates() {
    handler?.removeMessages(MSG_WALLET_UPDATE)
  }

  override fun onCleared() {
    // Messages are cleared before the looper quits, so no refresh is posted after the model is
    // cleared.
    handler?.removeCallbacksAndMessages(null)
    handler?.looper?.quitSafely()
    // Nulling the handler makes a later ensureHandler build a fresh thread.
    handler = null
    super.onCleared()
  }

  /* -- variable settings -- */

  var playCenterInfo: PlayCenterInfo? = PlayCenterInfo()

  /**
   * Non-sticky live data, as used for most fields below.
   */
  var messageState: NotStickyLiveData<String> = NotStickyLiveData()

  /* -- runtime settings -- */

  val floatViewVisible: NotStickyLiveData<Boolean> = NotStickyLiveData()

  val countdownActive: NotStickyLiveData<Boolean> = NotStickyLiveData()

  /**
   * IME对应信息
   */
  val imeShowData: NotStickyLiveData<ImeShowData> = NotStickyLiveData()

  val promptText: NotStickyLiveData<String> = NotStickyLiveData()

  val zennoRioFlag: NotStickyLiveData<Boolean> = NotStickyLiveData()

  val remainingMinutes: NotStickyLiveData<Int> = NotStickyLiveData()

  val ratingVisible: NotStickyLiveData<Boolean> = NotStickyLiveData()

  val notifyVisible: NotStickyLiveData<Boolean> = NotStickyLiveData()

  val redDotCount: NotStickyLiveData<Int> = NotStickyLiveData()

  /**
   * FloatMl数据
   */
  val floatMlData: NotStickyLiveData<FloatMlRecyclerViewBean> = NotStickyLiveData()

  val loadingFlag: NotStickyLiveData<Boolean> = NotStickyLiveData()

  val networkCheckFlag: NotStickyLiveData<Boolean> = NotStickyLiveData()

  val walletRefreshFlag: NotStickyLiveData<Boolean> = NotStickyLiveData()

  /**
   * 钱包信息
   */
  val walletState: NotStickyLiveData<WalletInfo> = NotStickyLiveData()

  val floatViewNews: NotStickyLiveData<QueueNewsRow> = NotStickyLiveData()

  val notificationList: NotStickyLiveData<List<Notification>> = NotStickyLiveData()

  /**
   * Passed to getWalletInfo on every wallet refresh.
   */
  var walletType = 0

  /**
   * Sent as trans_no in the ping request.
   */
  var uid = ""

  /**
   * Replaced by each startCountdown and disposed by stopCheckSid.
   */
  var countdownDisposable: Disposable? = null

  /**
   * Gates both the delayed reload in postWalletRefresh and the post in loadNotifications.
   */
  var needsNotificationRefresh: Boolean = false

  /**
   * 是否有需要显示的红点
   */
  val reportCompleteFlag: NotStickyLiveData<Boolean> = NotStickyLiveData()

  /**
   * Unlike most fields here, it starts with a value (false), so observers added before any post
   * still get one.
   */
  val creditAlertFlag: NotStickyLiveData<Boolean> = NotStickyLiveData<Boolean>().apply { value = false }

  val tipsShownFlag: NotStickyLiveData<Boolean> = NotStickyLiveData<Boolean>().apply { value = false }

  /**
   * Starts at VibrationTypeClose.
   */
  val vibrationType: NotStickyLiveData<RichTapManager.VibrationType> = NotStickyLiveData<RichTapManager.VibrationType>().apply {
    value = RichTapManager.VibrationType.VibrationTypeClose
  }

  val rewardPair: NotStickyLiveData<Pair<Boolean, Int>> = NotStickyLiveData()

  val gameModeLiveData: NotStickyLiveData<MainActivity.BaseStateHolder> = NotStickyLiveData()

  /**
   * The only plain MutableLiveData among the fields declared directly here. It starts false.
   */
  val walletUpdateFlag: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }

  /**
   * Starts as (3, false).
   */
  val tipPairData: NotStickyLiveData<Pair<Int, Boolean>> = NotStickyLiveData<Pair<Int, Boolean>>().apply { value = Pair(3, false) }

  /**
   * Starts as (false, 0).
   */
  val pairOfBool: NotStickyLiveData<Pair<Boolean, Int>> = NotStickyLiveData<Pair<Boolean, Int>>().apply { value = Pair(false, 0) }

  val cloudStatusData: NotStickyLiveData<Int> = NotStickyLiveData()

  val networkStatusData: NotStickyLiveData<Boolean> = NotStickyLiveData()

  val pendingData: NotStickyLiveData<Any> = NotStickyLiveData()

  val redirectFlag: NotStickyLiveData<Boolean> = NotStickyLiveData<Boolean>().apply { value = false }

  val ugcPerfData: NotStickyLiveData<String> = NotStickyLiveData()

  /** Whether the game runs in its gamepad control mode, as the game last reported it. */
  val gamepadMode: NotStickyLiveData<Boolean> = NotStickyLiveData()

  /** Set when the reconnect manager has brought the stream back. */
  val reconnectedLiveData: NotStickyLiveData<Boolean> = NotStickyLiveData()

  /* -- float view (FloatViewManager, FloatViewAbove13) -- */

  /** true removes the float view from the screen. */
  val removeFloatViewEvent: NotStickyLiveData<Boolean> = NotStickyLiveData()

  /** While its second value is true, the float page doesn't expand. */
  val expandDisabledState: NotStickyLiveData<Pair<Int, Boolean>> = NotStickyLiveData()

  /**
   * No initial value; it holds only what is posted.
   */
  val settingPageShown: NotStickyLiveData<Boolean> = NotStickyLiveData()

  /** The float page opened: the wallet it shows is fetched again. */
  fun onSettingPageOpen() = postWalletRefresh()

  /** Posts the selected bitrate gear (the first when none is selected) to the float page's ml list. */
  fun newRefreshMl() {
    // When the list is empty, nothing is posted. For example, gears [A, B*] post B, and [A, B]
    // with none selected post A.
    val beans = CloudDefaultConfig.mlBeanList
    if (beans.isNotEmpty()) floatMlData.postValue(beans.find { it.selected } ?: beans[0])
  }

  /**
   * 本次游戏已提示过的 levelId
   */
  private val shownLevelIds = mutableListOf<String>()

  /* -- the player's session -- */

  /** The session state the player publishes to the play screen. */
  private val state = MainState()

  /**
   * Always returns the same non-null state, although the return type allows null.
   */
  fun mainState(): MainState? = state

  /** The tap (game) of this session, and the user's play time of it. */
  var tapShortId: String = ""
  /**
   * No value until it is assigned.
   */
  var userGameTime: UserGameTime? = null

  /**
   * Both getters read from state on each access, so observers follow the same objects that state
   * holds.
   */
  val exitLiveData: MutableLiveData<Boolean> get() = state.exitLiveData
  val simulateLiveData: MutableLiveData<Pair<Boolean, Int>?> get() = state.simulateLiveData

  /** Free plays reported by the queue, and the away time the bill holds, by kind. */
  var freePlayCount = 0
  /**
   * Keyed by bill kind. A kind with no entry counts as 0.
   */
  val leaveTimes = mutableMapOf<CloudBillType, Int>()

  /** The session started or went on: the wallet follows its play time again. */
  fun refreshOnStart() = restartWalletUpdates()

  /** Time was bought: the wallet shows it. */
  fun addZennoRioTime() = postWalletRefresh()

  /**
   * A completed payment refreshes the wallet once, without delay.
   */
  fun onPaySuccess() = postWalletRefresh()

  /** The first minutes of play: the wallet is refreshed each second while they count. */
  fun experienceTime() = startCountdown()

  /** Leaves the queue's wait: its pop no longer counts the wallet down. */
  fun stopCheckSid() {
    // Only the one-second countdown stops. The 30-second handler loop keeps running.
    countdownDisposable?.dispose()
  }

  /** Buys a place in the queue: the charge page. */
  fun playPayQueue() {
    (activity as? BaseActivity<*, *>)?.openChargeBrowser()
  }

  /**
   * Failed attempts leave the count as it is.
   */
  fun updateFreePlayCount(success: Boolean) {
    if (success) freePlayCount++
  }

  /**
   * Adds to the stored total. For example, 30 and then 45 seconds of the same kind give 75.
   */
  fun addLeaveTime(type: CloudBillType, seconds: Int) {
    leaveTimes[type] = (leaveTimes[type] ?: 0) + seconds
  }

  /**
   * The reason only goes to the log; state.exitGame does the exit.
   */
  fun exitGame(reason: String) {
    SoraLog.info("exitGame $reason")
    state.exitGame()
  }

  /**
   * Acts on the FloatViewManager singleton, not on this model's state.
   */
  fun destroyFloatWindow() = FloatViewManager.getInstance().removeFloatView()

  /**
   * Passes true to stopCloudPlayer.
   */
  fun stopCloudPlayer() = SdkCenter.stopCloudPlayer(true)

  /**
   * MSG_WALLET_UPDATE is the message code of the wallet loop, and WALLET_UPDATE_INTERVAL_MS is its
   * 30 s period.
   */
  companion object {
    const val STATE_ONE: Int = 1
    const val MODE_ONE: Int = 1
    const val MODE_TWO: Int = 2
    const val STATE_TWO: Int = 2
    const val STATE_THREE: Int = 3
    const val STATE_FIVE: Int = 5
    const val TYPE_ZERO: Int = 0
    const val TYPE_ONE: Int = 1
    const val TYPE_TWO: Int = 2
    const val MSG_WALLET_UPDATE = 10
    const val WALLET_UPDATE_THREAD_NAME = "wallet_update"
    const val WALLET_UPDATE_INTERVAL_MS = 30000L
    const val CODE_MINUS_100 = -100L
    const val CODE_MINUS_101 = -101L
    const val CODE_MINUS_102 = -102L
    const val CODE_MINUS_103 = -103L

    const val POS_ZERO = 0
    const val POS_ONE = 1
    const val POS_THREE = 3
    const val POS_FOUR = 4
  }

}
