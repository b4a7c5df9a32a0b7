/*
 * Sets up the process-wide application: attachBaseContext publishes this instance to the static
 * holders and wires up the router, the wallet currency name, the logger and the foreground
 * tracker. onCreate then loads the native library, installs logging, loads the patch service and
 * runs initOnCreate. Only the main process registers lifecycle tracking, debug tools, the network
 * monitor, the Gson-based JSON parser and the cached runtime config; other processes only
 * initialise the astrolabe monitor. Each method first asks the shared static runtime director
 * whether to hand the call over, and skips its own body when it does. The lifecycle callbacks
 * write the top-activity fields, and the two getters read them.
 */
package com.landaren.zennorio.app

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.util.AppContext
import app.util.JsonConverter
import app.util.JsonParserHolder
import logging.Logger
import config.AppConfig
import com.torvinor.openapi.ComboApplication
import com.google.gson.Gson
import com.landaren.zennorio.commonlib.utils.AppForegroundTracker
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.zennorio.commonlib.utils.isMainProcess
import com.landaren.zennorio.commonlib.utils.setApplication
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.gamecloud.playcenter.ActivityTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.util2.ActivityLifecycleTracker
import app.util2.CurrentActivityHolder
import app.util2.FontApplier
import app.util2.NetworkStateMonitor
import app.util2.isDebugPanelEnabled
import com.landaren.astrolabe.monitor.monitor.Monitor
import app.customize.CustomizeManager
import fenralio.DebugTools
import app.context.ApplicationHolder
import router.Router
import app.web.RuntimeConfigManager
import io.reactivex.plugins.RxJavaPlugins
import app.safemode.SafeModeManager
import service.ServiceLocator
import app.input.WalletDataCenter
import app.shell.AppInitializer
import app.log.LogManager
import app.log.SoraLog
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Type
import Shared.EmptyArgs

class CloudApplication : ComboApplication() {

