/*
 * Sets up the hot-patch runtime once and exposes it as static entry points. init builds the
 * storage, the patch manager and the controller delegate from a SelronexConfig, and sends patch
 * manager events to ReportManager. It then takes one of two paths: a degrade path that installs a
 * local patch, or a crash-detecting path. In the crash-detecting path, after enough early crashes,
 * the main thread blocks while a patch is fetched. Most entry points call ensureInitialized first,
 * so init must run before them.
 */
package selronex

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.crash3.CrashDetectHandler
import app.crash3.DegradeExceptionHandler
import com.landaren.hotfix.runtime.event.SelronexEvent
import selronex.report.ReportManager
import hotfix.delegate.PatchControllerDelegate
import java.io.File
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import log.SelronexLog
import annotations.ApiMarker
import patch.Patch
import patch.PatchManager
import storage.LocalStorage

@SuppressLint("StaticFieldLeak")
object Selronex {

    @Volatile
    private var initialized = false
    private lateinit var mPatchManager: PatchManager
    private lateinit var mStorage: LocalStorage
    private lateinit var mConfig: SelronexConfig

    @ApiMarker
    @JvmStatic
    @Synchronized
    private fun initComponents(config: SelronexConfig) {

        this.initialized = true
        this.mConfig = config

        // controller
        val controller = config.controller
        // The delegate's controller name keys both the local storage and the ReportManager setup.
        val controllerDelegate = PatchControllerDelegate(controller)

        // storage
        mStorage = LocalStorage.targetInstance(config.context, controllerDelegate.getControllerName())

        // manager
        mPatchManager = PatchManager(mStorage)

        // delegate
        controllerDelegate.setStorage(mStorage)
        controllerDelegate.setPatchManager(mPatchManager)

        // reporter
        val reporters = config.reporters
        // This mutates the config's own reporter list, so the delegate gets every report alongside
        // the configured reporters.
        reporters.add(controllerDelegate)
        ReportManager.init(config.context, reporters, controllerDelegate.getControllerName())
        // Maps manager callbacks to report events. On uninstall, reset is called on the shared
        // dispatcher before the event is reported.
        mPatchManager.addListener(object : PatchManager.PatchListener {
            override fun onInstallResult(result: Int) {
                ReportManager.sendToWorker(
                    SelronexEvent.PATCH_INSTALL, "patch install code: $result"
                )
            }

            override fun onUninstall() {
                InstanceHolder.instance.reset()
                ReportManager.sendToWorker(SelronexEvent.PATCH_UNINSTALL, "patch uninstall")
            }

            override fun onRollback() {
                ReportManager.sendToWorker(
                    SelronexEvent.PATCH_DEGRADE_UNINSTALL, "patch degrade"
                )
            }
        })
    }

    @ApiMarker
    @JvmStatic
    @Synchronized
    fun init(config: SelronexConfig) {
        // NoOpIntCallback discards the result of any blocking fetch that checkEarlyCrash triggers.
        init(config, NoOpIntCallback)
    }

    @ApiMarker
    @JvmStatic
    @Synchronized
    fun init(config: SelronexConfig, callback: (Int) -> Unit) {

        // Both init overloads are @Synchronized, so concurrent callers run one at a time. Only the
        // first config takes effect and later calls return here.
        if (initialized) {
            return
        }

        initComponents(config)

        // Degrade path: it replaces the default handler instead of chaining the previous one,
        // installs from local storage, and skips the early-crash check.
        if (config.context == null || !config.enabled) {
            Thread.setDefaultUncaughtExceptionHandler(DegradeExceptionHandler())
            SelronexLog.logVerbose("selronex-os init success.")
            mPatchManager.installFromLocal(config.controller)
            return
        }

        // init crash handler
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Wraps the previous default handler, so it can still be reached, and passes storage and
        // the clamped crashWindow (default 3000 ms).
        val defaultCrashDetectHandler = CrashDetectHandler(defaultExceptionHandler, mStorage, config.crashWindow)
        Thread.setDefaultUncaughtExceptionHandler(defaultCrashDetectHandler)

        // init degrade process
        checkEarlyCrash(config.context, callback)
    }


    /**
     * A null executor leaves threading to the controller. Failures go to FallbackIntCallback,
     * which ignores the code.
     */
    @ApiMarker
    @JvmStatic
    fun initAsync(callback: (Int) -> Unit = DefaultIntCallback) {
        fetchPatch(
            executor = null,
            onSuccess = { res -> callback(res) },
            onFailed = FallbackIntCallback
        )
    }


    /**
     * 拉取补丁，并最多阻塞等待 initTimeout 毫秒；结束后关闭线程池
     */
    fun awaitInitWithTimeout(
        executor: ExecutorService,
        cDown: CountDownLatch,
        callback: (Int) -> Unit
    ) {
        // Both callbacks count the latch down, so the wait ends on success, on failure, or at the
        // timeout, whichever comes first.
        fetchPatch(
            executor = executor,
            onSuccess = SuccessCallback(callback, cDown),
            onFailed = FailureCallback(cDown)
        )
        try {
            // The await result is ignored. With initTimeout 3000, the caller continues after at
            // most 3 s whether or not a patch arrived; with 0 it returns at once.
            cDown.await(mConfig.initTimeout, TimeUnit.MILLISECONDS)
        } finally {
            // shutdown lets an already-submitted task finish but accepts no new ones, so each
            // executor serves a single fetch.
            executor.shutdown()
        }
    }

