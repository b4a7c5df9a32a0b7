package account.remote.api

import account.sdk.network.RetrofitProvider
import app.account.SdkException
import app.env.TorvoVexInfo

/**
 * Builds a TicketApi for url, defaulting to TorvoVexInfo.apiDomain; callers must handle null.
 */
fun createTicketApi(
    url: String = TorvoVexInfo.apiDomain,
    onApiInitFailed:((SdkException)->Unit)?=null
): TicketApi? {
    return RetrofitProvider.createServiceWithCallback(
        TicketApi::class.java,
        url,
        callback = onApiInitFailed
    )
}
