package app.api;

import com.landaren.gamecloud.playcenter.bean.DispatchResp;
import com.landaren.gamecloud.playcenter.bean.GetNodesInfoReq;
import com.landaren.gamecloud.playcenter.bean.LeaveQueueRequestBody;
import com.landaren.gamecloud.playcenter.bean.ListPingServerRequestBody;
import com.landaren.gamecloud.playcenter.bean.ListPingServerRsp;
import com.landaren.gamecloud.playcenter.bean.MihoyoNodeInfoList;
import com.landaren.gamecloud.playcenter.bean.PaasDispatchRequestBody;
import com.landaren.gamecloud.playcenter.bean.PreDispatchVerifyRequestBody;
import com.landaren.gamecloud.playcenter.bean.PreDispatchVerifyResp;
import com.landaren.gamecloud.playcenter.bean.PreQueueSwitchRequestBody;
import com.landaren.gamecloud.playcenter.bean.PreQueueSwitchResp;
import com.landaren.gamecloud.playcenter.bean.QueueRequestBody;
import com.landaren.gamecloud.playcenter.bean.QueueResp;
import com.landaren.gamecloud.playcenter.bean.StatusCheckResponse;
import com.landaren.zennorio.commonlib.bean.BaseBean;
import com.landaren.zennorio.commonlib.http.entity.BaseEntity;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The cloud-game session calls: ping servers and nodes, dispatch, the queue and leaving it.
 */
public interface PingApi {

    /** The game's status before a launch: its maintenance info while it is under maintenance. */
    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/queryStatus")
    Observable<BaseEntity<StatusCheckResponse>> query_status_cn();

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/listPingServer")
    Observable<BaseEntity<ListPingServerRsp>> listPingServer(@Body ListPingServerRequestBody body);

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/getNodesInfo")
    Observable<BaseEntity<MihoyoNodeInfoList>> getNodesInfo(@Body GetNodesInfoReq body);

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/preDispatchVerify")
    Observable<BaseBean<PreDispatchVerifyResp>> preDispatchVerify(@Body PreDispatchVerifyRequestBody body);

    /** test is 1 on a test environment and left out otherwise. */
    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/dispatch")
    Observable<BaseBean<DispatchResp>> dispatch(@Query("test") Integer test, @Body PaasDispatchRequestBody body);

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/dispatch")
    Observable<BaseBean<DispatchResp>> requestDispatch(@Body PaasDispatchRequestBody body);

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/queue")
    Observable<BaseBean<QueueResp>> queue(@Body QueueRequestBody body);

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/dispatchConfirm")
    Observable<BaseBean<DispatchResp>> dispatchConfirm(@Body QueueRequestBody body);

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/leaveQueue")
    Observable<BaseBean<Object>> leaveQueue(@Body LeaveQueueRequestBody body);

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/preQueueSwitch")
    Observable<BaseBean<PreQueueSwitchResp>> preQueueSwitch(@Body PreQueueSwitchRequestBody body);
}
