package net.jalvovia.monitor

import com.landaren.zennorio.commonlib.bean.QueueNewsListBean
import com.landaren.zennorio.commonlib.bean.QueueNewsReqBody
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.net.ApiType
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The news rows of the queue dialog, home page, float view and store page, by type. */
interface QueueNewsApi {

    @Headers(ApiType.CLOUD_URL_NAME)
    @POST("/gamer/api/getQueueNews")
    fun getQueueNews(@Body body: QueueNewsReqBody = QueueNewsReqBody()): Observable<BaseEntity<QueueNewsListBean>>
}
