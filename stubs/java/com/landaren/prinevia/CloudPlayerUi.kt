package com.landaren.prinevia

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util2.BusEvent
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/*
 * Stand-in for the cloud player SDK's host side: the state it publishes to the play screen while
 * a session runs (start, queue, pay, keep-alive, net figures, loading), the pops, panels and masks
 * it draws over the stream, and its business hooks. The player is a renderer that can't be had:
 * this holds what the callers set and hands it to what they observe, and draws nothing of its
 * own; called members only.
 */

/** A LiveData whose observers see each value once (an event, not a state). */
open class LiveEvent<T> : MutableLiveData<T>() {
    fun observeEvent(owner: LifecycleOwner, block: (T) -> Unit) {
        observe(owner) { it?.let(block) }
    }
}

/** The loading views of the play screen that the player shows and hides. */
interface PlayLoading {
    fun showPlayLoading()
    fun hidePlayLoading()
    fun showNoNetData()
}

/** A remark the player pops over the stream. */
class Remark(val text: String, val tips: String)

/** The start of a session as the player reports it: at most one of its parts is acted on. */
class PlayStart(
    val showRemark: Boolean = false,
    val remark: Remark? = null,
    val freePkg: Any? = null,
    val gamePlayStart: GamePlayBootConfig? = null,
    val queueLine: Any? = null,
    val buyLine: Any? = null
)

/** The player turned off for this account, with its reason. */
class SdkDisable(val message: String)

/** The player's warning before an idle session ends. */
class KeepAliveHint(val title: String, val tips: String, val cancel: String)

/** One ping server's figure, shown in the ping list. */
class PingResult(val ip: String, val rtt: Int)

/** The focus pop over the stream (keyboard/mouse hints). */
class FocusWindow(val popupLayout: ViewGroup?) {
    private var onDismiss: (() -> Unit)? = null
    var showing = false
        private set

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        showing = true
    }

    fun dismiss() {
        if (!showing) return
        showing = false
        onDismiss?.invoke()
    }

    fun invokeOnDismiss(block: () -> Unit) {
        onDismiss = block
    }
}

/** The session state the player publishes to its play screen. */
open class MainState {
    private val start = MutableLiveData<PlayStart>()
    private var bootConfig: GamePlayBootConfig? = null

    val sdkDisableEvent = MutableLiveData<SdkDisable>()
    val keepAliveHint = MutableLiveData<KeepAliveHint>()
    val drawEndLiveData = MutableLiveData<Boolean>()
    val defaultNetResult = MutableLiveData<Triple<Int, Int, String>>()
    val sdkNerResult = MutableLiveData<Pair<Int, Int>>()
    val payResult = MutableLiveData<Any?>()
    val pollTimeResult = MutableLiveData<String>()
    val toastHintLiveEvent = LiveEvent<String>()
    val fovDegree = MutableLiveData<Float>()
    val simulateLiveData = MutableLiveData<Pair<Boolean, Int>?>()
    val exitLiveData = MutableLiveData<Boolean>()
    val showPlayLoading = MutableLiveData<PlayLoading>()
    val hidePlayLoading = MutableLiveData<PlayLoading>()
    val nerNoNetData = MutableLiveData<PlayLoading>()
    val ipApiLiveEvent = MutableLiveData<List<PingResult>>()
    val downloadOnDuplex = MutableLiveData<DownloadGameInfo>()

    var singleOrderRegister: Disposable? = null
    var groupOrderRegister: Disposable? = null
    var gamePlayQueueRegister: Disposable? = null
    var gameMarkChangeRegister: Disposable? = null
    var dismissRegister: (() -> Unit)? = null
    var focusmWindow: FocusWindow? = null
    var isEvent = false
    var topWindow: PopupWindow? = null
    var keepAlive = true
        private set
    var priMask = false
        private set
    var payFinished = 0
        private set
    val queueReports = mutableListOf<GamePlayQueueStatus>()

    fun s(): LiveData<PlayStart> = start

    /** The boot config of a started session, or null when the start carries none. */
    fun setGameBootConfig(config: GamePlayBootConfig?): GamePlayBootConfig? {
        bootConfig = config ?: return null
        return config
    }

    fun hidePlayLoading() {}
    fun hideSdkLoading() {}
    fun showFollowPage(reason: String) {}
    fun delayLoadOnContinue() {}
    fun refreshBuySuccess() {}

    fun doKeepAliveSwitch(on: Boolean) {
        keepAlive = on
    }

    fun doPayFinish() {
        payFinished++
    }

    fun reportOperatePool(action: GamePlayQueueStatus) {
        queueReports += action
    }

    fun setPriMask(show: Boolean) {
        priMask = show
    }

    fun exitGame() = exitLiveData.postValue(true)
}

/** The player's pops over the stream. */
object PopViewHelper {
    var shown: String? = null
        private set

    fun createPopWindowForTips(activity: Activity, notice: String, text: String): PopupWindow =
        PopupWindow(FrameLayout(activity))

    fun showPop(text: String, tips: String) {
        shown = text
    }

    fun removePop() {
        shown = null
    }

    fun removeInputPop() {}
    fun removeFocus() {}

