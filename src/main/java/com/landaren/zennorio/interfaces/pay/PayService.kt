package com.landaren.zennorio.interfaces.pay

import io.reactivex.Observable
import android.content.Context
import android.view.MotionEvent
import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.arouter.ServiceProvider
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.track.TrackPlayerRecharge

/**
 * 支付Service
 * 服务提供方，通过路由地址 PATH 调用
 */
@Keep
interface PayService : ServiceProvider {

    /**
     * start a payment
     */
    fun pay(
        context: Context,
        onGetPayResult: (PayResult) -> Unit = {},
        onTouch: (MotionEvent) -> Unit = {},
        onDismiss: (Int) -> Unit = {},
        source: TrackPlayerRecharge.Source,
        tab: Int = TAB_ACTIVE_GOODS
    )

    /**
     * pay debug: create order
     */
    fun payDebugCreateOrder(context: Context) {
    }

    /**
     * get wallet info
     */
    fun getWalletInfo(page: Int = 0, pageSize: Int = 0): Observable<BaseEntity<WalletInfo>>

    /**
     * close pay page
     */
    fun closePayPage() {
    }

    /**
     * get store page
     */
    fun fetchStorePage() {
    }

    /**
     * PATH is the route address callers use to reach this provider, so lookups by a different
     * string will not find it. TAB_ACTIVE_GOODS is the tab pay() opens when none is given.
     */
    companion object {
        /**
         * service path
         */
        const val PATH = "/PayService/pay"

        /** The cost method a wallet request asks for when its caller names none. */
        fun getDefaultCostMethod(): Int = 0

        /**
         * Kept on the companion, so one mutable value is shared by every implementation and
         * caller. It starts as STATUS_DISMISS_DEFAULT, and nothing here limits it to the
         * STATUS_DISMISS_* values.
         */
        var status: Int = STATUS_DISMISS_DEFAULT

        /**
         * status default
         */
        const val STATUS_DISMISS_DEFAULT = 0

        /**
         * pass dialog
         */
        const val STATUS_DISMISS_PASS = 1

        /**
         * coin dialog
         */
        const val STATUS_DISMISS_COIN = 2

        /**
         * conventional goods
         */
        const val TAB_CONVENTIONAL_GOODS = 0

        /**
         * active goods
         */
        const val TAB_ACTIVE_GOODS = 1
    }
}
