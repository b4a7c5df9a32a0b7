/*
 * Reports uncaught exceptions: open saves the previous default handler and installs one that calls
 * reportCrash. While open, reportCrash shows a toast and unwraps WrappedException. It then builds
 * a WolfExceptionInfo with the stack trace, time and current activity, and hands it to
 * WolfStorage.saveAndNotify. The previous handler runs only when LogoutEvent contains the thread's
 * id, so other crashes stop here. close only clears the flag; the installed handler stays and
 * returns at once.
 */
package wolf.monitor

import android.content.Context
import app.monitor.WolfMonitor
import res.AppRes
import app.storage2.WolfStorage
import app.wolf.FeatureCatalog
import app.wolf.WolfFeatureController
import app.wolf.WolfLog
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.wolf.base.entities.WolfExceptionInfo
import app.input.LogoutEvent
import runtime.support.TimeFormat

/**
 * 捕获未处理的异常并上报
 */
internal class CrashHandler(
    private var bOpen: Boolean = false
) : WolfFeatureController {

    /**
     * 弹出提示并保存异常信息; 如果线程在 LogoutEvent 中, 再交给原来的异常处理器.
     * WrappedException 上报的是它的 cause.
     */
    fun reportCrash(e: Throwable, thread: Thread, originHandler : Thread.UncaughtExceptionHandler? = null){
        if (!isOpen()){//如果这里你没有Open,不监听就return
            return
        }
        var wolfEx = e is WrappedException
        var tips = getApplication().resources.getString(AppRes.AppStrings.wolf_exception_toast)
        TimeFormat.showToast(tips, WolfMonitor.getApplication())
        if (!wolfEx){
            Thread.sleep(1000)
        }
        // For example, a WrappedException around an IOException is stored as the IOException; a
        // WrappedException with no cause is stored as itself.
        val exception = if (wolfEx) e.cause ?: e else e
        // From the installed handler this is the crashing thread, since the JVM runs the handler
        // on that thread.
        val crashMsg = Thread.currentThread().name
        val wolfExceptionInfo = buildCrashInfo(exception, crashMsg)
        WolfStorage.saveAndNotify(wolfExceptionInfo)
        if (LogoutEvent.contains(thread.id)){
            if (!wolfEx){
                Thread.sleep(1500)
            }
            // The original, still-wrapped exception is passed on; with no earlier handler nothing
            // more happens.
            originHandler?.uncaughtException(thread,e)
        }
    }

    fun buildCrashInfo(e : Throwable, threadName : String) : WolfExceptionInfo{
        return WolfExceptionInfo().apply {
            crashTraceStr = WolfLog.stackTraceToString(e)
            exceptionName = e.javaClass.name
            simpleMessage = e.message?:""
            this.threadName = threadName
            time = System.currentTimeMillis()
            pageName = WolfMonitor.getCurrentActivityName()
        }
    }

    override fun setOpen(bOpen : Boolean) {
        this.bOpen = bOpen
    }

    /**
     * 保存原来的默认异常处理器, 再把自己设为默认的 UncaughtExceptionHandler
     */
    override fun open(context: Context) {
        var originalHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            reportCrash(e, thread, originalHandler)
        }
        setOpen(true)
    }

    override fun getFeature(): WolfFeatureController.Feature {
        return FeatureCatalog.isClosable
    }

    override fun isOpen(): Boolean {
        return bOpen
    }



    override fun close() {
        setOpen(false)
    }
}
