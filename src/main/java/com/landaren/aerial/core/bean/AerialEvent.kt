package com.landaren.aerial.core.bean

/** What the attribution SDK tells its listeners about its start. */
enum class AerialEvent {
    SDK_INIT_START,
    SDK_INIT_FIRST_TIME,
    SDK_INIT_SUCCESS,
    SDK_INIT_FAILED
}
