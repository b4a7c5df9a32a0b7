package app.pay2

import app.config3.SettingKeys
import app.input.WalletDataCenter
import app.net.ServiceLocator
import io.reactivex.Observable
import cd.f_2
import cd.i_2
import cd.k_2
import cd.t_2
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.CommonResponseListBean
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.pay.http.entity.ConsumeItem

class WalletRepository {
  interface WalletApi {

    @k_2("urlname:API_CLOUD")
    @f_2("/wallet/wallet/get")
    fun getWallet(
      @i_2("x-rpc-cg_ugc_rennotro") enableRennotro: Int? = null,
      @t_2("cost_method") costMethod: Int,
      @t_2("get_type") getType: Int,
    ): Observable<BaseEntity<WalletInfo>>

    @k_2("urlname:API_CLOUD")
    @f_2("/wallet/wallet/coinCosts")
    fun getCosts(
      @t_2("page") page: Int,
      @t_2("page_size") pageSize: Int = 10,
      @t_2("op_type") opType: String
    ): Observable<CommonResponseListBean<ConsumeItem>>

    @k_2("urlname:API_CLOUD")
    @f_2("/wallet/wallet/freeTimeCosts")
    fun getFreeTimeCosts(
      @t_2("page") page: Int,
      @t_2("page_size") pageSize: Int = 10,
      @t_2("op_type") opType: String?
    ): Observable<CommonResponseListBean<ConsumeItem>>
  }

  /**
   * costMethod defaults to PayService's value, read on each call; getType defaults to 0.
   */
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
      .z3 {
        // Absent fields are stored as 0, so a response without data resets every cached balance to
        // zero.
        WalletDataCenter.updateWallet(
          free = it.data?.freeTime?.freeTime ?: 0,
          coin = it.data?.coin?.coinNum ?: 0,
          card = it.data?.playCard?.remainingSeconds ?: 0,
          exchange = it.data?.coin?.exchange ?: 0
        )
        // The response passes on unchanged after the balances are stored.
        it
      }
      .applySchedulers()
  }

  fun getCoinCosts(
    page: Int,
    opType: String
  ): Observable<CommonResponseListBean<ConsumeItem>> {
    // Pages are always requested ten items at a time.
    return ServiceLocator.getService(WalletApi::class.java)
      .getCosts(page, pageSize = 10, opType)
      .applySchedulers()
  }

  fun getFreeTimeCosts(
    page: Int,
    opType: String?,
  ): Observable<CommonResponseListBean<ConsumeItem>> {
    // Unlike coin costs, opType may be null here.
    return ServiceLocator.getService(WalletApi::class.java)
      .getFreeTimeCosts(page, pageSize = 10, opType)
      .applySchedulers()
  }

}
