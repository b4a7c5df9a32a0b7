/*
 * Declares the ma-verifier endpoints for action tickets, email captchas, auth tickets by SToken
 * and age-gate tickets. All of them except loadTicket are POSTs taking a header map, an optional
 * DS value and a prebuilt JSON body. loadTicket is a GET that sends its data as the payload query
 * parameter. Every endpoint returns the full Retrofit Response around a CommonResponse, so status
 * and headers reach the subscriber. The nested bridges fill omitted headers from TorvoVexInfo and
 * ds with an empty string. loadTicket's bridge also defaults payload before calling the method on
 * the given instance.
 */
package account.remote.api;

import org.jetbrains.annotations.Nullable;

import io.reactivex.Observable;

import app.env.TorvoVexInfo;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.AgeTicketEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.CreateActionTicketEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.CreateAuthTicketBySTokenEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetActionTicketInfoEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;

import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TicketApi {

    /**
     * 创建验证票据
     * @return CreateActionTicketEntity
     */
    @POST("account/ma-verifier/api/createActionTicket")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<CreateActionTicketEntity>>> createActionTicket(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    /**
     * updateTicket and resendEmail both post to age-gate user paths and yield AgeTicketEntity, the
     * same payload type that loadTicket returns.
     */
    @POST("account/ma-verifier/api/age-gate/user/updateTicket")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<AgeTicketEntity>>> updateTicket(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    @POST("account/ma-verifier/api/age-gate/user/resendEmail")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<AgeTicketEntity>>> resendEmail(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    /**
     * The payload is declared as Object, so the typed parts of the result are only the HTTP
     * status, the headers and the CommonResponse envelope.
     */
    @POST("account/ma-verifier/api/createEmailCaptchaByActionTicket")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<Object>>> createEmailCaptchaByActionTicket(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    /**
     * 获取票据信息
     */
    @POST("/account/ma-verifier/api/getActionTicketInfo")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<GetActionTicketInfoEntity>>> getActionTicketInfo(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    /**
     * 获取年龄票据
     */
    @GET(value = "account/ma-verifier/api/age-gate/user/loadTicket")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<AgeTicketEntity>>> loadTicket(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Query("payload") @Nullable String payload
    );

    /**
     * Like getActionTicketInfo, this path starts with a slash. Retrofit resolves such a path from
     * the root of the base URL's host, dropping any path the API domain carries. For example, with
     * a base path of /v1/ this becomes /account/..., while slash-less paths become
     * /v1/account/....
     */
    @POST("/account/ma-verifier/api/createAuthTicketBySToken")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<CreateAuthTicketBySTokenEntity>>> createAuthTicketBySToken(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    /**
     * This returns the full Response, while SignUpApi.verifyEmailCaptcha posts to the same path
     * and yields only the CommonResponse.
     */
    @POST("account/ma-verifier/api/verifyActionTicket")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<Object>>> verifyActionTicket(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    /**
     * There is one bridge per endpoint for calls that leave out trailing arguments. Bit 1 of mask
     * takes headers from TorvoVexInfo at call time, and bit 2 sets ds to "". For example, mask 3
     * replaces both, and mask 2 keeps the caller's headers.
     */
    final class DefaultImpls{
        /**
         * TicketApi.createActionTicket and SignUpApi.createActionTicket post to the same path but
         * parse the reply into different entity types.
         */
        public static Observable createActionTicket$default(TicketApi $this$createActionTicket, Map map, String ds, RequestBody body, int mask, Object o) {
            // The marker check comes first, so a non-null marker throws even when mask is 0.
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createActionTicket");
            } else {
                if((mask & 1) != 0) {
                    // The headers are fetched from TorvoVexInfo on every call that sets bit 1, so
                    // later changes there take effect, and the caller's map is ignored.
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                return $this$createActionTicket.createActionTicket(map, ds, body);
            }
        }

        /**
         * Defaulting changes only the headers and ds. The leading-slash path and the body of
         * createAuthTicketBySToken are untouched.
         */
        public static Observable createAuthTicketBySToken$default(TicketApi $this$createAuthTicketBySToken, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createAuthTicketBySToken");
            } else {
                if((mask & 1) != 0) {
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                return $this$createAuthTicketBySToken.createAuthTicketBySToken(map, ds, body);
            }
        }

        /**
         * Same two defaults as the other body-taking bridges. mask 1 keeps the caller's ds and
         * replaces only the headers.
         */
        public static Observable createEmailCaptchaByActionTicket$default(TicketApi $this$createEmailCaptchaByActionTicket, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createEmailCaptchaByActionTicket");
            } else {
                if((mask & 1) != 0) {
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                return $this$createEmailCaptchaByActionTicket.createEmailCaptchaByActionTicket(map, ds, body);
            }
        }

        /**
         * Bits above 2 are not tested, so mask 7 acts like mask 3 for getActionTicketInfo.
         */
        public static Observable getActionTicketInfo$default(TicketApi $this$getActionTicketInfo, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getActionTicketInfo");
            } else {
                if((mask & 1) != 0) {
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                return $this$getActionTicketInfo.getActionTicketInfo(map, ds, body);
            }
        }

        /**
         * This is the only bridge here with a third default, bit 4, because its third argument is
         * the nullable payload query value rather than a body.
         */
        public static Observable loadTicket$default(TicketApi $this$loadTicket, Map map, String ds, String payload, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadTicket");
            } else {
                if((mask & 1) != 0) {
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                // Example: mask 5 takes the headers from TorvoVexInfo, keeps the caller's ds and
                // sets payload to the empty string. Mask 6 keeps the headers and sets both ds and
                // payload to the empty string.
                if((mask & 4) != 0) {
                    payload = "";
                }

                // Without bit 4, a null payload is passed through, and Retrofit then leaves the
                // payload query parameter off the URL because it skips null @Query values.
                return $this$loadTicket.loadTicket(map, ds, payload);
            }
        }

        /**
         * resendEmail's bridge never alters the body; only bits 1 and 2 change its inputs.
         */
        public static Observable resendEmail$default(TicketApi $this$resendEmail, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resendEmail");
            } else {
                if((mask & 1) != 0) {
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                return $this$resendEmail.resendEmail(map, ds, body);
            }
        }

        /**
         * Same behavior for updateTicket: mask 2 keeps the caller's headers and body and replaces
         * only ds.
         */
        public static Observable updateTicket$default(TicketApi $this$updateTicket, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateTicket");
            } else {
                if((mask & 1) != 0) {
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                return $this$updateTicket.updateTicket(map, ds, body);
            }
        }

        /**
         * With mask 0, verifyActionTicket gets the caller's map, ds and body unchanged.
         */
        public static Observable verifyActionTicket$default(TicketApi $this$verifyActionTicket, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: verifyActionTicket");
            } else {
                if((mask & 1) != 0) {
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                return $this$verifyActionTicket.verifyActionTicket(map, ds, body);
            }
        }
    }
}
