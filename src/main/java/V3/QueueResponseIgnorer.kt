/*
 * Accepts a queue response and discards it, unless runtimeDirector redirects the call; as an
 * object, a single instance and a single runtimeDirector serve every caller.
 */
package V3

import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.gamecloud.playcenter.bean.QueueResp
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object QueueResponseIgnorer : (BaseBean<QueueResp>) -> Unit {

    @JvmStatic
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke(response: BaseBean<QueueResp>) {
        handleQueueResponse(response)
    }

    fun handleQueueResponse(response: BaseBean<QueueResp>) {
        if (runtimeDirector?.isRedirect("5ecf532a", 0) == true) {
            runtimeDirector?.invocationDispatch("5ecf532a", 0, this, response)
            return
        }
        // 排队结果不需要关注
    }
}
