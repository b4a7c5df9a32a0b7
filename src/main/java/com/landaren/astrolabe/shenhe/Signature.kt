package com.landaren.astrolabe.shenhe

/** How the reporting requests are signed. */
enum class Signature {
    HMACSHA1
}
