/*
 * Builds the AigisApi Retrofit proxy on TorvoVexInfo's API domain and request timeout, passing an
 * optional SdkException callback to RetrofitProvider.
 */
package account.remote.api;

import annotations.Nullable2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.account.SdkException;
import app.env.TorvoVexInfo;
import account.sdk.network.RetrofitProvider;

public final class AigisServiceKt {
    @Nullable2
    public static final AigisApi createAigisApi(@Nullable2 Function1<? super SdkException, Unit> errorCallback) {
        String domain = TorvoVexInfo.INSTANCE.getApiDomain();
        return (AigisApi) RetrofitProvider.createServiceWithCallback(AigisApi.class, domain, TorvoVexInfo.INSTANCE.getRequestTimeout(), errorCallback);
    }

    // Default-argument variant: bit 0 of the mask leaves out the error callback.
    public static AigisApi createAigisApi(Function1 errorCallback, int mask, Object o) {
        // Mask bits other than value 1 change nothing, and the final Object is never read; for
        // example, mask 2 keeps the callback.
        if ((mask & 1) != 0) {
            errorCallback = null;
        }
        return createAigisApi(errorCallback);
    }
}
