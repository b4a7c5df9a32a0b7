/*
 * Opens the payment flow like the game item provider but passes no tab, so pay uses that
 * parameter's default value. The same config flag is set first, and closing goes through
 * closePayPage.
 */
package com.landaren.gamecloud.pay.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.zennorio.track.TrackPlayerRecharge
import service.ServiceLocator

@Route(name = "PayPageProvider", path = "/pay/pay")
class PayPageProvider : IPageProvider {

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        return super.buildParams(params)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        Box.putConfig("goods_page_cloud_coin_per_hour_price_visible", true)
        // Without a payService nothing opens, though the Box flag above stays set. The source
        // falls back to the homepage cloud coin button when it is absent or of another type.
        ServiceLocator.payService?.pay(
            context = activity,
            source = params["source"] as? TrackPlayerRecharge.Source
                ?: TrackPlayerRecharge.Source.HomepageCloudCoinButton,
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