    companion object {
        /**
         * Shared by every method here and by the anonymous callbacks; while it is null, each
         * method runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Set in attachBaseContext; because it is lateinit, reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var app: CloudApplication
    }

    /**
     * Holds the last activity that was started or resumed, and is cleared only when that same
     * activity is destroyed.
     */
    private var mTopActivity: Activity? = null
    /**
     * Written only when the started or resumed activity is an AppCompatActivity, so it can differ
     * from mTopActivity.
     */
    private var mTopCompatActivity: AppCompatActivity? = null

    /**
     * Wall-clock milliseconds stamped in attachBaseContext after router and wallet setup; the
     * getter and setter are handed to the runtime director under indexes 0 and 1 when it redirects
     * them.
     */
    var mTimeOfAttachBase: Long = 0
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("59ffb7f7", 0)) {
                return (runtimeDirector.invocationDispatch(
                    "59ffb7f7",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                ) as Long)
            } else {
                return field
            }
        }
        set(value: Long) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("59ffb7f7", 1)) {
                runtimeDirector.invocationDispatch("59ffb7f7", 1, this, value)
            } else {
                field = value
            }
        }

    override fun attachBaseContext(newBase: Context?) {
        val runtimeDirector = m__m
        // When the call is redirected, super.attachBaseContext is not called here, so the
        // dispatched code alone decides whether the base context gets attached.
        if (runtimeDirector != null && runtimeDirector.isRedirect("59ffb7f7", 2)) {
            runtimeDirector.invocationDispatch("59ffb7f7", 2, this, newBase)
            return
        }

        super.attachBaseContext(newBase)
        // The static holders are filled right after the base context exists, before any of the
        // calls below that could read them.
        ApplicationHolder.application = this
        app = this
        AppContext.init(this)
        setApplication(this)

        // With the debug panel on, the route table is cleared and reloaded before attaching, so
        // routes are built fresh.
        if (AppConfig.enableDebugPanel) {
            Router.reset()
            Router.load()
        }
        Router.attach(this)
        // The currency name is the device id and the current millisecond time joined by an
        // underscore; for example, id d1 at time 1000 gives d1_1000, so the name differs on each
        // launch.
        WalletDataCenter.setCurrencyName(DevicesUtils.getDeviceId(this) + "_" + System.currentTimeMillis())
        mTimeOfAttachBase = System.currentTimeMillis()

        // Logger output is enabled exactly when isPrivacyAgreed returns false.
        Logger.getInstance().setEnabled(!DevicesUtils.isPrivacyAgreed())
        AppForegroundTracker.init(this)
    }

    override fun onCreate() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("59ffb7f7", 3)) {
            runtimeDirector.invocationDispatch("59ffb7f7", 3, this, *EmptyArgs.EMPTY)
            return
        }

        super.onCreate()
        // System.loadLibrary throws UnsatisfiedLinkError if the native library cannot be found,
        // which ends onCreate before any later step runs.
        System.loadLibrary("damocles")
        SafeModeManager.getInstance().init()
        // Installs the log config only when no printer is registered yet, so a second run does not
        // add a duplicate.
        if (LogManager.getPrinters().isEmpty()) {
            LogManager.install(CGSoraLogConfig())
        }
        // Patch initialisation runs only in the main process and is skipped when no patch service
        // is registered; patchInit is called before load.
        if (isMainProcess()) {
            val svs = ServiceLocator.patchService
            if (svs != null) {
                svs.patchInit(this)
                svs.load()
            }
        }
        // Runs before the CustomizeManager and RichTapManager init, so those see the lifecycle
        // tracking and the JSON parser already set up in the main process.
        initOnCreate()

        CustomizeManager.init(this)
        RichTapManager.init(baseContext)
    }

    private fun initOnCreate() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("59ffb7f7", 4)) {
            runtimeDirector.invocationDispatch("59ffb7f7", 4, this, *EmptyArgs.EMPTY)
            return
        }

        // Registered in every process, unlike the callbacks in the main-process branch below.
        ActivityTracker.instance.registerLifecycleCallbacks()
        if (isMainProcess()) {
            initLifecycleCall(this)
            DebugTools.init(this)
            NetworkStateMonitor.register()
            initJsonParser()
            // The cached config string read with this context is handed to parseLocalConfig;
            // inside this lambda, this is the application, and the redirect receives that
            // application.
            RuntimeConfigManager.readCachedConfig(this) { jsonStr ->
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("5c831305", 0)) {
                    runtimeDirector.invocationDispatch("5c831305", 0, this, jsonStr)
                } else {
                    RuntimeConfigManager.parseLocalConfig(jsonStr)
                }
            }
            SoraLog.info("CloudApplication call initAfterUserAgreement")
            // The true flag is passed only from here; other processes get only the astrolabe
            // initialisation.
            AppInitializer.initAfterUserAgreement(this, true)
        } else {
            AppInitializer.initAstrolabe(this)
        }
        // Global handler for otherwise undelivered errors
        RxJavaPlugins.setErrorHandler { throwable: Throwable? ->
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("5c831306", 0)) {
                runtimeDirector.invocationDispatch("5c831306", 0, this, throwable)
            } else {
                // Setting this handler replaces RxJava's default, which would pass the error to
                // the thread's uncaught exception handler; here the error is reported to the
                // monitor only when the debug panel is enabled and is otherwise dropped.
                if (isDebugPanelEnabled(this)) {
                    Monitor.instance.monitor("rx_undelivered_error", throwable)
                }
            }
        }
    }

    private fun initJsonParser() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("59ffb7f7", 6)) {
            runtimeDirector.invocationDispatch("59ffb7f7", 6, this, *EmptyArgs.EMPTY)
            return
        }

        // Every call builds a new Gson instance, and the fromJson results are cast unchecked to T,
        // so a type mismatch only shows up as a ClassCastException where the caller uses the
        // value; inside this object, this is the converter, not the application.
        JsonParserHolder.setJsonParser(object : JsonConverter {
            override fun toJson(src: Any): String {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("2d98cc31", 0)) {
                    return runtimeDirector.invocationDispatch("2d98cc31", 0, this, src) as String
                } else {
                    return Gson().toJson(src)
                }
            }

            override fun <T> fromJson(json: String, clazz: Class<T>): T {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("2d98cc31", 1)) {
                    return runtimeDirector.invocationDispatch(
                        "2d98cc31",
                        1,
                        this,
                        json,
                        clazz,
                    ) as T
                } else {
                    return Gson().fromJson(json, clazz)
                }
            }

            override fun <T> fromJson(json: String, typeOfT: Type): T {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("2d98cc31", 2)) {
                    return runtimeDirector.invocationDispatch("2d98cc31", 2, this, json, typeOfT) as T
                } else {
                    return Gson().fromJson(json, typeOfT)
                }
            }
        })
    }

    /**
     * Copies the bundled zh-cn.ttf asset into the font directory once, returning early when the
     * file is already there.
     */
    private fun copyAssetFontToSdkPath() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("59ffb7f7", 5)) {
            runtimeDirector.invocationDispatch("59ffb7f7", 5, this, *EmptyArgs.EMPTY)
            return
        }

        try {
            // The file name is appended directly to the returned directory string, so
            // getFontDirectory must return a path ending in a separator for the file to land
            // inside that directory.
            val dir: String = FontApplier.getFontDirectory(this) + "zh-cn.ttf"
            val file = File(dir)
            if (file.exists()) {
                return
            }

            // use closes both the asset stream and the output stream, even when copyTo throws.
            FileOutputStream(file).use { os ->
                getAssets().open("zh-cn.ttf").use { inputStream ->
                    inputStream.copyTo(os)
                }
            }
        } catch (e: Exception) {
            // Any failure is only printed, and the method still returns normally.
            e.printStackTrace()
        }
    }

    private fun initLifecycleCall(application: Application) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("59ffb7f7", 9)) {
            runtimeDirector.invocationDispatch("59ffb7f7", 9, this, application)
            return
        }

        // The callbacks are registered on the given application and update this instance's
        // top-activity fields.
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleTracker() {
            override fun onActivityDestroyed(activity: Activity) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("-7e9db7e8", 2)) {
                    runtimeDirector.invocationDispatch("-7e9db7e8", 2, this, activity)
                } else {
                    // The reference comparison clears the field only when the tracked activity
                    // itself is destroyed, so destroying a background activity leaves it set.
                    if (mTopActivity ==
                            activity) {
                        mTopActivity = null
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("-7e9db7e8", 1)) {
                    runtimeDirector.invocationDispatch("-7e9db7e8", 1, this, activity)
                } else {
                    // Resume also refreshes the shared CurrentActivityHolder, which the started
                    // callback does not do.
                    super.onActivityResumed(activity)
                    mTopActivity = activity
                    // The activity that the debug tools' dialogs are built on.
                    CurrentActivityHolder.getInstance().setActivity(activity)
                    if (activity is AppCompatActivity) {
                        mTopCompatActivity = activity
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("-7e9db7e8", 0)) {
                    runtimeDirector.invocationDispatch("-7e9db7e8", 0, this, activity)
                } else {
                    // Because the field is also set here, it can point at an activity that has
                    // started but not yet resumed.
                    mTopActivity = activity
                    if (activity is AppCompatActivity) {
                        mTopCompatActivity = activity
                    }
                }
            }
        })
    }

    /**
     * Returns null before any activity has started, and after the tracked activity is destroyed.
     */
    fun getTopActivity(): Activity? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("59ffb7f7", 7)) {
            return runtimeDirector.invocationDispatch(
                "59ffb7f7",
                7,
                this,
                *EmptyArgs.EMPTY
            ) as Activity?
        } else {
            return mTopActivity
        }
    }

    /**
     * Returns null until an AppCompatActivity has started.
     */
    fun getTopAppCompatActivity(): AppCompatActivity? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("59ffb7f7", 8)) {
            return runtimeDirector.invocationDispatch(
                "59ffb7f7",
                8,
                this,
                *EmptyArgs.EMPTY
            ) as AppCompatActivity?
        } else {
            return mTopCompatActivity
        }
    }
}
