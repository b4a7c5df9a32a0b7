/*
 * Redirects account API calls to a region-specific host and learns the region from the replies.
 * intercept lets a request through untouched unless its URL contains one of the listed paths and
 * ServerRegionManager is enabled. For such requests, redirectHost swaps only the host for the US,
 * EU or default API domain chosen by ServerRegionManager.currentRegion, and an
 * x-rpc-domain_redirect header is added. The first x-rpc-ma_passport_region header of that
 * response, possibly null, goes to ServerRegionManager.updateRegion, so the next redirected call
 * may use a different host.
 */
package account.sdk.network

import app.env.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.manager.DomainRegion
import com.landaren.platform.account.oversea.sdk.manager.ServerRegionManager
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class ServerRegionInterceptor2 : Interceptor {

    // Predefined region paths
    private val regionPaths = setOf(
        "ma-passport/api/appLoginByPassword",
        "ma-passport/api/appLoginByThirdParty",
        "ma-passport/api/reactivateAccount",
        "ma-passport/api/registerByEmail",
        "ma-passport/api/bindThirdPartyBySToken",
        "ma-passport/api/appLoginByAuthTicket",
        "ma-passport/api/logout",
        "ma-passport/token/getBySToken",
        "ma-passport/token/getByGameToken",
        "ma-passport/token/verifyCookieToken",
        "ma-passport/token/verifyLToken",
        "ma-passport/token/verifySToken",
        "ma-passport/token/getCrossTokenUrlBySToken",
        "ma-passport/api/getDiscordRolePresenceData",
        "ma-passport/api/registerByThirdParty",
        "ma-verifier/api/createActionTicket",
        "ma-verifier/api/createEmailCaptchaByActionTicket",
        "ma-verifier/api/verifyActionTicket",
        "ma-verifier/api/createAuthTicketBySToken",
        "ma-verifier/api/getActionTicketInfo",
        "common/aigis/api/createBySmartCaptchaTicket",
        "common/aigis/api/checkSmartCaptcha",
        "ma-verifier/api/age-gate/user/loadTicket",
        "ma-verifier/api/age-gate/user/updateTicket",
        "ma-verifier/api/age-gate/user/resendEmail",
        "ma-verifier/api/age-gate/user/requestParentConsent",
        "ma-passport/app/confirmVNWebviewRealname",
    )

    /**
     * Matching is by substring on the full URL string, so a listed path counts wherever it
     * appears, including inside a query.
     */
    private fun isRegionPath(path: String): Boolean {
        return regionPaths.any { path.contains(it) }
    }

    /**
     * Scheme, port, path and query stay as in the original. If the configured domain does not
     * parse as a URL, or building fails, the original URL is returned unchanged.
     */
    private fun redirectHost(originalUrl: HttpUrl, region: DomainRegion): HttpUrl {
        val domain = when (region) {
            DomainRegion.US -> TorvoVexInfo.usDomain
            DomainRegion.EU -> TorvoVexInfo.euDomain
            else -> TorvoVexInfo.apiDomain
        }
        val host = HttpUrl.parse(domain)?.host() ?: return originalUrl
        return try {
            originalUrl.newBuilder()
                .host(host)
                .build()
        } catch (e: Exception) {
            e.printStackTrace()
            originalUrl
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val path = originalRequest.url().toString()

        // Requests that skip redirection are not tagged, and their responses never update the
        // region.
        if (!isRegionPath(path) || !ServerRegionManager.isEnabled) {
            return chain.proceed(originalRequest)
        }

        // Replace the host with the region-based domain
        val newUrl = redirectHost(originalRequest.url(), ServerRegionManager.currentRegion)

        val newRequest = originalRequest.newBuilder()
            .url(newUrl)
            .header("x-rpc-domain_redirect", "true")
            .build()

        val response = chain.proceed(newRequest)

        // Get region from response headers
        val regionHeader = response.headers("x-rpc-ma_passport_region").firstOrNull()
        ServerRegionManager.updateRegion(regionHeader)

        return response
    }
}
