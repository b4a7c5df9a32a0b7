/*
 * Builds the FeatureSwitchApi proxy through RetrofitProvider with TorvoVexInfo's request timeout
 * and an optional SdkException callback.
 */
package account.remote.api;

import annotations.Nullable2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.account.SdkException;
import app.env.TorvoVexInfo;
import account.sdk.network.RetrofitProvider;

public final class FeatureSwitchServiceKt {
    @Nullable2
    public static final FeatureSwitchApi createFeatureSwitchApi(@Nullable2 Function1<? super SdkException, Unit> errorCallback) {
        // Unlike the other service builders, this one uses the static OS domain as the base URL,
        // not the API domain.
        String domain = TorvoVexInfo.INSTANCE.getStaticDomainOS();
        return (FeatureSwitchApi) RetrofitProvider.createServiceWithCallback(FeatureSwitchApi.class, domain, TorvoVexInfo.INSTANCE.getRequestTimeout(), errorCallback);
    }

    // Default-argument variant: bit 0 of the mask leaves out the error callback.
    public static FeatureSwitchApi createFeatureSwitchApi(Function1 errorCallback, int mask, Object o) {
        // The marker argument is never read; for example, mask 2 keeps the callback.
        if ((mask & 1) != 0) {
            errorCallback = null;
        }
        return createFeatureSwitchApi(errorCallback);
    }
}
