package account.manager

import app.env.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABUserCenterConfigEntity

/** The account SDK's A/B results as the experiment fetch stored them on this device. */
internal object ABTestManager {

    /** Whether the user centre runs its second UI; null while no result is stored. */
    fun getUiV2Flag(): Boolean? = ABUserCenterConfigEntity.loadABTestResult(TorvoVexInfo.appContext)
        ?.let { it.userCenterType == ABUserCenterConfigEntity.UserCenterType.V2 }
}
