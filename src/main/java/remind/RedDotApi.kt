package remind

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.net.ApiType
import com.landaren.zennorio.interfaces.remind.RedDotRequest
import com.landaren.zennorio.interfaces.remind.RedDotResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The feedback remind service: which red dots the player has to see. */
interface RedDotApi {

    @Headers(ApiType.FEEDBACK_REMIND_URL_NAME)
    @POST("/common/remind/api/getRedDot")
    fun getRedDot(@Body body: RedDotRequest): Observable<BaseEntity<RedDotResponse>>
}