    /** The remark over the main window; [onExit] runs on the pop when the user leaves. */
    fun createMainRemark(onExit: PopupWindow.() -> Unit) {}
}

/** The player's panels: follow, free package, ping list; [mLiveData] asks the player to stop. */
object PanelUtils {
    val mLiveData = LiveEvent<Any>()

    fun showFollowDialog() {}
    fun showFreePkgWhite() {}
    fun showPingList(results: List<PingResult>) {}
}

/** Fills the focus pop's text for keyboard/mouse or for the overlay permission. */
object FocusUtil {
    fun updateTypeContent(view: View, activity: Activity, overlay: Boolean) {}
}

/** The player's mask over the stream while queueing. */
class PriorityWindowManager(private val activity: Activity, private val content: ReportSaver.Watermark?) {
    fun showQuePaiMask() {}

    companion object {
        fun clearShowSetWindowGuideRecord() {}
    }
}

/** The player's report of the play screen: where the player started and what it showed. */
object ReportSaver {
    open class Watermark {
        var triggerPosition = ""
            private set

        fun setTriggerPosition(position: String) {
            triggerPosition = position
        }
    }

    class MainActivityWatermark(val previous: Watermark?) : Watermark() {
        var isQuePai = false
        var isFreePk = false
        var isFreeZero3 = false
    }

    var mainActivityPlayerStart: Watermark? = Watermark()
    var dataContent: Watermark? = null
    var displayModeScreen = false
}

/** The float ball's watch: whether the session has expired. */
object FloatBallMonitor {
    val expireLive = MutableLiveData<Boolean>()

    fun reset() {}
}

/** The queue's pop: its line and what buying a place costs. */
class QuPaiDialog(
    private val queueLine: Any,
    private val buyLine: Any?,
    private val onBuyCallback: () -> Unit,
    private val onDismissCallback: () -> Unit
) {
    fun show(activity: Activity): QuPaiDialog = this

    fun dismiss() = onDismissCallback()
}

/** The wait mask over the stream. */
object MaskUtil {
    fun hideWaitfor() {}
}

/** The player's business view model: game auth and the game's marks. */
object BaseMainVM {
    private val gameMarks = PublishSubject.create<Any>()
    var checkMainGameAuth = false
    var gameAuth = false
        private set

    val gameMarkChangeEvent = MarkEvent(gameMarks)

    /** The player's entitlement check: a stand-in grants none, so the flag stays as the app's own code set it. */
    fun checkHasGameAuth(gameId: String, biz: String) {
    }

    fun postGameAuth(auth: Boolean) {
        gameAuth = auth
    }
}

/** The game's marks changed (the player's operation buttons follow them). */
class MarkEvent(private val marks: PublishSubject<Any>) {
    fun observe(block: (Any) -> Unit): Disposable = marks.subscribe(block)

    fun post(mark: Any) = marks.onNext(mark)
}

/** The float ball's controller in the player: the session's end and the settings jump. */
object FloatBallController {
    var jumpsToSettings = true
        private set

    fun expireEvent() {
        FloatBallMonitor.expireLive.postValue(true)
    }

    fun setJumpToSettingMain(jump: Boolean) {
        jumpsToSettings = jump
    }
}

/** The game's local download (apk) of the player: keyboard configs, local installs. */
object ZennoRioDownloadManager {
    fun doShBaseConfig(holder: Any?) {}
    fun doKeyboardInfo(holder: Any?) {}
    fun gameCanApk(): Boolean = false
}

/** The player's business hooks at start and end. */
object SdkBussinessManager {
    fun playerStart() {}
    fun onComplete() {}
}

/** The permissions the player asks for on the play screen. */
object MainPermissionUtil {
    fun getPermission(): Array<String> = emptyArray()
    fun onDestroy() {}
}

/** The broadcast that opens the pad's key mapper. */
object WmComConstant {
    const val Brodcast = "com.landaren.prinevia.KEY_MAPPER"
    const val RECEIVER_RECEIVER = "com.landaren.prinevia.KEY_MAPPER_RECEIVER"
}

/** The game's category in the player's business config. */
object BusiConstant {
    fun getCategoryId(): String = ""
    fun getCategoryChild(): String = ""
}

/** The player's build flavour. */
object GlobalUtil {
    fun isCloudVersion(): Boolean = true
    fun isNoPayVersion(): Boolean = false
}

object CloudPcConst {
    const val gamesImportantNotice1 = "games_important_notice_1"
}

/** The kinds of bill time. */
enum class CloudBillType { AwayTime }

/** The boot config of a started session. */
class GamePlayBootConfig

/** The answer to an order the player paid. */
class PayResponseData

class GamePlayQueueEvent(val queueNum: Int, val success: Boolean) : BusEvent

class AccountBalanceChangeEvent(val balance: Long) : BusEvent

/** A game the player offers to download. */
class DownloadGameInfo {
    var tapId: String? = null
    var packageName: String? = null
    var categoryId: String? = null
    var categoryChild: String? = null
    var gameUrl: String? = null
}

object PayCenter {
    const val ORDER_PAY_TAG = "OrderPay"
}

/** The user's play time of the game in the player, with the game's page. */
class UserGameTime(val gameUrl: String? = null)
