/*
 * Reads a pre-queue switch response and clears the canSwitch flag when the response data says the
 * switch is off.
 */
package V3

import app.log.SoraLog
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.gamecloud.playcenter.bean.PreQueueSwitchResp
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Ref

/**
 * 排队开关处理
 */
class PreQueueSwitchHandler(
    private val canSwitch: Ref.BooleanRef,
) : (BaseBean<PreQueueSwitchResp>) -> Unit {

    companion object {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(response: BaseBean<PreQueueSwitchResp>) {
        handleSwitchResponse(response)
    }

    fun handleSwitchResponse(response: BaseBean<PreQueueSwitchResp>) {
        if (runtimeDirector?.isRedirect("-4007dfb3", 0) == true) {
            runtimeDirector?.invocationDispatch("-4007dfb3", 0, this, response)
            return
        }
        SoraLog.debug("preQueueSwitch: switch = ${response.data?.switch}")
        // Only an explicit false clears the flag; null data or any other value leaves it
        // unchanged, and this handler never sets the flag back to true.
        response.data?.run {
            if (this.switch == false) {
                canSwitch.element = false
            }
        }
    }
}
