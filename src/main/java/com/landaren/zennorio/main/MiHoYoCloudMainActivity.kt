/*
 * Hosts the home screen: it inflates a layout, places a MainGameHomePage in its container and
 * forwards pause, resume and destroy to that page and to a GLSurfaceView that exists only until
 * GlSurfaceManager calls back. Every method first reads m__m, and when it is non-null and
 * isRedirect answers true for the method's key and index, invocationDispatch runs instead of the
 * body shown. The companion keeps a weak reference to the live activity, set in onCreate, so
 * static helpers such as restartActivity and refreshHomePage can reach it without keeping it
 * alive. On resume the activity may launch a pending game session stored in CloudDefaultConfig,
 * initialises the SDK bridges and loads patches, and two back presses within two seconds end the
 * task and then the process.
 */
package com.landaren.zennorio.main

import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import V3.EnqueueTaskHelper
import V3.FloatingEnqueueManager
import app.combo.CloudDefaultConfig
import app.config3.SettingKeys
import app.dialog.PopupManager
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager
import app.launcher.GameLauncher
import app.lifecycle.AppCallbacks
import app.log.SoraLog
import app.router.SchemeRouter
import app.input.UserSession
import app.input.WalletDataCenter
import app.device2.DeviceUtils2
import app.util2.GlSurfaceManager
import app.util.StatusBarUtils2
import app.util2.isDebugPanelEnabled
import app.util2.mainHandler
import app.web.RuntimeConfigManager
import area.SelectAreaHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.app.SdkReconstructActivity
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.AppForegroundTracker
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.main.page.MainGameHomePage
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.combo.MHYCombo
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import config.AppConfig
import service.ServiceLocator
import tracker.ActivityTracker
import databinding.AccountRepositoryRegistry
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.system.exitProcess
import Shared.EmptyArgs

/**
 * 主活动页面的路由地址
 */
@Route(path = "/home/home", name = "MiHoYoCloudMainActivity")
class MiHoYoCloudMainActivity : SdkReconstructActivity() {

    /**
     * Static helpers shared by all instances; restartActivity and refreshHomePage act on the
     * current activity only through the weak instance below.
     */
    companion object {

        /**
         * While this is null, or isRedirect returns false, each method in this class runs its own
         * body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Builds an explicit intent for this activity; pass restart = true to add RESTART_MAIN_KEY
         * to the extras.
         */
        fun start(context: Context, restart: Boolean = false) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("3de6bec6", 2)) {
                runtimeDirector.invocationDispatch(
                    "3de6bec6",
                    2,
                    this,
                    context,
                    restart
                )
            } else {
                val intent = Intent(context, MiHoYoCloudMainActivity::class.java).apply {
                    // A context that is not an AppCompatActivity, such as the Application, gets
                    // NEW_TASK, which Android needs to start an activity from outside an activity,
                    // plus CLEAR_TASK so the task is emptied and this activity becomes its root.
                    if (context !is AppCompatActivity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
                    if (restart) {
                        putExtra(RESTART_MAIN_KEY, true)
                    }
                }
                context.startActivity(intent)
            }
        }

        /**
         * Extra written by start(restart = true) and by restartActivity to mark a relaunch of this
         * activity.
         */
        const val RESTART_MAIN_KEY = "restart_main_key"

        const val CLICK_ENQUEUE_NOTIFICATION_KEY = "click_enqueue_notification"

        /**
         * Held weakly so a destroyed activity can still be collected; once it is, get() returns
         * null and the helpers that use it do nothing.
         */
        private var instance: WeakReference<MiHoYoCloudMainActivity>? = null

