/*
 * Sends a store purchase token to the submitToken endpoint and exposes the returned intention id
 * as an Rx Observable. `submit` builds the request body from the pay account, the game config and
 * its arguments. It then reports a start to the report client and runs the call with a per-call
 * timeout. A reply with an empty intention id is turned into an error, and every error reaching
 * the final handler is reported and re-emitted as SubmitTokenException.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.SubmitTokenReply
import com.dalvivex.sdk.platform.module.pay.google.core.SubmitTokenException
import java.util.concurrent.TimeUnit
import rx.Observable

public object SubmitTokenHelper {
  public const val TAG: String = "SubmitTokenHelper"

  public fun submit(
    reportClient: BusinessDataReportClient,
    scene: String,
    token: String,
    billingOption: String,
    goodsId: String?,
    storeCurrency: String,
    storeCountry: String?,
    timeoutSeconds: Long,
  ): Observable<String> {
    // The account info and config values may be null. Each one is sent as an empty string, because
    // the map's value type is non-null `Any`.
    val currentAccountInfo = AccountUtils.getAccountInfo4Pay()
    val gameCfg = SdkConfig.getInstance().getGameConfig()
    val params = hashMapOf<String, Any>(
        "game" to SDKInfo.gameBiz(),
        "game_token" to (currentAccountInfo?.token ?: ""),
        "account" to (currentAccountInfo?.uid ?: ""),
        "uid" to (gameCfg.getRoleId() ?: ""),
        "raw_token" to token,
        "billing_option" to billingOption,
        "goods_id" to (goodsId ?: ""),
        "store_currency" to storeCurrency,
        "store_country" to (storeCountry ?: ""),
        "region" to (gameCfg.getRegion() ?: ""),
        "package_name" to ComboApplication.getContext().packageName,
      )
    // The log line leaves out `game_token` and `raw_token`.
    ComboLog.d("SubmitTokenHelper: submitToken → game=${params["game"]}, uid=${params["uid"]}, account=${params["account"]}, billing_option=${params["billing_option"]}, goods_id=${params["goods_id"]}, store_currency=${params["store_currency"]}, store_country=${params["store_country"]}, region=${params["region"]}, package_name=${params["package_name"]}")
    reportClient.reportStarting(scene, "Calling SubmitToken API")
    return RxJavaObservableAdapter.adapt(
        ComboNetClient.default().requestWithUrlId("submitToken").withClientConfig {
          // The timeout is set per call in seconds, so it covers the whole request rather than
          // only the connect or read.
          it.callTimeout(timeoutSeconds, TimeUnit.SECONDS)
        }.withRequestConfig {
          it.post(params)
          ComboNetClient.fullCommonHeader(it)
        }.newCall(SubmitTokenReply::class.java)
        ).flatMap { reply ->
        val intentionId = reply.intentionId
        if (intentionId.isEmpty()) {
          ComboLog.d("SubmitTokenHelper: FAILED: submitToken returned empty intention_id")
          reportClient.reportFailure(scene, null, "/submitToken returned empty intention_id")
          // This error also passes through `onErrorResumeNext` below. Failure is therefore
          // reported twice, and the caller sees "SubmitToken failed: SubmitToken returned empty
          // intention_id".
          Observable.error(SubmitTokenException("SubmitToken returned empty intention_id"))
        } else {
          ComboLog.d("SubmitTokenHelper: OK: submitToken succeeded, intention_id=$intentionId")
          reportClient.reportSuccess(scene, "SubmitToken succeeded", "intention_id=$intentionId")
          Observable.just(intentionId)
        }
      }.onErrorResumeNext { e ->
        ComboLog.d("SubmitTokenHelper: FAILED: submitToken error: ${e.message}")
        // The original exception goes only to the report. The emitted SubmitTokenException carries
        // just its message text.
        reportClient.reportFailure(scene, e, "/submitToken failed: ")
        Observable.error(SubmitTokenException("SubmitToken failed: ${e.message}"))
      }
  }
}
