package com.landaren.gamecloud.playcenter.third

import R8.z_2
import W8.c_2
import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.isLoggedIn
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerNoActionEnd
import com.landaren.zennorio.track.TrackPlayerNoActionStart
import com.landaren.gamecloud.playcenter.bean.ImeShowData
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog2.GamepadTipsDialog
import app.input.InputDispatcher
import app.input.KibanaManager
import app.log.SoraLog
import track.trackEvent
import app.util2.JsonParser2
import app.util2.PreferenceStore
import v9.b_2
import java.util.concurrent.TimeUnit
import org.json.JSONObject

public abstract class BaseSdkHolder : SdkHolderService {

    public companion object {
        /**
         * When a RuntimeDirector is set and reports a redirect for a method's id, each method
         * below hands the call and its arguments to it and skips its own body.
         */
        @JvmField
        public var m__m: RuntimeDirector? = null
    }

    public var mMainViewModel: PlayCenterViewModel? = null
    private var mMaxKeepAliveCount: Int = 0
    private var keepAliveTimer: c_2? = null
    private var configGamepadEnable: Boolean = false // 配置文件决定打开整个手柄功能
    public var isStartGameScreenSuccess: Boolean = false
        get() {

            m__m?.let {
                if (it.isRedirect("6983c11c", 0)) {
                    return it.invocationDispatch("6983c11c", 0, this) as Boolean
                }
            }


            return field
        }
    public var isGamepadEnable: Boolean = false
        get() {

            m__m?.let {
                if (it.isRedirect("6983c11c", 16)) {
                    return it.invocationDispatch("6983c11c", 16, this) as Boolean
                }
            }


            return field
        }
    private var mNoOperationTimekeeping = false
    private var mNoOperationTimekeepingStartTime: Long = -1
    private var mDispatchTransNo: String? = null
    private var lastGamepadToastTime = 0L

    private var firstUseGamepadDialog: GamepadTipsDialog? = null

    public fun handleOnGameDataEvent(decryptData: JSONObject, eventType: String) {

        m__m?.let {
            if (it.isRedirect("6983c11c", 56)) {
                it.invocationDispatch("6983c11c", 56, this, decryptData, eventType)
                return
            }
        }


        SoraLog.d("handleOnGameDataEvent")
        activity?.run {
            // A finishing or destroyed activity ignores the event. Parse errors are only logged.
            if (isFinishing || isDestroyed) return@run
            try {
                if (eventType == "ime_show") {
                    var bean = JsonParser2.fromJson(
                        decryptData.optString("message"),
                        ImeShowData::class.java
                    )
                    // An empty name is replaced with a fixed placeholder before the input view is
                    // shown.
                    if (bean.name.isNullOrEmpty()) {
                        bean.name = "input_name_default_1024_112233"
                    }

                    showInputView(bean!!)
                } else if (eventType == "ime_close") {
                    var bean =
                        JsonParser2.fromJson(
                            decryptData.optString("message"),
                            ImeShowData::class.java
                        )
                    mMainViewModel?.promptText?.postValue(bean?.name)
                }
            } catch (throwable: Exception) {
                SoraLog.d("handleOnGameDataEvent exception: ${throwable.message}")
            }
        }
    }

    override fun init(context: Context?) {
        m__m?.let {
            if (it.isRedirect("6983c11c", 117)) {
                it.invocationDispatch("6983c11c", 117, this, context)
                return
            }
        }

        super.init(context)
    }

    public fun handleOnGameError(code: Int, p2: String?, msg: String?) {

        m__m?.let {
            if (it.isRedirect("6983c11c", 54)) {
                it.invocationDispatch("6983c11c", 54, this, code, p2, msg)
                return
            }
        }


        SoraLog.d("startGameError:code:$code, msg:$msg,p2:$p2")
        KibanaManager.getInstance().reportStep(
            providerName(), mutableMapOf(),
            ZennoRioStep.GAME_ERROR, "code:$code,msg:$msg,alicode:$p2,isStartGameScreenSuccess:$isStartGameScreenSuccess"
        )
        mMainViewModel?.showError(code.toString())
        mMainViewModel?.floatViewVisible?.postValue(false)
        mMainViewModel?.promptText?.postValue(null)
        // This clears the idle flag without emitting an end event, so an open idle period is
        // dropped on error.
        mNoOperationTimekeeping = false
        mMainViewModel?.rewardPair?.postStickyValue(Pair(false, 0))
    }

