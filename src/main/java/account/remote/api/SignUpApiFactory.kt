package account.remote.api

import account.sdk.network.RetrofitProvider
import app.account.SdkException
import app.env.TorvoVexInfo

/**
 * Builds a SignUpApi for url, defaulting to TorvoVexInfo.apiDomain; callers must handle null.
 */
fun createSignUpApi(
    url: String = TorvoVexInfo.apiDomain,
    onApiInitFailed:((SdkException)->Unit)?=null
): SignUpApi? {
    return RetrofitProvider.createServiceWithCallback(
        SignUpApi::class.java,
        url,
        callback = onApiInitFailed
    )
}
