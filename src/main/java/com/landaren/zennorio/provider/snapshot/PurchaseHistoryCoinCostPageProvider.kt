/*
 * Opens the consume list screen from the given activity and ignores params. It finishes that
 * screen later only if CurrentActivityHolder reports it as the current activity, so nothing is
 * finished when another activity is current. captureDelayMs reports 2,000 ms, twice the overlay
 * bubble provider's value.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.zennorio.ui.ConsumeListActivity
import app.util2.CurrentActivityHolder

/**
 * 购买历史的币消耗页：打开 ConsumeListActivity 并定位到 MYB_DEDUCT 标签
 */
@Route(path = "/purchaseHistoryCoinCost/purchaseHistoryCoinCost", name = "PurchaseHistoryCoinCostPageProvider")
class PurchaseHistoryCoinCostPageProvider : IPageProvider {

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val intent = Intent(activity, ConsumeListActivity::class.java)
            .putExtra("extra_initial_tab", "MYB_DEDUCT")
        activity.startActivity(intent)
    }

    override fun closePage() {
        val activity = CurrentActivityHolder.getInstance().getActivity()
        if (activity is ConsumeListActivity) {
            activity.finish()
        }
    }

    override fun captureDelayMs(): Long {
        return 2_000L
    }
}
