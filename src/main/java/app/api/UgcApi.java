package app.api;

import com.landaren.gamecloud.playcenter.bean.PaasGameDispatchRequestBody;
import com.landaren.gamecloud.playcenter.bean.PaasGameDispatchResp;
import com.landaren.gamecloud.playcenter.entity.BitrateConfig;
import com.landaren.zennorio.commonlib.http.entity.BaseEntity;
import com.landaren.zennorio.interfaces.router.BaseBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The stream's settings for a launch: the bitrate gears for a screen, and the dispatch of a game on
 * the streaming platform.
 */
public interface UgcApi {

    /** screen is the screen's size, width x height. */
    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getBitrateConfig")
    Observable<BaseEntity<BitrateConfig>> getBitrateConfig(@Query("screen") String screen);

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/paasGameDispatch")
    Observable<BaseBean<PaasGameDispatchResp>> paasGameDispatch(@Body PaasGameDispatchRequestBody body);
}
