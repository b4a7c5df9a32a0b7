package app.net;

import com.landaren.zennorio.commonlib.http.entity.BaseEntity;
import com.landaren.zennorio.interfaces.ListNotifyMessageResp;
import com.landaren.zennorio.interfaces.NotificationList;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The player's notifications: gift, reward and refund notices, their rewards and acknowledgements,
 * and the notify messages of the home page.
 */
public interface NotificationApi {

    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/listNotifications")
    Observable<BaseEntity<NotificationList>> getNotificationList(@Query("notice_type") String noticeType);

    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/listNotifications")
    Observable<BaseEntity<NotificationList>> getNotificationList();

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/ackNotification")
    Observable<BaseEntity<Object>> ackReward(@Body Map<String, String> body);

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/ackNotification")
    Observable<BaseEntity<Object>> fetchRewardInfo(@Body Map<String, String> body);

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/ackNotification")
    Observable<BaseEntity<Object>> fetchGiftReward(@Body Map<String, String> body);

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/ackNotification")
    Observable<BaseEntity<Object>> getRefundDetail(@Body Map<String, String> body);

    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/listNotifyMessage")
    Observable<BaseEntity<ListNotifyMessageResp>> listNotifyMessage();
}
