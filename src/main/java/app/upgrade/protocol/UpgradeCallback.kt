package app.upgrade.protocol

import app.upgrade.UpdateListener
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean
import lifecycle.Action

/**
 * What the upgrade presenter tells its view, and the requests the view sends it.
 */
interface UpgradeCallback {
    /** The latest release, for a check a listener waits on. */
    fun onLatestRelease(bean: LatestReleaseBean, listener: UpdateListener?)

    /** The latest release from a background check, which only marks the settings entry. */
    fun showRedDot(bean: LatestReleaseBean)

    fun onBeanReceived(bean: BaseBean<Any>)

    fun notifyFailed(listener: UpdateListener?)

    class CheckUpgradeRequest : Action

    class UpgradeStartRequest(val listener: UpdateListener?) : Action

    class ReportStrategyRequest(val strategy: ReportStrategyVoBean) : Action

    class AgreeCheckRequest : Action
}
