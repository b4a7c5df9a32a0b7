package api

import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.RequestBean
import com.landaren.sora.sdk.abtest.bean.ResponseBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The A/B test service: the experiment results for the registered experiments of one device.
 */
interface AbTestApi {
    @POST("data_abtest_api/config/experiment/list")
    fun fetchExperimentList(@Body request: RequestBean): Call<ResponseBean<ArrayList<AbTestBean>>>
}
