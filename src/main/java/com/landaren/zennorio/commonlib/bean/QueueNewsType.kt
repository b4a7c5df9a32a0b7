package com.landaren.zennorio.commonlib.bean

/** The places news rows are shown; requests send the ordinal. */
enum class QueueNewsType {
    QUEUE_NEWS,
    HOME_PAGE_NEWS,
    FLOAT_VIEW,
    STORE_PAGE
}
