package com.landaren.astrolabe.shenhe

/** What the report store does with old items: keep them, or drop those past the expiry time. */
enum class ExpiredStrategy {
    NONE,
    EXPIRED
}
