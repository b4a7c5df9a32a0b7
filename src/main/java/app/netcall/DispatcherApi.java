/*
 * Retrofit service with one call: listArea posts a ListAreaRequestBody to a dispatcher path under
 * the host root with the API_CLOUD urlname header, and returns a cold Observable.
 */
package app.netcall;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.landaren.zennorio.commonlib.bean.BaseBean;
import com.landaren.zennorio.main.area.ListAreaRequestBody;
import com.landaren.zennorio.main.area.ListAreaRsp;

import org.jetbrains.annotations.NotNull;

public interface DispatcherApi {

    @POST("/dispatcher/api/listArea")
    @NotNull
    @Headers("urlname:API_CLOUD")
    public Observable<BaseBean<ListAreaRsp>> listArea(@Body @NotNull ListAreaRequestBody request);
}
