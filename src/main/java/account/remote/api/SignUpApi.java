/*
 * Declares four Retrofit POST endpoints for email registration: creating an action ticket,
 * verifying it, requesting an email captcha by action ticket, and registering by email. The ticket
 * and captcha calls go to ma-verifier paths and registration goes to a ma-passport path. Every
 * call takes a header map, an optional DS value and a prebuilt JSON body, and adds fixed JSON
 * Content-Type and Accept headers. The nested bridges fill omitted headers from TorvoVexInfo, or
 * ds with an empty string, and then call the same method on the instance they are given.
 */
package account.remote.api;

import org.jetbrains.annotations.Nullable;

import io.reactivex.Observable;

import app.env.TorvoVexInfo;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.signup.CreateActionTicketByAigisEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.signup.RegisterByEmailEntity;

import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Register 用
 */
public interface SignUpApi {

    /**
     * 创建人机验证票据
     */
    @POST("account/ma-verifier/api/createActionTicket")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<CreateActionTicketByAigisEntity>>> createActionTicket(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reBody
    );

    /**
     * 验证票据
     */
    @POST("account/ma-verifier/api/verifyActionTicket")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<CommonResponse<Object>> verifyEmailCaptcha(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    /**
     * 邮箱创建注册账号
     */
    @POST("account/ma-passport/api/registerByEmail")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<CommonResponse<RegisterByEmailEntity>> registerByEmail(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    /**
     * 创建注册邮箱验证码
     */
    @POST("account/ma-verifier/api/createEmailCaptchaByActionTicket")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<Object>>> createEmailCaptcha(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    /**
     * There is one bridge per endpoint for calls that leave out trailing arguments. Bit 1 of mask
     * takes headers from TorvoVexInfo at call time, and bit 2 sets ds to "". The body is never
     * defaulted, so it must always be given. For example, mask 2 keeps the caller's headers and
     * sends ds as "".
     */
    final class DefaultImpls{
        /**
         * The raw Observable returned here holds the same elements as createActionTicket: a full
         * Retrofit Response around CommonResponse<CreateActionTicketByAigisEntity>.
         */
        public static Observable createActionTicket$default(SignUpApi $this$createActionTicket, Map map, String ds, RequestBody body, int mask, Object o) {
            // A non-null marker throws before either default is applied, so TorvoVexInfo is not
            // consulted.
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createActionTicket");
            } else {
                if((mask & 1) != 0) {
                    // Fetched on each call that sets bit 1, so a change to TorvoVexInfo's RPC
                    // headers between calls is picked up. The caller's map, even a non-null one,
                    // is discarded.
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                // Example: mask 1 with ds "x" sends TorvoVexInfo's headers, a DS header of "x" and
                // the given body.
                return $this$createActionTicket.createActionTicket(map, ds, body);
            }
        }

        /**
         * The payload is declared as Object, so the typed parts of the result are the HTTP status,
         * the response headers and the CommonResponse envelope.
         */
        public static Observable createEmailCaptcha$default(SignUpApi $this$createEmailCaptcha, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createEmailCaptcha");
            } else {
                if((mask & 1) != 0) {
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                return $this$createEmailCaptcha.createEmailCaptcha(map, ds, body);
            }
        }

        /**
         * registerByEmail and verifyEmailCaptcha return only the parsed CommonResponse, without
         * the Retrofit Response wrapper, so their bridges' results carry no HTTP status or
         * response headers.
         */
        public static Observable registerByEmail$default(SignUpApi $this$registerByEmail, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: registerByEmail");
            } else {
                if((mask & 1) != 0) {
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    // Bit 4 and above are never tested here, so mask 6 acts exactly like mask 2.
                    ds = "";
                }

                return $this$registerByEmail.registerByEmail(map, ds, body);
            }
        }

        public static Observable verifyEmailCaptcha$default(SignUpApi $this$verifyEmailCaptcha, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: verifyEmailCaptcha");
            } else {
                if((mask & 1) != 0) {
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                // With mask 0 the call passes everything through. A null ds then leaves the DS
                // header out, because Retrofit skips null @Header values.
                return $this$verifyEmailCaptcha.verifyEmailCaptcha(map, ds, body);
            }
        }
    }
}
