package abtest

import android.app.Application
import com.landaren.sora.sdk.abtest.bean.AbTestApi
import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean
import okhttp3.OkHttpClient

/**
 * What the app sees of the A/B test SDK.
 */
interface AbTestFacade {
    fun init(
        application: Application,
        deviceId: String,
        apiHost: AbTestApi,
        expList: List<RegisterExpBean>,
        params: HashMap<String, String>,
        builder: OkHttpClient.Builder?,
        retryCount: Int,
        appId: String?,
        appToken: String?,
        callback: ((List<AbTestBean?>) -> Unit)?
    )

    fun isReady(): Boolean

    fun fetchExperiments(fetchCallback: ((List<AbTestBean?>) -> Unit)?)

    fun getExperimentList(): List<RegisterExpBean>

    fun getExperimentByName(name: String): AbTestBean?

    fun getExperimentById(id: Int): AbTestBean?

    fun getExperimentDataAsync(compared: (RegisterExpBean) -> Boolean, resultCallback: (AbTestBean?) -> Unit)

    fun getLatestExperimentDataAsync(compared: (RegisterExpBean) -> Boolean, resultCallback: (AbTestBean?) -> Unit)

    fun clear()
}
