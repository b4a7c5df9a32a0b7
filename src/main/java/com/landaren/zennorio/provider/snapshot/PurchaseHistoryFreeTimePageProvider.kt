/*
 * Opens ConsumeListActivity on its free-time tab by passing the "FREE_TIME" value under
 * "extra_initial_tab", and ignores params. closePage only finishes the activity held by
 * CurrentActivityHolder, and only when that activity is a ConsumeListActivity.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.zennorio.ui.ConsumeListActivity
import app.util2.CurrentActivityHolder

/**
 * 免费时长消费记录页 provider。
 *
 * - 打开 [ConsumeListActivity] 的 FREE_TIME 标签页。
 * - [captureDelayMs] 为 2.0s。
 */
@Route(path = "/purchaseHistoryFreeTime/purchaseHistoryFreeTime", name = "PurchaseHistoryFreeTimePageProvider")
class PurchaseHistoryFreeTimePageProvider : IPageProvider {

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        activity.startActivity(
            Intent(activity, ConsumeListActivity::class.java)
                .putExtra("extra_initial_tab", "FREE_TIME")
        )
    }

    /**
     * If another activity is in front when this runs, the safe cast gives null and nothing is
     * finished.
     */
    override fun closePage() {
        (CurrentActivityHolder.getInstance().getActivity() as? ConsumeListActivity)?.finish()
    }

    override fun captureDelayMs(): Long = 2000L
}
