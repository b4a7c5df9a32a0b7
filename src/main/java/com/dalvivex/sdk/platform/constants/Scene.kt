package com.dalvivex.sdk.platform.constants

/** The flow an order is finished in: the purchase itself or the retry of unfinished orders. */
enum class Scene {
    Pay,
    PayRetry,
}
