/*
 * Receives a boolean result and passes it as the third argument of
 * EnqueueTaskHelper.dispatchToNode, along with the bound activity, queue info and launch info,
 * unless runtimeDirector redirects the call.
 */
package V3

import android.app.Activity
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class EnqueueResultHandler(
    private val activity: Activity,
    private val info: DispatchQueueInfo,
    private val launchInfo: LaunchInfo
) : (Boolean) -> Unit {

    companion object {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(p: Boolean) {
        if (runtimeDirector?.isRedirect("63586b32", 0) == true) {
            runtimeDirector?.invocationDispatch("63586b32", 0, this, p)
            return
        }
        EnqueueTaskHelper.dispatchToNode(activity, info, p, launchInfo)
    }
}
