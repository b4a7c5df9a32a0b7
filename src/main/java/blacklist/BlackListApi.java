/*
 * Retrofit service whose one call returns the forbidden-user info, wrapped in BaseEntity, as an
 * RxJava Observable.
 */
package blacklist;

import io.reactivex.Observable;

import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.landaren.zennorio.commonlib.http.entity.BaseEntity;
import com.landaren.zennorio.interfaces.blacklist.BlackListInfo;

import org.jetbrains.annotations.NotNull;

/**
 * @desc: 黑名单信息查询
 */
public interface BlackListApi {
    /**
     * Takes no body or parameters, and the urlname header is sent with every request.
     */
    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/getUserForbiddenInfo")
    @NotNull
    Observable<BaseEntity<BlackListInfo>> getUserForbiddenInfo();
}
