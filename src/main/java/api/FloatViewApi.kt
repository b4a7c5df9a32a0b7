package api

import com.google.gson.JsonObject
import com.landaren.gamecloud.playcenter.entity.BitrateConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * What the float page asks when it opens: the player's setting info (its errors tell of a
 * maintenance, a black-listed or an invalid account) and the stream's bitrate gears for the
 * screen's refresh rate.
 */
interface FloatViewApi {

    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getSettingInfo")
    fun getSettingInfo(): Observable<BaseEntity<JsonObject>>

    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getBitrateConfig")
    fun getBitrateConfig(@Query("refresh_rate") refreshRate: String): Observable<BaseEntity<BitrateConfig>>
}
