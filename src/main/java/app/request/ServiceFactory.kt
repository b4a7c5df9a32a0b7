/*
 * Builds the app's network service through the shared Retrofit provider. The base URL defaults to
 * the configured web domain, an optional error callback is passed through, and the result may be
 * null.
 */
package app.request

import account.sdk.network.RetrofitProvider
import app.account.SdkException
import app.env.TorvoVexInfo

object ServiceFactory {
fun create(
    url: String = TorvoVexInfo.webDomain,
    callback: ((SdkException) -> Unit)? = null
): AppService? =
    RetrofitProvider.createServiceWithCallback(AppService::class.java, url, callback = callback)
}
