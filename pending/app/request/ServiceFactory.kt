package app.request

import account.sdk.network.RetrofitProvider
import app.account.SdkException
import app.env.EnvInfo

/**
 * The default domain is read on each call; the returned service may be null.
 */
fun create(
    url: String = EnvInfo.instance.webDomain,
    callback: ((SdkException) -> Unit)? = null
): AppService? =
    RetrofitProvider.createServiceWithCallback(AppService::class.java, url, onError = callback)
