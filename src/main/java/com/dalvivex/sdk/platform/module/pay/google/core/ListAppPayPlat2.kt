/*
 * Fills an outgoing request builder with a POST body describing the game, account, currencies,
 * region and product of the current Google Play purchase. It then adds the common headers and
 * returns the result. The captured values are only read when invoke runs, so payClient's fields
 * reflect their state at that moment.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import kotlin.jvm.internal.Lambda

class ListAppPayPlat2 constructor(
   val gameConfig: GameConfig,
   val storeCurrency: String?,
   val payClient: GooglePayClient,
   val account: AccountEntity?,
   val storeCountry: String?,
   val gameToken: String?
) : Lambda<OkHttpRequestBuilder>(1), Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
   override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
      val director: RuntimeDirector? = m__m;
      if (director != null && director.isRedirect(0)) {
         return director.invocationDispatch(0, this, arrayOf<Any?>(builder)) as OkHttpRequestBuilder;
      }
      // Nullable values such as store_currency or account go in as they are. When their sources
      // return null, region and goods_id fall back to an empty string and app_download_country
      // falls back to "CHN".
      val params = mutableMapOf<String, Any?>(
         "game" to gameConfig.gameKey,
         "store_currency" to storeCurrency,
         "game_currency" to payClient.currency,
         "account" to account?.uid,
         "uid" to gameConfig.roleId,
         "region" to (gameConfig.region ?: ""),
         "price_tier" to payClient.priceTier,
         "app_download_country" to (CountryUtils.getCountry() ?: "CHN"),
         "lifecycle_id" to LifecycleIdHelper.getSecondaryLifecycleId(),
         "goods_id" to (payClient.productId ?: "")
      );
      // Optional keys are added only when present and non-empty. An empty store country or game
      // token therefore leaves the key out entirely instead of sending a blank value.
      if (!storeCountry.isNullOrEmpty()) {
         params.put("store_country", storeCountry);
      }

      if (!gameToken.isNullOrEmpty()) {
         params.put("game_token", gameToken);
      }

      builder.post(params);
      return ComboNetClient.fullCommonHeader(builder);
   }

   companion object {
      // Hot-fix hook: when set, calls are redirected to a patch.
      @JvmField
      var m__m: RuntimeDirector? = null
   }
}
