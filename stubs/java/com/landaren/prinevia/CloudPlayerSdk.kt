package com.landaren.prinevia

import android.app.Activity

/*
 * Stand-in for the cloud player SDK that the play screen and its SDK holder call beside
 * ClientCore (the streaming core: a renderer, which can't be had). It holds the player's state as
 * the callers set and read it and renders nothing; called members only.
 */

/** The player's static facade: the settings button's margin and the session's ids and config. */
object MHYCloudPlayerSDK {
    private var initializing = false
    private var gameConfigData: Any? = null
    private var clientTapId: String? = null
    private var clientGameId: String? = null
    private var appConfigJsonStr: String = ""

    fun getMarginX(): Int = 0
    fun getMarginY(): Int = 0

    /** True between the player's init and its first frame; this stand-in's player starts at once. */
    fun isInitializingSdk(): Boolean = initializing

    fun setGameConfigData(data: Any?) { gameConfigData = data }
    fun setClientTapId(id: String?) { clientTapId = id }
    fun setClientGameId(id: String?) { clientGameId = id }
    fun setAppConfigJsonStr(json: String) { appConfigJsonStr = json }
}

/** The player's life cycle: whether it is set up, its view rect, stop and the next round. */
object SdkCenter {
    fun sdkHasInit(): Boolean = true
    fun viewRectReset() {}

    /** Stops the player; [release] also frees what it holds. */
    fun stopCloudPlayer(release: Boolean) {}

    /** Hands the player back to its loop for the next round. */
    fun looper() {}
}

/** The input SDK's key constants. */
object InputSDKConstant {
    /** The meta state that starts the game (the start key of a pad). */
    const val GAME_START_META = 0x40000000

    fun isGameStartKey(alt: Int): Boolean = alt and GAME_START_META != 0
}

/** A gamepad event the player reports. */
class GamepadNotify(val code: Int = 0, val down: Boolean = false)

/** A queue state the player reports. */
enum class GamePlayQueueStatus { ENQUEUE, DEQUEUE, FINISH }

/** A game asset the player loads: the tap's play info. */
class TapSource(val path: String)

/** The game's assets: the tap's source when the game is set up, the draw-end source after it. */
object GameAssertCenter {
    fun loadTapSource(): TapSource? = null
    fun loadDrawEndSource(): TapSource? = null
}

/** The player's controller of pads. */
class CloudController private constructor() {
    /** Has the pad's keys tested (the player shows its key test). */
    fun gamepadKeyTest() {}

    companion object {
        @JvmStatic
        val instance = CloudController()
    }
}

/** The pad's firmware switches; the keep-alive button is one of them. */
object MercuryManager {
    private val open = mutableMapOf<String, Boolean>()

    fun openSync(feature: String): Any = open[feature] ?: false
}

/** Whether the player offers its keep-alive button. */
object KeepAliveStatusMgr {
    fun isShowButton(): Boolean = false
}

/** The cloud PC's room. */
object CloudPhoneManager {
    /** Ends the room; [keep] keeps it for the next session. */
    fun finishPCRoom(keep: Boolean) {}
}

/** The player's view models, the play screens on its stack. */
object ViewModelManager {
    private val stack = java.util.Stack<Activity>()

    fun getPlayCenterStack(): java.util.Stack<Activity> = stack
}

/** The player's host of a play screen inside another one. */
open class PlayCenterActivity : Activity() {
    var currentRunningPlayCenterActivity: Activity? = null
}

/** The pad firmware's keep-alive switch, as MercuryManager names it. */
const val KEEPALIVE_VERSION = "keepalive_version"

/** The player's link to the PC client: downloading the game there. */
object CloudAppUtils {
    fun openPCDownloadMyGame(activity: Activity) {}
}

/** The player's view model of the app: whether the user ended the session himself. */
class AppViewModel {
    var isUserTriggeredDisconnect = false
}

private val appViewModels = java.util.WeakHashMap<Activity, AppViewModel>()

fun Activity.getAppViewModel(): AppViewModel = appViewModels.getOrPut(this) { AppViewModel() }
