/*
 * Singleton error callback that logs a throwable's message at debug level and does nothing else,
 * so the error is neither rethrown nor reported further.
 */
package V3

import app.log.SoraLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object SpeedRetestErrorLogger : (Throwable) -> Unit {

    @JvmStatic
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke(it: Throwable) {
        if (runtimeDirector?.isRedirect("5ecf532b", 0) == true) {
            runtimeDirector?.invocationDispatch("5ecf532b", 0, this, it)
            return
        }
        SoraLog.debug("singleMachineRoomEnqueueSpeedRetest error: ${it.message}")
    }
}
