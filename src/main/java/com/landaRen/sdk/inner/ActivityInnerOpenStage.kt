package com.landaRen.sdk.inner

/**
 * The stages of an activity page opened in the inner web view; the ordinal is the traced stage.
 */
enum class ActivityInnerOpenStage {
    STAGE_BEFORE_INNER_OPEN,
    STAGE_USE_INNER_OPEN,
    STAGE_USE_INNER_OPEN_SUCCESS,
    STAGE_ACT_PAGE_CLOSE
}