    public fun keepAlive(cancel: Boolean) {
        m__m?.let {
            if (it.isRedirect("6983c11c", 69)) {
                it.invocationDispatch("6983c11c", 69, this, cancel)
                return
            }
        }

        if (cancel) {
            // Dispose only a live timer; a null or already disposed one needs nothing.
            if (keepAliveTimer?.let { if (it.isDisposed) null else it } != null) {
                keepAliveTimer?.dispose()
            }
            SoraLog.d("Cancel keepAlive.")
            return
        }
        // A timer that is still live means keep-alive is already running, so a second call never
        // starts another one.
        if (keepAliveTimer?.let { if (it.isDisposed) null else it } != null) {
            SoraLog.d("KeepAlive has started.")
            return
        }
        // With the budget reset to 5, the block calls keepAliveForGame at most six times in a row
        // (counts 5 down to 0) and stops when the count reaches -1.
        mMaxKeepAliveCount = 5
        keepAliveTimer = z_2.e3(
            0, 60, TimeUnit.SECONDS, b_2.e()
        ).R1 {
        }.X1 {
            if (this.mMaxKeepAliveCount < 0) {
                SoraLog.d("Has arrived the max count of keepAlive")
                keepAliveTimer?.let { if (it.isDisposed) null else it }?.dispose()
                return@X1
            }
            SoraLog.d("keepAlive doOnNext")
            if (isLoggedIn()) {
                // A logged-out pass marks the background flag, so the next logged-in pass refills
                // the budget to 5.
                if (mIsInBackground) {
                    mMaxKeepAliveCount = 5
                }
                mIsInBackground = false

                keepAliveForGame()

                mMainViewModel?.rewardPair?.postStickyValue(Pair(false, 0))
                mMaxKeepAliveCount--
            } else {
                mIsInBackground = true
            }
        }.C5()
    }

    override fun noOperationEnd() {
        m__m?.let {
            if (it.isRedirect("6983c11c", 66)) {
                it.invocationDispatch("6983c11c", 66, this)
                return
            }
        }


        // This only emits an end event if noOperationTip opened an idle period; otherwise it does
        // nothing.
        if (mNoOperationTimekeeping) {
            trackEvent(
                ActionType.PLAYER_NO_ACTION_END,
                TrackPlayerNoActionEnd(
                    transNo = mDispatchTransNo ?: "",
                    sec = TimeUnit.MILLISECONDS.toSeconds(
                        System.currentTimeMillis() - mNoOperationTimekeepingStartTime
                    ),
                    noActTim = 300,
                    zennoRioStep = 2
                )
            )
            mNoOperationTimekeepingStartTime = -1
            mNoOperationTimekeeping = false
        }
    }

    public fun noOperationTip(totalTime: Int, time: Int) {
        m__m?.let {
            if (it.isRedirect("6983c11c", 65)) {
                it.invocationDispatch("6983c11c", 65, this, totalTime, time)
                return
            }
        }


        // Only the first tip of an idle period emits the start event. Later tips leave the start
        // time alone.
        if (!mNoOperationTimekeeping) {
            trackEvent(
                ActionType.PLAYER_NO_ACTION_START,
                TrackPlayerNoActionStart(
                    transNo = mDispatchTransNo ?: "",
                    noActTim = 300,
                    sec = time
                )
            )
            // The start is backdated by the idle seconds already passed. For example, with time =
            // 30 and the end arriving 10 s later, the end event reports sec = 40.
            mNoOperationTimekeepingStartTime = System.currentTimeMillis() - time * 1000
        }
        mNoOperationTimekeeping = true

        // The configured threshold is kept only within 10..60 seconds, otherwise 20. If reading it
        // throws, 0 is used, so only totalTime <= 0 posts the reward prompt.
        val reTime = try {
            Box.getInt("time_of_no_operation_tip", 20).let {
                if (it in 10..60) {
                    it
                } else {
                    20
                }
            }
        } catch (e: Exception) {
            0
        }
        // For example, with a threshold of 20 and totalTime = 12, Pair(true, 12) is posted.
        if (totalTime <= reTime) {
            mMainViewModel?.rewardPair?.postStickyValue(Pair(true, totalTime))
        }
    }

