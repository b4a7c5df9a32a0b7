/*
 * Fetches the wallet and paged spending records from the cloud API through a Retrofit interface
 * obtained from ServiceLocator. Each public method builds its call and applies applySchedulers
 * last to the returned Observable. getWallet also writes the coin, free-time, play-card and
 * exchange values into WalletDataCenter inside map, so the shared store is updated before
 * subscribers receive the response. Both cost methods fix the page size at 10 and pass page and
 * op_type through unchanged.
 */
package app.pay2

import app.config3.SettingKeys
import app.input.WalletDataCenter
import app.net.ServiceLocator
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.CommonResponseListBean
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.pay.http.entity.ConsumeItem

class WalletRepository {
  interface WalletApi {

    @Headers("urlname:API_CLOUD")
    @GET("/wallet/wallet/get")
    fun getWallet(
      @Header("x-rpc-cg_ugc_rennotro") enableRennotro: Int? = null,
      @Query("cost_method") costMethod: Int,
      @Query("get_type") getType: Int,
    ): Observable<BaseEntity<WalletInfo>>

    @Headers("urlname:API_CLOUD")
    @GET("/wallet/wallet/coinCosts")
    fun getCosts(
      @Query("page") page: Int,
      @Query("page_size") pageSize: Int = 10,
      @Query("op_type") opType: String
    ): Observable<CommonResponseListBean<ConsumeItem>>

    @Headers("urlname:API_CLOUD")
    @GET("/wallet/wallet/freeTimeCosts")
    fun getFreeTimeCosts(
      @Query("page") page: Int,
      @Query("page_size") pageSize: Int = 10,
      @Query("op_type") opType: String?
    ): Observable<CommonResponseListBean<ConsumeItem>>
  }

  fun getWallet(
    costMethod: Int = PayService.getDefaultCostMethod(),
    getType: Int = 0,
  ): Observable<BaseEntity<WalletInfo>> {
    // The Rennotro flag is 1 when the setting is on, otherwise null.
    return ServiceLocator.getService(WalletApi::class.java)
      .getWallet(
        enableRennotro = if (SettingKeys.settings.isRennotroEnabled()) 1 else null,
        costMethod = costMethod,
        getType = getType,
      )
      // Store the wallet balances before passing the response on
      .map {
        // Any missing level falls back to 0, so a response whose data is null resets all four
        // balances to 0; if only coin is null, coin and exchange become 0.
        WalletDataCenter.updateWallet(
          time = it.data?.freeTime?.freeTime ?: 0,
          coin = it.data?.coin?.coinNum ?: 0,
          timeEnd = it.data?.playCard?.remainingSeconds ?: 0,
          exchange = it.data?.coin?.exchange ?: 0
        )
        // The response is re-emitted unchanged; map is used only for its side effect.
        it
      }
      .applySchedulers()
  }

  fun getCoinCosts(
    page: Int,
    opType: String
  ): Observable<CommonResponseListBean<ConsumeItem>> {
    // The page size is passed explicitly as 10; callers page through results by raising page.
    return ServiceLocator.getService(WalletApi::class.java)
      .getCosts(page, pageSize = 10, opType)
      .applySchedulers()
  }

  fun getFreeTimeCosts(
    page: Int,
    opType: String?,
  ): Observable<CommonResponseListBean<ConsumeItem>> {
    // opType may be null here, and Retrofit then omits the op_type query parameter.
    return ServiceLocator.getService(WalletApi::class.java)
      .getFreeTimeCosts(page, pageSize = 10, opType)
      .applySchedulers()
  }

}
