/*
 * Shows a splash screen on launch, holds startup until an environment check and the user agreement
 * finish, initialises the combo account module, then opens the main activity and finishes. Control
 * runs onCreate, then the checkEnvVersion callback, postCheckComplete, showTorviNorUserAgreement
 * and checkUserAgreement; on code 5 it runs combo init, then callInitAfterAgreement,
 * initAfterUserAgreement and finally mainTask. When AppConfig.module_instantLaunch is set,
 * onAttachedToWindow starts a fade-in chain whose end posts true to readyLiveData, and
 * initAfterUserAgreement waits for that value before leaving. Most methods first check the shared
 * static m__m: if it is set and isRedirect accepts their key and index, the call goes to
 * invocationDispatch and the local body is skipped.
 */
package com.landaren.zennorio.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.apkinfo.ApkInfoUtils
import app.home.banner.BannerManager
import app.telemetry.BaseActivity2
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.exitApp
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.TrackHelper
import com.landaren.combo.MHYCombo
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.interf.IAccountModule
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.torvinor.ComboForUnity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import config.AppConfig
import databinding.AnimatedDialogView
import app.util2.mainHandler
import app.util.putString2
import app.log.SoraLog
import app.web.RuntimeConfigManager
import service.ServiceLocator
import settings.Settings
import app.shell.AppInitializer
import app.util.AppContext
import logging.Logger
import app.input.WalletDataCenter
import java.util.Locale
import Shared.EmptyArgs

class SplashActivity : BaseActivity2() {

    /**
     * Wall-clock milliseconds stored by onAttachedToWindow; read and written through getAttachTime
     * and setAttachTime, which also pass through the redirect hook.
     */
    private var attachTime: Long = 0L

    /**
     * Inflated in onCreate; onAttachedToWindow, getBinding and both fade animations read it, so
     * they depend on onCreate having got past the inflate step.
     */
    private lateinit var binding: AnimatedDialogView

    /**
     * Set to true once the logo fade-in ends, posted from AnimationEndListener; only the
     * instant-launch branch of initAfterUserAgreement observes it.
     */
    private val readyLiveData = MutableLiveData<Boolean>()

    override fun allowApplyFont(): Boolean {
        val runtimeDirector = m__m
        // Redirect hook: when m__m is set and isRedirect accepts this key and index, the value
        // cast from invocationDispatch is returned instead of the local false.
        if (runtimeDirector != null && (runtimeDirector.isRedirect("72c4d7e1", 8))) {
            return runtimeDirector.invocationDispatch("72c4d7e1", 8, this, *EmptyArgs.EMPTY) as Boolean
        }
        return false
    }

    fun getAttachTime(): Long {
        val runtimeDirector = m__m
        if (runtimeDirector != null && (runtimeDirector.isRedirect("72c4d7e1", 0))) {
            return runtimeDirector.invocationDispatch("72c4d7e1", 0, this, *EmptyArgs.EMPTY) as Long
        } else {
            return attachTime
        }
    }