        /**
         * Returns the reference set by setInstance or by onCreate; the caller must still check
         * get() for null.
         */
        @Suppress("UNCHECKED_CAST")
        fun getInstance(): WeakReference<MiHoYoCloudMainActivity>? {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect("3de6bec6", 0)) {
                runtimeDirector.invocationDispatch("3de6bec6", 0, this, *EmptyArgs.EMPTY) as WeakReference<MiHoYoCloudMainActivity>?
            } else {
                instance
            }
        }

        /**
         * Relaunches the home screen in place; does nothing when no live instance is held.
         */
        fun restartActivity() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("3de6bec6", 4)) {
                runtimeDirector.invocationDispatch("3de6bec6", 4, this, *EmptyArgs.EMPTY)
                return
            }
            // Popups are cleared first so none stays attached to the activity that is about to
            // finish.
            PopupManager.clearAll()
            getInstance()?.get()?.let {
                val intent = Intent(it, MiHoYoCloudMainActivity::class.java)
                intent.putExtra(RESTART_MAIN_KEY, true)
                // The old instance is only marked as finishing here, so calling startActivity on
                // it afterwards still starts the new copy carrying RESTART_MAIN_KEY = true.
                it.finish()
                it.startActivity(intent)
            }
        }

        /**
         * Asks the live activity, if any, to refresh the home page's login view from UserSession.
         */
        fun refreshHomePage() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("3de6bec6", 5)) {
                runtimeDirector.invocationDispatch("3de6bec6", 5, this, *EmptyArgs.EMPTY)
                return
            }
            getInstance()?.get()?.refreshLoginState()
        }

        fun setInstance(activity: WeakReference<MiHoYoCloudMainActivity>?) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("3de6bec6", 1)) {
                runtimeDirector.invocationDispatch("3de6bec6", 1, this, activity)
            } else {
                instance = activity
            }
        }

        /**
         * Worked example: if 2 MB are free, pendingOrderId becomes (2 * 1024 *
         * 1024).toString() = "2097152", the size in bytes. lastSyncTime and lastFetchTime keep
         * megabytes.
         */
        private fun updateRomSpaceInfo(emitter: ObservableEmitter<Any?>) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 19)) {
                runtimeDirector.invocationDispatch("-e9c8702", 19, null, emitter)
                return
            }
            SoraLog.debug("getRomSpaceRemaining")
            WalletDataCenter.apply {
                setLastSyncTime(DeviceUtils2.externalFreeSpace)
                setPendingOrderId((DeviceUtils2.externalFreeSpace * 1024 * 1024).toString())
                setLastFetchTime(DeviceUtils2.externalTotalSpace)
            }
        }

        /**
         * Marks the app as in the foreground for ActivityTracker; onStart posts this call to the
         * container instead of calling it directly.
         */
        private fun onPostStart(activity: MiHoYoCloudMainActivity) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 20)) {
                runtimeDirector.invocationDispatch("-e9c8702", 20, null, activity)
            } else {
                ActivityTracker.setForeground(true, activity)
            }
        }
    }

    private lateinit var binding: AccountRepositoryRegistry
    private var glSurfaceView: GLSurfaceView? = null
    private var backPressTime: Long = 0
    private var homePage: MainGameHomePage? = null

    /**
     * Enabled from creation; onCreate registers it with this activity as lifecycle owner, so the
     * dispatcher removes it when the activity is destroyed.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val runtimeDirector = m__m

            if (runtimeDirector != null && runtimeDirector.isRedirect("5d46f807", 0)) {
                runtimeDirector.invocationDispatch("5d46f807", 0, this, *EmptyArgs.EMPTY)
            } else {
                // Worked example: a press at 10 000 ms followed by one at 11 500 ms gives 1 500 <
                // 2 000 and exits, while a second press at 12 500 ms gives 2 500, shows the tip
                // again and restarts the window.
                if ((System.currentTimeMillis() - backPressTime) < 2000) {
                    finishAndRemoveTask()
                    // The 300 ms delay lets the task removal begin before exitApp ends the whole
                    // process.
                    mainHandler.postDelayed({
                        exitApp()
                    }, 300)
                } else {
                    // First press, or one after the window has passed: shows the localized exit
                    // tip and records the time that the next press is compared against.
                    val text = LanguageManager.getText("exit_app_tip")
                    showToast(text)
                    backPressTime = System.currentTimeMillis()
                }
            }

        }

        // Kills the process with status 0, so no further lifecycle callbacks of any activity will
        // run.
        private fun exitApp() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("5d46f807", 1)) {
                runtimeDirector.invocationDispatch("5d46f807", 1, null, *EmptyArgs.EMPTY)
            } else {
                exitProcess(0)
            }
        }
    }

    override fun getActivityName(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 18)) {
            runtimeDirector.invocationDispatch(
                "-e9c8702",
                18,
                this,
                *EmptyArgs.EMPTY
            ) as String
        } else {
            "MiHoYoCloudMainActivity"
        }
    }

    /**
     * Returns super.getResources() straight away and hands the same object to
     * AppCallbacks.onResourcesReady inside runOnUiThread.
     */
    override fun getResources(): Resources {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 17)) {
            runtimeDirector.invocationDispatch(
                "-e9c8702",
                17,
                this,
                *EmptyArgs.EMPTY
            ) as Resources
        } else {
            // On the UI thread this block runs before the method returns; from any other thread it
            // is posted and runs later.
            runOnUiThread {
                val lambdaDirector = m__m
                if (lambdaDirector != null && lambdaDirector.isRedirect("-e9c8702", 21)) {
                    lambdaDirector.invocationDispatch("-e9c8702", 21, null, this)
                } else {
                    AppCallbacks.onResourcesReady(super.getResources())
                }
            }
            super.getResources()
        }
    }

    /**
     * Only request code 1 is handled; every result for it turns popups back on through
     * switchEnable(true).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 13)) {
            runtimeDirector.invocationDispatch(
                "-e9c8702",
                13,
                this,
                requestCode,
                resultCode,
                data
            )
            return
        }
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1) {
            PopupManager.switchEnable(true)
            // Result 10 asks for a payment: pay is started with source TimeOutTickDialogButton,
            // unless CloudConfig reports the charge function as shielded. Example: request 1 with
            // result 10 and the shield off starts pay, while request 1 with result 0 only
            // re-enables popups.
            if (resultCode == 10) {
                SoraLog.debug("MainActivity finish with payFull request")

                if (!CloudConfig.isFunctionShieldEnabled(
                        this,
                        "cg.key_function_charge"
                    )
                ) {
                    ServiceLocator.payService?.pay(
                        this,
                        source = TrackPlayerRecharge.Source.TimeOutTickDialogButton,
                    )
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 4)) {
            runtimeDirector.invocationDispatch(
                "-e9c8702",
                4,
                this,
                newConfig
            )
        } else {
            super.onConfigurationChanged(newConfig)
        }

    }

    /**
     * Order matters: the layout must be inflated before initView, because initView adds the home
     * page and the GL view to binding.container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 1)) {
            runtimeDirector.invocationDispatch(
                "-e9c8702",
                1,
                this,
                savedInstanceState
            )
            return
        } else {
            super.onCreate(savedInstanceState)
            // 如果启动检查没通过则直接返回不再走剩余的初始化
            if (!checkAppLaunch()) return

            // 注册退出应用统一闭环处理
            onBackPressedDispatcher.addCallback(this, backPressCallback)
            // The binding is lateinit, so onStart reaches binding.container only because onCreate
            // has already inflated it by then.
            binding = AccountRepositoryRegistry.inflate(layoutInflater)
            setContentView(binding.root)
            // Set before initView so the static helpers can reach this activity while the page is
            // built.
            instance = WeakReference(this)
            initView()
            ServiceLocator.patchService?.fetchCloudSdkPatch(this)

            // Inside apply, this refers to SettingKeys, which is why the activity is passed as
            // this@MiHoYoCloudMainActivity.
            SettingKeys.apply {
                // The home is up: deep links route from now on instead of going through the splash.
                isMaintenance = true
                // A pending debug link is opened once: the flag is cleared and the URL set to
                // null, so a later onCreate does not open it again.
                if (isDebugDirectLink) {
                    SchemeRouter.openNativePage(this@MiHoYoCloudMainActivity, debugUrl)
                    isDebugDirectLink = false
                    debugUrl = null
                }
            }

            SoraLog.debug("MiHoYoCloudMainActivity onCreate")
        }
    }

    /**
     * The home page is destroyed before super.onDestroy so it is torn down while the activity is
     * still valid.
     */
    override fun onDestroy() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 10)) {
            runtimeDirector.invocationDispatch("-e9c8702", 10, this, *EmptyArgs.EMPTY)
            return
        }
        homePage?.onDestroy()
        super.onDestroy()
        SoraLog.debug("onDestroy")
        // Drops foreground listeners, disposes the enqueue subscription and cancels the floating
        // enqueue with false, so none of them outlives this screen.
        AppForegroundTracker.instance.clearListeners()
        EnqueueTaskHelper.subscription?.dispose()
        FloatingEnqueueManager.cancelEnqueue(false)
    }

    override fun onNewIntent(newIntent: Intent?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 2)) {
            runtimeDirector.invocationDispatch(
                "-e9c8702",
                2,
                this,
                newIntent
            )
        } else {
            super.onNewIntent(newIntent)
        }

    }

    /**
     * A GLSurfaceView has to be told about pause and resume so its rendering thread stops and
     * restarts; once the GL callback has set glSurfaceView to null, these calls are skipped.
     */
    override fun onPause() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 9)) {
            runtimeDirector.invocationDispatch("-e9c8702", 9, this, *EmptyArgs.EMPTY)
        } else {
            super.onPause()
            glSurfaceView?.onPause()
            homePage?.onPause()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 3)) {
            runtimeDirector.invocationDispatch(
                "-e9c8702",
                3,
                this,
                requestCode,
                permissions,
                grantResults
            )
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 8)) {
            runtimeDirector.invocationDispatch("-e9c8702", 8, this, *EmptyArgs.EMPTY)
            return
        } else {
            super.onResume()
            SoraLog.debug("MiHoYoCloudMainActivity onResume")
            // Runs before the SDK is initialised below, so a pending dispatch launches or expires
            // as soon as the screen is visible again.
            enterGameIfNeeded()
            SettingKeys.isPreviewEnabled = false

            // init SDK
            TransferBridgeFactory.loadITransferBridge().init(this)
            // Overseas builds use the stored language code; all other builds use "zh-CN", which
            // becomes "zh-cn" after lowercase.
            val lang = if (AppConfig.isOversea) {
                LanguageUtils.getSpLanguageCode().lowercase(Locale.ROOT)
            } else {
                "zh-CN".lowercase(Locale.getDefault())
            }
            // The system language is sent separately as userAgreementWebLanguage, lowercased with
            // Locale.ROOT so the result does not depend on the device locale.
            val systemLanguageStandardCode =
                LanguageUtils.getSystemLanguageStandardCode(this, true).lowercase(Locale.ROOT)
            val extParams = mapOf(
                "userAgreementWebLanguage" to systemLanguageStandardCode
            )
            SoraLog.debug("MHYCombo.init: lang = $lang, extParams = $extParams")
            // SDK init repeats on every resume, using the environment from RuntimeConfigManager
            // and the language chosen above.
            MHYCombo.init(
                RuntimeConfigManager.getConfig().miHoYoSdkEnv,
                "hk4e_global",
                lang,
                extParams
            )
            // Gives comboCompact the current activity each time it resumes.
            ServiceLocator.comboCompact?.updateActivity(this)
            StatusBarUtils2.setTranslucentStatusBar(this)
            StatusBarUtils2.setWindowLightStatusBar(window, false)
            homePage?.onResume()
            ServiceLocator.patchService?.load()
            glSurfaceView?.onResume()
        }
    }

    /**
     * When the test environment is on, the foreground mark is posted even if ActivityTracker does
     * not report the app as in the foreground.
     */
    override fun onStart() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 7)) {
            runtimeDirector.invocationDispatch("-e9c8702", 7, this, *EmptyArgs.EMPTY)
            return
        } else {
            super.onStart()
            if (AppConfig.isTestEnv() || ActivityTracker.isAppForeground(this)) {
                // Posted to the container so setForeground runs on the UI thread after onStart has
                // returned.
                binding.container.post {
                    onPostStart(this)
                }
            }
            // Pending orders are retried only after an area has been chosen.
            if (SelectAreaHelper.areaChosen) {
                ServiceLocator.comboCompact?.retryOrder()
            }
        }
    }

    override fun onLogout() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 0)) {
            runtimeDirector.invocationDispatch("-e9c8702", 0, this, *EmptyArgs.EMPTY)
        }
    }

    /**
     * Acts only when CloudDefaultConfig holds a non-empty dispatch message and no game is running;
     * either branch then resets the dispatch state, so each message is used at most once.
     */
    fun enterGameIfNeeded() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 16)) {
            runtimeDirector.invocationDispatch("-e9c8702", 16, this, *EmptyArgs.EMPTY)
            return
        }
        SoraLog.debug("enterGameIfNeeded begin")
        val dispatchConfig = CloudDefaultConfig
        val dispatchMessage = dispatchConfig.wlDispatchMsg
        if (!TextUtils.isEmpty(dispatchMessage) && !dispatchConfig.isGameRunning) {
            // Worked example: if lastUpdateTime is 50 000 ms ago, 50 000 > 45 000 and the expiry
            // dialog is shown instead of a launch; at 30 000 ms ago the game starts.
            if (System.currentTimeMillis() - dispatchConfig.lastUpdateTime > 45000L) {
                // The dialog hides its cancel button, leaving only the localized OK button.
                MessageRemarkDialog(this).let { dialog ->
                    dialog.setTitleRaw(LanguageManager.getText("comm_dialog_title_tip"))
                    dialog.setMessage(LanguageManager.getText("zennorio_too_long_time"))
                    dialog.setEnsureText(LanguageManager.getText("ok"))
                    dialog.setCancelVisibleFlag(false)
                    dialog.show()
                }
                dispatchConfig.resetDispatchState()
            } else {
                SoraLog.debug("enterGameIfNeeded: call startGame")
                // Passes the stored message, transaction number, dispatch code and flag to the
                // debounced launcher.
                GameLauncher.startGameDebounced(
                    this,
                    dispatchConfig.wlDispatchMsg,
                    dispatchConfig.transNo,
                    dispatchConfig.wlDispatchCode,
                    dispatchConfig.isWlDispatchFlag
                )
                dispatchConfig.resetDispatchState()
            }

        }
    }

    /**
     * Reloads the home page background at the given offsets only when the debug panel is enabled;
     * otherwise the call does nothing.
     */
    fun dispatchLayoutChange(left: Int = 0, top: Int = 0) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 14)) {
            runtimeDirector.invocationDispatch(
                "-e9c8702",
                14,
                this,
                left,
                top
            )
            return
        }
        if (isDebugPanelEnabled(this)) {
            homePage?.loadBackground(left, top)
        }
    }

    /**
     * Wraps updateRomSpaceInfo in an Observable on the schedulers set by applySchedulers;
     * subscribe takes no handlers, so nothing consumes a result.
     */
    fun checkRomSpace() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 6)) {
            runtimeDirector.invocationDispatch("-e9c8702", 6, this, *EmptyArgs.EMPTY)
            return
        }
        Observable.create<Any?> {
            updateRomSpaceInfo(it)
        }.applySchedulers()
            .subscribe()
    }

    /**
     * Called once from onCreate after the binding exists; it refreshes storage info, then adds the
     * home page to the container.
     */
    fun initView() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 5)) {
            runtimeDirector.invocationDispatch("-e9c8702", 5, this, *EmptyArgs.EMPTY)
            return
        }
        SoraLog.debug("initView")
        checkRomSpace()
        homePage = MainGameHomePage(this)
        binding.container.addView(homePage)

        // The GL view is created only while GlSurfaceManager reports the GPU as not yet
        // initialised.
        if (!GlSurfaceManager.gpuInitialized) {
            glSurfaceView = GLSurfaceView(this).apply {
                // Inside apply, this refers to the new GLSurfaceView, so the callback removes that
                // view and sets the field to null on the UI thread once GlSurfaceManager is done
                // with it.
                GlSurfaceManager.initGlSurfaceView(binding.container, this) {
                    runOnUiThread {
                        val callbackDirector = m__m
                        if (callbackDirector != null && callbackDirector.isRedirect("10c8b115", 1)) {
                            callbackDirector.invocationDispatch(
                                "10c8b115",
                                1,
                                null,
                                this@MiHoYoCloudMainActivity,
                                this
                            )
                        } else {
                            binding.container.removeView(this)
                            glSurfaceView = null
                            SoraLog.debug("initGpuInfo callback")
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the current UserSession.isLoggedIn value to the home page; refreshHomePage in the
     * companion reaches this method through the weak instance.
     */
    fun refreshLoginState() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 11)) {
            runtimeDirector.invocationDispatch("-e9c8702", 11, this, *EmptyArgs.EMPTY)
        } else {
            homePage?.refreshLogin(UserSession.isLoggedIn)
        }
    }

    /**
     * Restarts the home page's logo animation; does nothing before initView has created the page.
     */
    fun resetHomePage() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-e9c8702", 12)) {
            runtimeDirector.invocationDispatch("-e9c8702", 12, this, *EmptyArgs.EMPTY)
        } else {
            homePage?.resetLogoAnimation()
        }
    }

}
