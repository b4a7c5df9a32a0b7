/*
 * Adds an app_sign header to requests for the A/B test service and passes all other requests
 * through unchanged.
 */
package app.signing

import abtest.AbTestManager
import signing.RequestSigner
import okhttp3.Interceptor
import okhttp3.Response

class SignInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The check is a substring test of the request host against the configured API URL string.
        return if (AbTestManager.api.url.contains(request.url().host())) {
            val experimentId = request.url().queryParameter("experiment_id")
            // The signed text has a fixed field order and an empty scene_id; a missing
            // experiment_id is signed as an empty value.
            val source =
                "experiment_id=${experimentId.orEmpty()}&scene_id=&uid=${AbTestManager.deviceId}&key=${AbTestManager.appToken}"
            val appSign = RequestSigner.sign(source)
            // addHeader keeps any existing app_sign header and adds another.
            val newRequest = request.newBuilder().addHeader("app_sign", appSign).build()
            chain.proceed(newRequest)
        } else {
            chain.proceed(request)
        }
    }
}
