package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat

/** 把 Google Play 拉到的 storeCountry 包装成管线传递的 `(storeCountry, compat)` Pair。 */
internal class StoreCountryPairMapper(
    private val storeCountry: String,
) : (ProductDetailCompat) -> Pair<String, ProductDetailCompat> {
    /**
     * The storeCountry fixed at construction is paired with every emitted compat.
     */
    override fun invoke(compat: ProductDetailCompat): Pair<String, ProductDetailCompat> = Pair(storeCountry, compat)
}