    class SuccessCallback(
        private val callback: (Int) -> Unit, private val cDown: CountDownLatch
    ) : (Int) -> Unit {
        /**
         * The user callback runs before countDown, so it has finished before a waiting thread
         * resumes within the timeout.
         */
        override fun invoke(res: Int) {
            callback(res)
            cDown.countDown()
        }
    }

    class FailureCallback(private val cDown: CountDownLatch) : (Int) -> Unit {
        /**
         * Reports the failure code before releasing the latch, so the report is queued before the
         * blocked thread resumes.
         */
        override fun invoke(errCode: Int) {
            ReportManager.sendToWorker(
                SelronexEvent.PATCH_INFO, "init blocked and fetch failed: $errCode"
            )
            cDown.countDown()
        }
    }

    /**
     * Serves as initAsync's onFailed and drops the error code.
     */
    object FallbackIntCallback : (Int) -> Unit {
        override fun invoke(errCode: Int) {

        }
    }

    object DefaultIntCallback : (Int) -> Unit {
        override fun invoke(res: Int) {

        }
    }

    object NoOpIntCallback : (Int) -> Unit {
        override fun invoke(res: Int) {

        }
    }

    /**
     * There is no ensureInitialized here, so before init the lateinit access throws
     * UninitializedPropertyAccessException instead of IllegalStateException.
     */
    fun hasPatchedMethod(clz: String, method: String): Boolean {
        return mPatchManager.hasPatchedMethod(clz, method)
    }


    @ApiMarker
    @JvmStatic
    fun installPatch(cacheFile: File): Int {
        ensureInitialized()
        // Returns the manager's install result code for the file, using the configured controller.
        return mPatchManager.installPatch(cacheFile, mConfig.controller)
    }

    @ApiMarker
    @JvmStatic
    fun fetchPatch(
        executor: Executor?, onSuccess: (Int) -> Unit, onFailed: (Int) -> Unit
    ) {
        ensureInitialized()
        class InstallResultHandler : (File) -> Int {
            // Reports the download, installs, then passes the install result, not a download
            // status, to onSuccess and returns it to the controller. It runs on whichever thread
            // the controller invokes it from.
            override fun invoke(file: File): Int {
                ReportManager.report(SelronexEvent.PATCH_DOWNLOAD)
                val result = installPatch(file)
                onSuccess(result)
                return result
            }
        }

        class FailedHandler : (Int) -> Unit {
            override fun invoke(errCode: Int) {
                onFailed(errCode)
            }
        }

        // The controller decides how the executor, possibly null, is used and which handler it
        // calls.
        mConfig.controller.installPatch(executor, InstallResultHandler(), FailedHandler())
    }


    private fun checkEarlyCrash(context: Context?, callback: (Int) -> Unit) {
        ensureInitialized()
        // Without a context there is no storage check and no blocking fetch.
        context ?: return
        val crashCount = mStorage.getInt("selronex_early_crash_cnt")
        // With maxEarlyCrashes 3, a stored count of 3 or more triggers the blocking fetch. The
        // count is reset to 0 first, so the next launch does not block unless the count reaches
        // the limit again.
        if (crashCount >= mConfig.maxEarlyCrashes) {
            mStorage.putInt("selronex_early_crash_cnt", 0)
            // 在主线程队首阻塞，等待补丁拉取结果
            val cdl = CountDownLatch(1)
            val executor = Executors.newSingleThreadExecutor()

            val runnableTask = Runnable { awaitInitWithTimeout(executor, cdl, callback) }
            // Runs on the main thread ahead of already queued messages, so the main thread blocks
            // for up to initTimeout. The fetch itself uses the single-thread executor.
            Handler(Looper.getMainLooper()).postAtFrontOfQueue(runnableTask)

        }
    }


    @ApiMarker
    @JvmStatic
    fun loadPatches() {
        ensureInitialized()
        // Delegates to the manager's rollback after the init check.
        mPatchManager.rollback()
    }

    @ApiMarker
    @JvmStatic
    fun getPatchInfo(): Patch? {
        // There is no init check; returns null when the manager has no current patch.
        return mPatchManager.currentPatch
    }

    @ApiMarker
    @JvmStatic
    fun rollbackPatch() {
        ensureInitialized()
        mPatchManager.uninstallCurrent()
    }

    fun reportApply(cId: String, method: Int) {
        // For deliver info "abc" and method 5 the report text is "abc#5"; with no patch or no
        // match it is "#5".
        val methodInfo = mPatchManager.currentPatch?.findDeliverInfo(cId) ?: ""
        val finalInfo = methodInfo + "#" + method
        ReportManager.sendToWorker(
            SelronexEvent.PATCH_APPLY, finalInfo
        )
    }

    fun ensureInitialized() {
        if (!initialized) {
            throw IllegalStateException("SelronexOS has not init yet, plz call init().")
        }
    }

    /**
     * There is no init check; the stream comes straight from the manager for that class and
     * method.
     */
    fun openPatchStream(clz: String, method: String): InputStream {
        return mPatchManager.openStream(clz, method)
    }
}
