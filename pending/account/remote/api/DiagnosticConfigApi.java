package account.remote.api;

import reactive.Observable2;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.box.DiagnosticConfigEntityWrapper;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;

import http.GET;
import http.Query2;

import org.jetbrains.annotations.NotNull;

public interface DiagnosticConfigApi {

    /**
     * This call sends query parameters only. It takes no header map or DS header, and its result
     * is not wrapped in Response.
     */
    @GET("/combo/box/api/config/porte-os/kibana_box")
    @NotNull
    Observable2<CommonResponse<DiagnosticConfigEntityWrapper>> fetchDiagnosticConfig(
            @Query2("appId") @NotNull String appId,
            @Query2("platform") @NotNull String platform
    );
}
