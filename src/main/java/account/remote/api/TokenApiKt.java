/*
 * Builds a TokenApi through RetrofitProvider, passing the API domain and request timeout read from
 * TorvoVexInfo at each call, plus an optional callback for API errors.
 */
package account.remote.api;

import app.account.SdkException;

import org.jetbrains.annotations.Nullable;

import app.env.TorvoVexInfo;

import account.sdk.network.RetrofitProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Token actions
 */
public final class TokenApiKt {

    /**
     * Get a Retrofit interface
     */
    @Nullable
    public static final TokenApi create(@Nullable Function1<? super SdkException, Unit> onApiError) {
        return (TokenApi) RetrofitProvider.createServiceWithCallback(TokenApi.class, TorvoVexInfo.INSTANCE.getApiDomain(), TorvoVexInfo.INSTANCE.getRequestTimeout(), onApiError);
    }

    /**
     * Mask 1 discards the given callback and calls create(null). The marker argument is not used.
     */
    public static TokenApi create$default(Function1 onApiError, int mask, Object o) {
        return create((mask & 1) != 0 ? null : onApiError);
    }
}
