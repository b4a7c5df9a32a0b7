/*
 * Retrofit service interface for HTTP endpoints, where each method returns a cold RxJava
 * Observable, so no request is sent until something subscribes. Every method sends a literal
 * urlname request header with one of three values. Paths that begin with a slash resolve from the
 * host root, while the others resolve under the base URL's path.
 */
package app.netcall;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.landaren.zennorio.bean.AnnouncementInfo;
import com.landaren.zennorio.bean.DotMessageData;
import com.landaren.zennorio.bean.ExamVersionBean;
import com.landaren.zennorio.bean.GameLoginBean;
import com.landaren.zennorio.bean.RedDotResp;
import com.landaren.zennorio.bean.UIConfig;
import com.landaren.zennorio.commonlib.bean.AppMaintenanceBean;
import com.landaren.zennorio.commonlib.bean.BaseBean;
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean;
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CloudApi {

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/login")
    @NotNull
    public Observable<BaseBean<GameLoginBean>> login();

    /**
     * There is no leading slash here, so unlike the /gamer paths this one is appended to the base
     * URL's path rather than replacing it.
     */
    @GET("ptolemaios_api/api/getLatestRelease")
    @NotNull
    @Headers("urlname:API_UPGRADE")
    public Observable<LatestReleaseBean> getLatestRelease();

    /**
     * Retrofit's converter serializes the data object as the request body.
     */
    @Headers("urlname:API_UPGRADE")
    @POST("ptolemaios_api/api/reportStrategyData")
    @NotNull
    public Observable<BaseBean<Object>> reportStrategyData(@Body @NotNull ReportStrategyVoBean data);

    /**
     * Each argument becomes a URL query parameter. Retrofit drops a parameter whose value is null,
     * so country and lrsag may be left out, while level is a primitive and is always sent.
     */
    @Headers("urlname:API_ANNOUNCEMENT")
    @GET("common/clgm_global/announcement/api/getAlertAnn")
    @NotNull
    public Observable<BaseBean<RedDotResp>> getAlertAnnouncement(@Query("game") @NotNull String game,
                                                                 @Query("game_biz") @NotNull String gameBiz,
                                                                 @Query("region") @NotNull String region,
                                                                 @Query("platform") @NotNull String platform,
                                                                 @Query("bundle_id") @NotNull String bundleId,
                                                                 @Query("lang") @NotNull String lang,
                                                                 @Query("uid") @NotNull String uid,
                                                                 @Query("level") int level,
                                                                 @Nullable @Query("country") String country,
                                                                 @Nullable @Query("lrsag") Integer lrsag);

    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getAnnouncementInfo")
    @NotNull
    public Observable<BaseBean<AnnouncementInfo>> getAnnouncementInfo();

    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getExamVersion")
    @NotNull
    public Observable<BaseBean<ExamVersionBean>> getExamVersion(
            @Query("client_type") int type, @Query("version") @NotNull String version
    );

    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getUIConfig")
    @NotNull
    public Observable<BaseBean<UIConfig>> getUiConfig(@Query("height") int height, @Query("width") int width,
                                                     @Query("type") int type);

    /**
     * Unlike the other calls, this response is not wrapped in BaseBean, and the converter maps the
     * body to a plain Object.
     */
    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/dotMessage")
    @NotNull
    public Observable<Object> sendDotMessage(@Body @NotNull DotMessageData data);

    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getGlobalApplicationMaintenance")
    @NotNull
    public Observable<BaseBean<AppMaintenanceBean>> getAppMaintenance();
}
