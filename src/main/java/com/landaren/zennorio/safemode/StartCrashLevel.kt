package com.landaren.zennorio.safemode

/** How far safe mode cleans up after repeated crashes at start: LV0 nothing, LV3 the most. */
enum class StartCrashLevel {
    LV0,
    LV1,
    LV2,
    LV3
}
