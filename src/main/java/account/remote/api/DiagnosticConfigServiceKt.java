/*
 * Builds the DiagnosticConfigApi proxy through RetrofitProvider using the API domain and request
 * timeout from TorvoVexInfo, with an optional SdkException callback.
 */
package account.remote.api;

import annotations.Nullable2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.account.SdkException;
import app.env.TorvoVexInfo;
import account.sdk.network.RetrofitProvider;

public final class DiagnosticConfigServiceKt {
    @Nullable2
    public static final DiagnosticConfigApi createDiagnosticConfigApi(@Nullable2 Function1<? super SdkException, Unit> errorCallback) {
        // This is the same domain the passport and captcha services use, but the endpoint's
        // leading slash discards any base path.
        String domain = TorvoVexInfo.INSTANCE.getApiDomain();
        return (DiagnosticConfigApi) RetrofitProvider.createServiceWithCallback(DiagnosticConfigApi.class, domain, TorvoVexInfo.INSTANCE.getRequestTimeout(), errorCallback);
    }

    // Default-argument variant: bit 0 of the mask leaves out the error callback.
    public static DiagnosticConfigApi createDiagnosticConfigApi(Function1 errorCallback, int mask, Object o) {
        // Only mask value 1 matters; the marker argument is ignored.
        if ((mask & 1) != 0) {
            errorCallback = null;
        }
        return createDiagnosticConfigApi(errorCallback);
    }
}
