/*
 * Declares one Retrofit POST endpoint for signing in through a third party, which returns the full
 * Response around a CommonResponse of ThirdPartySignInEntity. The caller supplies a header map, an
 * optional DS value and a prebuilt JSON body. The nested bridge fills omitted headers or ds before
 * calling the method on the given instance.
 */
package account.remote.api;

import org.jetbrains.annotations.Nullable;

import io.reactivex.Observable;

import app.env.TorvoVexInfo;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty.ThirdPartySignInEntity;

import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ThirdPartySignInApi {

    @POST("account/ma-passport/api/appLoginByThirdParty")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<ThirdPartySignInEntity>>> appLoginByThirdParty(@HeaderMap @NotNull Map<String,String> headers
            , @Header("DS") @Nullable String ds
            , @Body @NotNull RequestBody reqBody
    );

    /**
     * Bit 1 of mask takes headers from TorvoVexInfo, and bit 2 sets ds to "". For example, mask 1
     * keeps the caller's ds.
     */
    final class DefaultImpls {
        public static Observable appLoginByThirdParty$default(ThirdPartySignInApi $this$appLoginByThirdParty, Map map, String ds, RequestBody body, int mask, Object o) {
            // A non-null marker throws before any defaulting, so no headers are read from
            // TorvoVexInfo.
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: appLoginByThirdParty");
            } else {
                if((mask & 1) != 0) {
                    // Read from TorvoVexInfo at call time, replacing any map the caller passed.
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                // With mask 0, all three arguments are forwarded unchanged.
                return $this$appLoginByThirdParty.appLoginByThirdParty(map, ds, body);
            }
        }
    }
}
