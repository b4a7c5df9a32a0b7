/*
 * Forwards ad analytics events to the combo SDK's ad analytics module, unless a hotfix runtime
 * director redirects the call first.
 */
package app.analytics

import android.os.Bundle
import com.landaren.combo.MHYCombo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object AdEventReporter {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    fun logEvent(name: String, args: Bundle?) {
        // A hotfix patch may take over this call.
        val director = runtimeDirector
        if (director != null && director.isRedirect("-649a7e97", 0)) {
            director.invocationDispatch("-649a7e97", 0, this, name, args)
            return
        }
        // When no ad analytics module is available, the event is dropped without any error.
        MHYCombo.adAnalyticsModule()?.run {
            logEvent(name, args)
        }
    }
}
