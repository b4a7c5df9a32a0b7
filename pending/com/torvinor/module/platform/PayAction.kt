/*
 * Holds the product details of one purchase. When invoked with the pay account, platform goods id
 * and extra info, it forwards all of them, together with the current game data, to
 * PlatformTemp.pay.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.data.SDKData

internal class PayAction(
    private val temp: PlatformTemp?,
    private val gameProductId: String?,
    private val productName: String?,
    private val productDesc: String?,
    private val expend: String?,
    private val currency: String?,
    private val goodsPlat: String?,
    private val bizMeta: String?
) : (String?, Int?, String?, String?) -> Unit {

    override fun invoke(payAccount: String?, goodsIdPlat: Int?, pluginExtInfo: String?, userExtInfo: String?) {
        // A null temp makes the call do nothing, and game data is read from SDKData when the
        // action runs, not when it is built.
        temp?.pay(goodsIdPlat = goodsIdPlat,
            gameProductId = gameProductId,
            productName = productName,
            productDesc = productDesc,
            expend = expend,
            payAccount = payAccount,
            currency = currency,
            pluginExtInfo = pluginExtInfo,
            userExtInfo = userExtInfo,
            goodsTypePlat = goodsPlat,
            bizMetaPlat = bizMeta,
            gameData = SDKData.instance.gameData)
    }

}
