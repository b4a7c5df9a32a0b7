/*
 * Process-wide cache of product prices keyed by productId, filled by updateChannelCache.
 */
package com.dalvivex.sdk.platform.module.goodsplat.cache

import com.dalvivex.sdk.platform.entity.ProductPriceEntity

object ChannelProductCacheManager {
    @JvmField
    val cacheMap: HashMap<String, ProductPriceEntity> = hashMapOf()

    fun retrievalDataFromChannelCache(Ids: List<String?>): List<ProductPriceEntity>? {
        // All-or-nothing: one missing or null id makes the whole result null, while an empty id
        // list returns an empty list.
        return if (Ids.none { cacheMap[it] == null }) {
            Ids.mapNotNull { cacheMap[it] }
        } else null
    }

    fun updateChannelCache(data: List<ProductPriceEntity>) {
        for (product in data) {
            // 移除之前添加的，再重新添加
            cacheMap.remove(product.productId)
            cacheMap[product.productId] = product
        }
    }
}
