package app.upgrade.model

import app.net.ServiceLocator
import app.netcall.CloudApi
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean
import io.reactivex.Observable

/** The upgrade server's calls: the latest release and the strategy reports. */
class UpgradeModel {

    fun getLatestRelease(): Observable<LatestReleaseBean>? =
        ServiceLocator.create(CloudApi::class.java).latestRelease

    fun reportStrategy(bean: ReportStrategyVoBean): Observable<BaseBean<Any>>? =
        ServiceLocator.create(CloudApi::class.java).reportStrategyData(bean)
}
