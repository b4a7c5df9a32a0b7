package com.landaren.zennorio.commonlib.bean

/** Where a news row's tap leads, by the names the server sends in jump_type. */
enum class QueueNewsRowJumpType {
    INVALID,
    EXTERNAL_BROWSER,
    NATIVE_SCHEME
}
