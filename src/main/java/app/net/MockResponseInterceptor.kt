/*
 * Answers requests whose encoded URL path has a registered body with a made-up 200 JSON response,
 * and sends every other request on down the chain. The whole map is swapped by setBodiesByPath or
 * clearBodies and read once per request.
 */
package app.net

import kotlin.collections.emptyMap

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

object MockResponseInterceptor : Interceptor {
    @Volatile
    private var bodiesByPath: Map<String, String> = emptyMap()

    /**
     * Replaces the set of mocked bodies. Keys are the encoded URL path;
     * values are the raw response bodies.
     */
    fun setBodiesByPath(pathToBody: Map<String, String>) {
        bodiesByPath = pathToBody
    }

    fun clearBodies() {
        bodiesByPath = emptyMap()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Reads the volatile field once, so the empty check and the lookup use the same map even
        // if it is replaced meanwhile.
        val snapshot = bodiesByPath
        if (snapshot.isEmpty()) return chain.proceed(chain.request())

        val request = chain.request()
        // The match is exact and ignores the query, so "/a/b?x=1" uses the key "/a/b".
        val body = snapshot[request.url().encodedPath()]
            ?: return chain.proceed(request)

        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(200)
            .message("OK")
            .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), body))
            .build()
    }
}
