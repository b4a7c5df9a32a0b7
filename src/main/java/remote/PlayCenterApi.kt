package remote

import com.landaren.gamecloud.playcenter.bean.CGReportData
import com.landaren.gamecloud.playcenter.bean.GetUGCStageInfoResp
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.net.ApiType
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/** The play screen's calls: a UGC level's performance stage, and the client alert codes it reports. */
interface PlayCenterApi {

    @Headers(ApiType.CLOUD_URL_NAME)
    @GET("/gamer/api/getUgcStageInfo")
    fun getUgcStageInfo(@Query("level_id") levelId: String): Observable<BaseEntity<GetUGCStageInfoResp>>

    @Headers(ApiType.CLOUD_URL_NAME)
    @POST("/gamer/api/reportCgData")
    fun reportCgData(@Body body: CGReportData): Observable<BaseEntity<Any>>
}
