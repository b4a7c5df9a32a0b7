package app.request

import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/** The report upload endpoint: ReportWorker posts a signed batch to the service's base URL. */
interface AppService {
    @POST("./")
    fun post(@HeaderMap headers: Map<String, String>, @Body body: RequestBody): Observable<JsonObject>?
}