    public fun interceptGamepadKeyEvent(
        buttons: Int,
        leftTrigger: Int,
        rightTrigger: Int,
        thumbLeftX: Int,
        thumbLeftY: Int,
        thumbRightX: Int,
        thumbRightY: Int
    ): Boolean {
        m__m?.let {
            if (it.isRedirect("6983c11c", 94)) {
                return it.invocationDispatch(
                    "6983c11c",
                    94,
                    this,
                    buttons,
                    leftTrigger,
                    rightTrigger,
                    thumbLeftX,
                    thumbLeftY,
                    thumbRightX,
                    thumbRightY
                ) as Boolean
            }
        }


        // If the config gate is off, every gamepad event returns false before any state changes.
        if (!configGamepadEnable) {
            SoraLog.d("onGamepadStateChanged: configEnableGamePad() = false, return false")
            return false
        }
        // The first event that passes the gate turns isGamepadEnable on, on the UI thread. Nothing
        // here turns it back off.
        activity?.runOnUiThread {
            if (!isGamepadEnable) {
                isGamepadEnable = true
            }
        }
        SoraLog.d("onGamepadStateChanged: buttons = $buttons, leftTrigger = $leftTrigger, rightTrigger = $rightTrigger, leftThumbX = $thumbLeftX, leftThumbY = $thumbLeftY, rightThumbX = $thumbRightX, rightThumbY = $thumbRightY")

        // An all-zero state is logged as a button release and returns true before any shortcut
        // handling.
        if (buttons == 0 && leftTrigger == 0 && rightTrigger == 0 && thumbLeftX == 0 && thumbLeftY == 0 && thumbRightX == 0 && thumbRightY == 0) {
            SoraLog.d("onGamepadStateChanged: 松开按钮事件 return true")
            return true
        }
        val isFloatWindow = InputDispatcher.isActive() // 判断已经是浮窗还是全屏模式
        val pressedL1 = buttons and 0x100 != 0
        val pressButtonOptions = buttons and 0x10 != 0
        val pressExtra = buttons and 0x2000 != 0
        SoraLog.d("onGamepadStateChanged: buttons = $buttons, isL1Pressed = $pressedL1, isButtonOptionsPressed = $pressButtonOptions, isFloatWindow = $isFloatWindow")

        // L1+Options为手柄快捷键，如果不是全屏模式在游戏内运用快捷键，则根据当前是否是浮窗模式，切换浮窗和全屏
        if (mfloatBallGamePadStyleEnable && pressedL1 && pressButtonOptions) {

            SoraLog.d("onGamepadStateChanged: use Shortcut Keys, isFloatWindow = $isFloatWindow")
            // While the first-use dialog is open, the shortcut still runs, and the toast asks the
            // user to dismiss the dialog.
            if (firstUseGamepadDialog?.isShowing == true) {
                activity?.runOnUiThread {
                    val toast = Toast.makeText(getApplication(), "请先点击“明白啦”，再使用手柄快捷键哦", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, -100)
                    toast.show()
                }
                gamepadShortcutKey()
                return false
            } else {
                if (!isFloatWindow) { // 切为浮窗
                    gamepadShortcutKey()
                    return false
                } else { //切为全屏
                    // In float mode the switch to fullscreen only runs if the click view is shown.
                    // Otherwise the code falls through to the checks below.
                    if (isFloatClickViewShow()) {
                        gamepadShortcutKey()
                        return false
                    }
                }
            }
        }

        // The extra button is blocked with a toast while the first-use dialog is open.
        if (pressExtra && firstUseGamepadDialog?.isShowing == true) {
            activity?.runOnUiThread {
                val toast = Toast.makeText(getApplication(), "请先点击“明白啦”，再使用手柄Home键哦", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, -100)
                toast.show()
            }
            return false
        }

        // Fullscreen with no click view: the first-use dialog is shown only until the preference
        // flag is set, and the method returns true in either case.
        if (!isFloatClickViewShow() && !isFloatWindow) {
            if (mfloatBallGamePadStyleEnable && !PreferenceStore.getBoolean(
                    getApplication(),
                    "mihoyo_app_already_first_clicked_gamepad",
                    false
                )
            ) {
                SoraLog.d("onGamepadStateChanged: first use gamepad, isFloatWindow = $isFloatWindow")
                activity?.runOnUiThread {
                    firstUseGamepadDialog?.show()
                }
            }

            SoraLog.d("onGamepadStateChanged: isFloatWindow = $isFloatWindow, return true")
            return true
        } else {

            if (!pressedL1 || !pressButtonOptions) {
                if (firstUseGamepadDialog?.isShowing != true) {
                    if (mfloatBallGamePadStyleEnable) {
                        // This hint is throttled to one every 2000 ms. It is skipped while the
                        // L1+Options combo is held or the first-use dialog is open.
                        if (System.currentTimeMillis() - lastGamepadToastTime > 2000) {
                            lastGamepadToastTime = System.currentTimeMillis()
                            activity?.runOnUiThread {
                                val toast = Toast.makeText(getApplication(), "浮窗模式下请使用L1+Options切换全屏", Toast.LENGTH_SHORT)
                                toast.setGravity(Gravity.CENTER, 0, -100)
                                toast.show()
                            }
                        }
                    }
                }
            }

            SoraLog.d("onGamepadStateChanged: $pressedL1 $pressButtonOptions $isFloatWindow, return false")
            return false
        }
    }

    public fun isFloatClickViewShow(): Boolean {
        m__m?.let {
            if (it.isRedirect("6983c11c", 90)) {
                return it.invocationDispatch("6983c11c", 90, this) as Boolean
            }
        }


        return FloatViewManager.getInstance().isClickViewShow
    }

    override fun onBackground() {

        m__m?.let {
            if (it.isRedirect("6983c11c", 116)) {
                it.invocationDispatch("6983c11c", 116, this)
                return
            }
        }


        voxPause()
    }
}
