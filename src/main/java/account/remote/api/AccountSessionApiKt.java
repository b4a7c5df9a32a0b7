/*
 * Builds an AccountSessionApi through RetrofitProvider, using the API domain and request timeout
 * read from TorvoVexInfo at call time and an optional callback for API errors.
 */
package account.remote.api;

import app.account.SdkException;

import org.jetbrains.annotations.Nullable;

import app.env.TorvoVexInfo;

import account.sdk.network.RetrofitProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AccountSessionApiKt {

    /**
     * 创建账号管理实例
     */
    @Nullable
    public static final AccountSessionApi create(@Nullable Function1<? super SdkException
                    , Unit> onApiError) {
        return (AccountSessionApi) RetrofitProvider.createServiceWithCallback(AccountSessionApi.class, TorvoVexInfo.INSTANCE.getApiDomain(), TorvoVexInfo.INSTANCE.getRequestTimeout(), onApiError);
    }

    /**
     * Bit 1 of mask drops the given callback, so mask 1 yields create(null). The marker argument
     * is never checked.
     */
    public static AccountSessionApi create$default(Function1 onApiError, int mask, Object o) {
        return create((mask & 1) != 0 ? null : onApiError);
    }
}
