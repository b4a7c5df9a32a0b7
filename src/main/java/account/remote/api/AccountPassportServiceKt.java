/*
 * Builds Retrofit proxies for AccountPassportApi and DiscordTokenApi through RetrofitProvider,
 * using the API domain and request timeout read from TorvoVexInfo on each call. Each builder takes
 * an optional callback for SdkException errors and has a mask overload that can drop it.
 */
package account.remote.api;

import annotations.Nullable2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.account.SdkException;
import app.env.TorvoVexInfo;
import account.sdk.network.RetrofitProvider;

public final class AccountPassportServiceKt {
    @Nullable2
    public static final AccountPassportApi createAccountPassportApi(@Nullable2 Function1<? super SdkException, Unit> errorCallback) {
        // Both services use this domain, and nothing is cached in this class, so every call reads
        // TorvoVexInfo again.
        String domain = TorvoVexInfo.INSTANCE.getApiDomain();
        return (AccountPassportApi) RetrofitProvider.createServiceWithCallback(AccountPassportApi.class, domain, TorvoVexInfo.INSTANCE.getRequestTimeout(), errorCallback);
    }

    // Default-argument variant: bit 0 of the mask leaves out the error callback.
    public static AccountPassportApi createAccountPassportApi(Function1 errorCallback, int mask, Object o) {
        // A callback passed alongside mask 1 is thrown away, so the call acts exactly like passing
        // null; the final Object is never read.
        if ((mask & 1) != 0) {
            errorCallback = null;
        }
        return createAccountPassportApi(errorCallback);
    }

    @Nullable2
    public static final DiscordTokenApi createDiscordTokenApi(@Nullable2 Function1<? super SdkException, Unit> errorCallback) {
        String domain = TorvoVexInfo.INSTANCE.getApiDomain();
        return (DiscordTokenApi) RetrofitProvider.createServiceWithCallback(DiscordTokenApi.class, domain, TorvoVexInfo.INSTANCE.getRequestTimeout(), errorCallback);
    }

    // Default-argument variant: bit 0 of the mask leaves out the error callback.
    public static DiscordTokenApi createDiscordTokenApi(Function1 errorCallback, int mask, Object o) {
        if ((mask & 1) != 0) {
            errorCallback = null;
        }
        return createDiscordTokenApi(errorCallback);
    }
}
