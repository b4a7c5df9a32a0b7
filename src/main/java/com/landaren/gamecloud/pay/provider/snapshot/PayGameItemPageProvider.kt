/*
 * Opens the payment flow through the pay service with tab 1 and the caller's tracking source,
 * after setting the same hourly price visibility config flag as the other pay providers. Closing
 * delegates to closePayPage, and the other hooks keep the interface defaults.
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

@Route(name = "PayGameItemPageProvider", path = "/pay/payGameItem")
class PayGameItemPageProvider : IPageProvider {

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        return super.buildParams(params)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        Box.putConfig("goods_page_cloud_coin_per_hour_price_visible", true)
        // If params has no source, or it is not a TrackPlayerRecharge.Source, the homepage cloud
        // coin button source is recorded. With a null payService the call is skipped, but the flag
        // above stays set.
        ServiceLocator.payService?.pay(
            context = activity,
            source = params["source"] as? TrackPlayerRecharge.Source
                ?: TrackPlayerRecharge.Source.HomepageCloudCoinButton,
            tab = 1,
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
