/*
 * Routes the pay item path to the payment flow with tab 0, unless the caller passes one of two
 * specific localisation keys. For those keys it shows that key's translated text as a toast and
 * opens nothing. Closing delegates to the pay service, and the remaining hooks keep the interface
 * defaults.
 */
package com.landaren.gamecloud.pay.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.zennorio.track.TrackPlayerRecharge
import app.language2.LanguageManager
import service.ServiceLocator

@Route(name = "PayAppItemPageProvider", path = "/pay/payAppItem")
class PayAppItemPageProvider : IPageProvider {

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        return super.buildParams(params)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // The when below compares by equality. A missing or non-String value matches neither key,
        // gets null, and falls through to the payment flow.
        val l10nKey = params["l10nKey"]
        val toastKey = when (l10nKey) {
            "good_game_page_crystal_trigger_limit_dialog_content" -> "good_game_page_crystal_trigger_limit_dialog_content"
            "good_game_page_ugc_crystal_not_purchasable_dialog_content" -> "good_game_page_ugc_crystal_not_purchasable_dialog_content"
            else -> null
        }
        if (toastKey != null) {
            showToast(LanguageManager.translate(toastKey))
            return
        }

        // The flag is written even when payService is null, in which case no page opens.
        Box.putConfig("goods_page_cloud_coin_per_hour_price_visible", true)
        // A missing source, or one that is not a TrackPlayerRecharge.Source, falls back to the
        // homepage cloud coin button. The game item provider passes tab 1 where this one passes 0.
        ServiceLocator.payService?.pay(
            context = activity,
            source = params["source"] as? TrackPlayerRecharge.Source
                ?: TrackPlayerRecharge.Source.HomepageCloudCoinButton,
            tab = 0,
        )
    }

    override fun closePage() {
        ServiceLocator.payService?.closePayPage()
    }

    override fun snapshotScanRoots(): List<View> {
        return super.snapshotScanRoots()
    }

    override fun captureDelayMs(): Long {
        return super.captureDelayMs()
    }

}