    fun setAttachTime(time: Long) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && (runtimeDirector.isRedirect("72c4d7e1", 1))) {
            runtimeDirector.invocationDispatch("72c4d7e1", 1, this, time)
        } else {
            attachTime = time
        }
    }

    override fun onAttachedToWindow() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && (runtimeDirector.isRedirect("72c4d7e1", 3))) {
            runtimeDirector.invocationDispatch("72c4d7e1", 3, this, *EmptyArgs.EMPTY)
            return
        }
        super.onAttachedToWindow()
        SoraLog.debug("SplashActivity: onAttachedToWindow")
        // Stored again on every attach, so the latest attach wins.
        this.attachTime = System.currentTimeMillis()
        // With instant launch, the fade-in is posted 100 ms after attach on the content view, so
        // it runs on the UI thread; onCreate already set both views to alpha 0.
        if (AppConfig.module_instantLaunch) {
            binding.contentView.postDelayed({ startFadeInAnimation(this) }, 100L)
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && (runtimeDirector.isRedirect("72c4d7e1", 4))) {
            runtimeDirector.invocationDispatch("72c4d7e1", 4, this, configuration)
        } else {
            super.onConfigurationChanged(configuration)
        }
    }

    /**
     * The SDK's start asks for its permissions from here (see ComboCompact's updateActivity): the
     * answers and the return from the settings page go on to the SDK, as the combo base's do.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // arrayOf(*permissions) copies the out-projected array into a plain Array<String> for
        // ComboForUnity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ComboForUnity.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ComboForUnity.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && (runtimeDirector.isRedirect("72c4d7e1", 2))) {
            runtimeDirector.invocationDispatch("72c4d7e1", 2, this, savedInstanceState)
            return
        }

        // The started flag is set before super.onCreate, so it is set even when the
        // duplicate-launch check below finishes at once.
        Settings.setStarted(true)
        super.onCreate(savedInstanceState)
        // A launcher intent reaching a non-root task means the app is already running
        if (!isTaskRoot) {
            val intent = intent
            // Only a MAIN action with the LAUNCHER category ends the activity here; other intents
            // arriving in a non-root task still show the splash.
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                finish()
                return
            }
        }
        // Orientation events stay off until the agreement returns code 5, where
        // showTorviNorUserAgreement turns them back on.
        setMEnableCallOrientationEventListener(false)
        this.binding = AnimatedDialogView.inflate(getLayoutInflater())
        setContentView(this.binding.getRoot())
        // Instant launch hides the background and logo so that startFadeInAnimation and
        // startFadeOutAndSignalReady can raise them from 0 to 1.
        if (AppConfig.module_instantLaunch) {
            this.binding.backgroundView.setAlpha(0.0F)
            this.binding.logoView.setAlpha(0.0F)
        }
        SoraLog.debug("SplashActivity onCreate: begin check exam env")

        // The rest of startup waits for the environment check. Its callback marks the check done,
        // hands this activity to the login manager and comboCompact, then queues
        // postCheckComplete.
        AppInitializer.checkEnvVersion {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("-1e7a41d4", 0))) {
                runtimeDirector2.invocationDispatch("-1e7a41d4", 0, this, *EmptyArgs.EMPTY)
                return@checkEnvVersion
            }
            SoraLog.debug("SplashActivity onCreate: checkDispatchEnvVersion complete")
            AppInitializer.setEnvVersionChecked(true)
            SdkLoginManager.instance.onCreate(this)
            ServiceLocator.comboCompact?.updateActivity(this)
            // getBinding reads binding through the companion, and that read can itself be
            // redirected.
            val contentView = getBinding(this).contentView
            // Posting runs the agreement flow on a later pass of the main loop instead of inside
            // the check callback.
            contentView.post { postCheckComplete(this) }
        }
    }


    public fun showTorviNorUserAgreement() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && (runtimeDirector.isRedirect("72c4d7e1", 5))) {
            runtimeDirector.invocationDispatch("72c4d7e1", 5, this, *EmptyArgs.EMPTY)
            return
        }

        SoraLog.debug("SplashActivity: showTorviNorUserAgreement, begin call UserAgreement")
        // Code 5 counts as agreed: the current version name is saved as the accepted one, logging
        // is turned off, the device id is refreshed, orientation events come back on, combo is
        // initialised and the post-agreement init runs. Any other code ends the app through
        // restartApp 300 ms later.
        checkUserAgreement({ code, msg ->
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("-59fd3820", 0))) {
                runtimeDirector2.invocationDispatch("-59fd3820", 0, this, code, msg)
                return@checkUserAgreement
            }
            if (code == 5) {
                SoraLog.debug("Call torviNor realInit")
                val spName = SPUtils.SpName.SP_TABLE_COMMON
                SPUtils.getPreferences(spName).putString2(
                    "comm_app_first_run_dia_agree_new",
                    AppContext.getVersionName()
                )
                Logger.getInstance().setEnabled(false)
                TrackHelper.updateDeviceId(this@SplashActivity)
                setMEnableCallOrientationEventListener(true)
                enableOrientationEventListener()

                // Overseas builds use the app's language code lowercased with the root locale, so
                // an input of "en-US" becomes "en-us". Other builds use the fixed "zh-CN"
                // lowercased.
                val languageCode: String = when (AppConfig.isOversea) {
                    true -> LanguageUtils.getLanguageCode(this@SplashActivity).lowercase(Locale.ROOT)
                    else -> "zh-CN".lowercase(Locale.getDefault())
                }

                // The agreement web page language comes from the system language, apart from
                // languageCode, and is passed to combo through extParams.
                val systemLanguageStandardCode =
                    LanguageUtils.getSystemLanguageStandardCode(this@SplashActivity, true)
                val userAgreementWebLanguage = systemLanguageStandardCode.lowercase(Locale.ROOT)
                val extParams = mapOf(
                    "userAgreementWebLanguage" to userAgreementWebLanguage
                )
                SoraLog.debug("MHYCombo.init: sdkEnv = ${RuntimeConfigManager.getConfig().miHoYoSdkEnv}, lang = ${languageCode}, extParams = ${extParams}")

                MHYCombo.init(
                    RuntimeConfigManager.getConfig().miHoYoSdkEnv,
                    "hk4e_global",
                    languageCode,
                    extParams
                )
                // realInit is skipped when accountModule() returns null. Nothing below reads the
                // callback's outcome, so callInitAfterAgreement runs whatever realInit reports.
                MHYCombo.accountModule()?.realInit(object : IAccountModule.IAccountModuleInitCallback {
                    override fun onSuccess(message: String) {
                        val runtimeDirector3 = m__m
                        if (runtimeDirector3 != null && (runtimeDirector3.isRedirect(
                                "3070546d",
                                1
                            ))
                        ) {
                            runtimeDirector3.invocationDispatch("3070546d", 1, this, message)
                            return
                        }
                        // A missing device id or fingerprint is stored as an empty string, so
                        // WalletDataCenter gets non-null uid and token values.
                        var deviceId = MHYCombo.info()?.deviceId
                        if (deviceId == null) {
                            deviceId = ""
                        }
                        WalletDataCenter.setUid(deviceId)
                        val branoMexProxy = BranoMexProxy.getInstance()
                        var deviceFingerprint =
                            if (branoMexProxy == null) null else branoMexProxy.deviceFingerprint
                        if (deviceFingerprint == null) {
                            deviceFingerprint = ""
                        }

                        WalletDataCenter.setToken(deviceFingerprint)
                    }

                    override fun onFailed(code: Int, e: Exception) {
                        val runtimeDirector3 = m__m
                        if (runtimeDirector3 != null && (runtimeDirector3.isRedirect(
                                "3070546d",
                                0
                            ))
                        ) {
                            runtimeDirector3.invocationDispatch(
                                "3070546d",
                                0,
                                this,
                                Integer.valueOf(code),
                                e
                            )
                        }
                    }
                })
                SPUtils.getPreferences(spName).putString2(
                    "comm_app_first_run_dia_agree_new",
                    AppContext.getVersionName()
                )
                Logger.getInstance().setEnabled(false)
                TrackHelper.updateDeviceId(this@SplashActivity)
                callInitAfterAgreement(this@SplashActivity)
            } else {
                mainHandler.postDelayed({ restartApp(this@SplashActivity) }, 300L)
            }
        })
    }

    /**
     * Reports the agreement outcome as checkCallback(code, message). Overseas builds skip the
     * dialog and report 5 with "oversea" at once, on the caller's thread. Other builds let
     * SdkLoginManager show the agreement and pass on its code, which showTorviNorUserAgreement
     * treats as agreed only when it equals 5.
     */
    public fun checkUserAgreement(checkCallback: (Int, String) -> Unit) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && (runtimeDirector.isRedirect("72c4d7e1", 6))) {
            runtimeDirector.invocationDispatch("72c4d7e1", 6, this, checkCallback)
        } else if (AppConfig.isOversea) {
            SoraLog.debug("It's oversea , no need to show UserAgreement before login")
            checkCallback.invoke(5, "oversea")
        } else {
            SdkLoginManager.instance.callUserAgreement(
                this@SplashActivity,
                checkCallback
            )
        }
    }

    /**
     * Runs after the agreement is accepted. It preloads news, runs the post-agreement app init,
     * passes the channel to attribution, then plans the move to the main activity in one of three
     * ways chosen by AppConfig. It returns early if the activity is already finishing.
     */
    fun initAfterUserAgreement() {
        val runtimeDirector = m__m
        if (!(runtimeDirector != null && (runtimeDirector.isRedirect("72c4d7e1", 7)))) {
            if (isFinishing) {
                return
            } else {
                BannerManager.loadNews(this, true)
                SoraLog.debug("SplashActivity call initAfterUserAgreement")
                AppInitializer.initAfterUserAgreement(getApplication(), false)
                val infoOrNull = ApkInfoUtils.getApkInfo(this)
                // When getApkInfo returns null, or the channel is null, a fixed default channel is
                // used for both CPS arguments.
                val cpsStr = infoOrNull?.getChannel() ?: "examplecorp"

                MHYCombo.attributionModule()?.setCpsInfo(cpsStr, cpsStr)
                // mainTask opens the main activity with no transition animation and then finishes
                // the splash, so Back does not return here.
                val mainTask: () -> Unit = mainTask@{
                    val runtimeDirector2 = m__m
                    if (runtimeDirector2 != null && (runtimeDirector2.isRedirect(
                            "7c87d9a6",
                            0
                        ))
                    ) {
                        runtimeDirector2.invocationDispatch("7c87d9a6", 0, this, *EmptyArgs.EMPTY)
                        return@mainTask
                    }

                    SoraLog.debug("SplashActivity: MiHoYoCloudMainActivity.start")
                    MiHoYoCloudMainActivity.start(this@SplashActivity)
                    overridePendingTransition(0, 0)
                    finish()
                }
                if (AppConfig.module_instantLaunch) {
                    // Wait until the splash fade-in animation has finished
                    readyLiveData.observe(this) { ready ->
                        val runtimeDirector2 = m__m
                        if (runtimeDirector2 != null && (runtimeDirector2.isRedirect(
                                "79f7d45b",
                                0
                            ))
                        ) {
                            runtimeDirector2.invocationDispatch(
                                "79f7d45b",
                                0,
                                this,
                                ready
                            )
                            return@observe
                        }

                        // The observer is tied to this activity's lifecycle and only receives
                        // values while the activity is at least started. A false value leaves the
                        // splash in place.
                        if (ready) {
                            mainTask.invoke()
                        }
                    }
                } else if (AppConfig.module_speedUpStart) {
                    mainTask.invoke()
                } else {
                    // Keep the splash visible for about two seconds since attach, at least 500 ms
                    val startUpCost =
                        System.currentTimeMillis() - CloudApplication.app.mTimeOfAttachBase
                    SoraLog.debug("SplashActivity: startUpCost : $startUpCost")
                    // The delay is max(2000 − startUpCost, 500). A cost of 1200 ms waits 800 ms; a
                    // cost of 1800 ms would give 200, which is raised to 500. mainTask runs
                    // through runStartBlock so that step can be redirected too.
                    mainHandler.postDelayed({
                        runStartBlock(
                            mainTask
                        )
                    }, (2000 - startUpCost).coerceAtLeast(500L))
                }
                return
            }

        } else {
            runtimeDirector.invocationDispatch("72c4d7e1", 7, this, *EmptyArgs.EMPTY)
        }
    }

    /**
     * Holds the redirect hook m__m shared by all instances, plus static helpers that take the
     * activity as an argument; each helper checks the hook under its own index before running its
     * body.
     */
    companion object {

        /**
         * While this is null every isRedirect check is skipped and the local bodies run.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        private fun callInitAfterAgreement(splashActivity: SplashActivity) {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && runtimeDirector2.isRedirect("72c4d7e1", 14)) {
                runtimeDirector2.invocationDispatch("72c4d7e1", 14, null, splashActivity)
            } else {
                splashActivity.initAfterUserAgreement()
            }
        }

        private fun callShowTorviNorUserAgreement(splashActivity: SplashActivity) {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("72c4d7e1", 13))) {
                runtimeDirector2.invocationDispatch("72c4d7e1", 13, null, splashActivity)
            } else {
                splashActivity.showTorviNorUserAgreement()
            }
        }

        private fun getBinding(splashActivity: SplashActivity): AnimatedDialogView {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("72c4d7e1", 12))) {
                return runtimeDirector2.invocationDispatch(
                    "72c4d7e1",
                    12,
                    null,
                    splashActivity
                ) as AnimatedDialogView
            } else {
                return splashActivity.binding
            }
        }

        private fun getReadyLiveData(splashActivity: SplashActivity): MutableLiveData<Boolean> {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("72c4d7e1", 15))) {
                return runtimeDirector2.invocationDispatch(
                    "72c4d7e1",
                    15,
                    null,
                    splashActivity
                ) as MutableLiveData<Boolean>
            } else {
                return splashActivity.readyLiveData
            }
        }

        /**
         * Queued on the content view after the environment check; it starts the agreement flow.
         */
        private fun postCheckComplete(splashActivity: SplashActivity) {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("-1e7a41d4", 1))) {
                runtimeDirector2.invocationDispatch(
                    "-1e7a41d4",
                    1,
                    null,
                    splashActivity
                )
            } else {
                callShowTorviNorUserAgreement(splashActivity)
            }
        }

        /**
         * Ends the process through the activity's exitApp extension when the agreement was not
         * accepted.
         */
        private fun restartApp(splashActivity: SplashActivity) {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("-59fd3820", 1))) {
                runtimeDirector2.invocationDispatch("-59fd3820", 1, null, splashActivity)
            } else {
                splashActivity.exitApp()
            }
        }

        private fun runStartBlock(block: () -> Unit) {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("72c4d7e1", 11))) {
                runtimeDirector2.invocationDispatch("72c4d7e1", 11, null, block)
            } else {
                block()
            }
        }

        /**
         * Fades the background from 0 to 1 over 250 ms and starts the logo fade 150 ms later, so
         * the two overlap by 100 ms. Readiness is signalled about 150 + 250 = 400 ms after this
         * starts, so about 500 ms after window attach.
         */
        private fun startFadeInAnimation(splashActivity: SplashActivity) {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("72c4d7e1", 10))) {
                runtimeDirector2.invocationDispatch("72c4d7e1", 10, null, splashActivity)
            } else {
                val animator = ObjectAnimator.ofFloat(
                    splashActivity.binding.backgroundView,
                    "alpha",
                    *floatArrayOf(0.0f, 1.0f)
                )
                animator.setDuration(250L)
                animator.start()
                splashActivity.binding.logoView.postDelayed(
                    {
                        startFadeOutAndSignalReady(
                            splashActivity
                        )
                    }, 150L
                )
            }
        }

        /**
         * Raises the logo alpha from 0 to 1 over 250 ms. Its AnimationEndListener posts true to
         * readyLiveData when the fade ends.
         */
        private fun startFadeOutAndSignalReady(splashActivity: SplashActivity) {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("72c4d7e1", 9))) {
                runtimeDirector2.invocationDispatch("72c4d7e1", 9, null, splashActivity)
            } else {
                val animator = ObjectAnimator.ofFloat(splashActivity.binding.logoView, "alpha", *floatArrayOf(0.0f, 1.0f))
                animator.setDuration(250L)
                animator.addListener(AnimationEndListener(splashActivity))
                animator.start()
            }
        }

        /**
         * Starts the splash from the given context with an explicit intent that carries no extras
         * or flags.
         */
        fun start(context: Context) {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("3a751de9", 0))) {
                runtimeDirector2.invocationDispatch("3a751de9", 0, this, context)
            } else {
                context.startActivity(Intent(context, SplashActivity::class.java))
            }
        }
    }

    /**
     * Turns the end of the logo fade into the readiness signal. Only onAnimationEnd has a local
     * body; the other callbacks do nothing unless redirected. It has its own m__m, separate from
     * the activity's.
     */
    private class AnimationEndListener(private val activity: SplashActivity) :
        Animator.AnimatorListener {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onAnimationRepeat(animator: Animator) {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("650672f6", 0))) {
                runtimeDirector2.invocationDispatch("650672f6", 0, this, animator)
            }
        }

        override fun onAnimationEnd(animator: Animator) {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("650672f6", 1))) {
                runtimeDirector2.invocationDispatch("650672f6", 1, this, animator)
            } else {
                // postValue hands the value to the main thread, so observers get it on a later
                // pass of the main loop. getReadyLiveData lets this read be redirected as well.
                getReadyLiveData(activity).postValue(true)
            }
        }

        override fun onAnimationCancel(animator: Animator) {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("650672f6", 2))) {
                runtimeDirector2.invocationDispatch("650672f6", 2, this, animator)
            }
        }

        override fun onAnimationStart(animator: Animator) {
            val runtimeDirector2 = m__m
            if (runtimeDirector2 != null && (runtimeDirector2.isRedirect("650672f6", 3))) {
                runtimeDirector2.invocationDispatch("650672f6", 3, this, animator)
            }
        }
    }
}
