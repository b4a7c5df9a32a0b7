/*
 * Singleton that keeps the active WolfConfig2, starts LorraTixKernel with options built from it,
 * and forwards page-opening and current-activity queries to the kernel. Until init runs, config
 * holds a default WolfConfig2. init passes the kernel a callback that opens QuickPage, then
 * registers lifecycle handling. createDebugTabs builds the debug tab list from application
 * resources.
 */
package lorratix

import android.app.Activity
import android.app.Application
import android.view.View
import app.debug.pages.ExceptionLogPage
import app.debug.pages.HttpLogPage
import app.debug.pages.QuickPage
import app.wolf.WolfLog
import wolfconfig.DebugPageItem
import app.wolf.config.WolfConfig2
import app.wolf.kernel.LorraTixKernelOptions
import res.AppRes
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.wolf.ui.LorraTixKernel

object LorraTixManager {

    /**
     * Default instance, replaced by init.
     */
    var config: WolfConfig2 = WolfConfig2()

    fun init(application: Application, config: WolfConfig2) {
        this.config = config
        // The trailing callback opens QuickPage whenever the kernel invokes it. Once the app comes
        // to the foreground the kernel shows its floating ball.
        LorraTixKernel.initialize(
            application, LorraTixKernelOptions(
                application,
                config.kernelConfig(),
            ) {
                // 打开快捷页面
                LorraTixKernel.openPage(QuickPage::class.java)

            }
        )
        // Called after initialize so lifecycle registration happens once the kernel has its
        // options.
        LorraTixKernel.registerLifecycle()
        WolfLog.log("LorraTix init success!!")
    }

    /**
     * Takes a View class, not an Activity class, and hands it with the optional data to the
     * kernel.
     */
    fun openPage(activityClazz: Class<out View>?, data: Any? = null) {
        LorraTixKernel.openPage(activityClazz, data)
    }

    /**
     * 调试页面的 Tab 列表
     */
    internal fun createDebugTabs(application: Application): ArrayList<DebugPageItem> {
        // Adds two tabs in fixed order: network log first, then exception log. Titles come from
        // getApplication() resources, not from the parameter.
        val result = ArrayList<DebugPageItem>()
        result.add(
            DebugPageItem(
                getApplication().resources.getString(AppRes.AppStrings.wolf_net_title),
                AppRes.AppDrawables.wolf_icon_http,
                HttpLogPage::class.java
            )
        )
        result.add(
            DebugPageItem(
                getApplication().resources.getString(AppRes.AppStrings.wolf_exception_title3),
                AppRes.AppDrawables.wolf_icon_exception,
                ExceptionLogPage::class.java
            )
        )
        return result
    }

    fun getCurrentActivity(): Activity? {
        // Null when the kernel has no current activity or its reference yields null.
        return LorraTixKernel.currentActivity?.get()
    }
}
