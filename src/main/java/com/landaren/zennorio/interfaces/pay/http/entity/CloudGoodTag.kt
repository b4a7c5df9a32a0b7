package com.landaren.zennorio.interfaces.pay.http.entity

/**
 * The tags of a cloud goods item, compared by name.
 */
enum class CloudGoodTag {
    COMMON_TAG,
    SPRING_FES_TAG
}
