/*
 * Retrofit interface that GETs the diagnostic box config for an app id and a platform, both sent
 * as query parameters.
 */
package account.remote.api;

import io.reactivex.Observable;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.box.DiagnosticConfigEntityWrapper;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import org.jetbrains.annotations.NotNull;

public interface DiagnosticConfigApi {

    /**
     * There is no header map or DS header here, and the leading slash resolves the path from the
     * host root.
     */
    @GET("/combo/box/api/config/porte-os/kibana_box")
    @NotNull
    Observable<CommonResponse<DiagnosticConfigEntityWrapper>> fetchDiagnosticConfig(
            @Query("appId") @NotNull String appId,
            @Query("platform") @NotNull String platform
    );
}
