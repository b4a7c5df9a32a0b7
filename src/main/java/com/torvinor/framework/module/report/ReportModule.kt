/*
 * Connects the report feature to the combo framework: `init` prepares event storage and the two
 * workers, and string-named calls arrive through the nested `Dispatcher`. Event and info JSON are
 * passed unchanged to `ReportHandler`.
 */
package com.torvinor.framework.module.report

import android.app.Application
import com.torvinor.framework.module.report.db.ReportEventDao
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import org.json.JSONObject

@ComboModule(dispatchPath = "report", moduleName = "ReportModule")
object ReportModule : IComboModuleInterfaceRoot {

    val moduleVersion: String
        get() = "1.0.0"

    /**
     * The DAO is given the application first, before either worker starts. Calling
     * `ReportWorker.init()` also runs that object's initializer, which starts its handler thread.
     */
    override fun init(context: Application) {
        ReportEventDao.init(context)
        PersistenceWorker.init()
        ReportWorker.init()
    }


    /**
     * The funcName must match the `"report_event"` branch in `Dispatcher.invoke`. The raw string,
     * which may be null, is forwarded without parsing.
     */
    @ComboInvoke(funcName = "report_event")
    fun reportEvents(eventJson: String?) {
        ReportHandler.instance.reportEvent(eventJson)
    }

    override fun setEnvironment(enable: Int) {
        ReportHandler.instance.setReportEnable()
    }

    @ComboInvoke(funcName = "set_info")
    fun setInfo(infoJson: String?) {
        ReportHandler.instance.setInfo(infoJson)
    }

    override fun setLanguage(lang: String) {
    }


    @ComboDispatcher(dispatchPath = "report", moduleName = "ReportModule")
    internal object Dispatcher : IComboDispatcher {

        /**
         * A null params value becomes an empty string. The `JSONObject` built here is not kept, so
         * the call goes ahead with the raw string whether or not it parses.
         */
        override fun invoke(functionName: String, _params: String?, callbackId: Int) {
            val params = _params ?: ""
            try {
                JSONObject(params)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "report_event" -> ReportModule.reportEvents(params)
                "set_info" -> ReportModule.setInfo(params)
                else -> {
                    // A negative callbackId means the caller expects no callback, so an unknown
                    // name is then silently ignored.
                    if (callbackId >= 0) {
                        DefaultInvokeCallback(callbackId, "", "")
                            .callback(IInvokeCallback.INVOKE_NO_SUCH_METHOD, "no such method: $functionName found in combo.")
                    }
                }
            }
        }

        /**
         * No function returns a value synchronously here. Every name gets a JSON error with ret
         * `"-10"`, the function name and this dispatcher's class name.
         */
        override fun invokeReturn(functionName: String, _params: String?): String {
            val params = _params ?: ""
            try {
                JSONObject(params)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                else -> return """{"ret":"-10","msg":"no such method: $functionName found in ${Dispatcher::class.java.name}"}"""
            }
        }
    }
}
