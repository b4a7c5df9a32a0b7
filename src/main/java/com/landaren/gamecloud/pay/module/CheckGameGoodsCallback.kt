package com.landaren.gamecloud.pay.module

/**
 * The answer of a goods recheck before paying (PayViewModel.checkGameGood/checkPayItem): the item
 * as it stands now, a changed or withdrawn item, or a failed lookup.
 */
interface CheckGameGoodsCallback {

    fun onSucceed(newGoodData: Any)

    fun onChange()

    fun onFailed()
}
