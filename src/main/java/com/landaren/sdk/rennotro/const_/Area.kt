package com.landaren.sdk.rennotro.const_

/** Where the package is released: the mainland or overseas. */
enum class Area {
    MAINLAND,
    OVERSEA
}
