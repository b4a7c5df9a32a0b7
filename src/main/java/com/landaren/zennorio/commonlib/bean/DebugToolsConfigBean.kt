package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep

/** The debug file zennoRioDebugInfo.txt: direct-link and dispatch overrides for test devices. */
@Keep
data class DebugToolsConfigBean(
    val directlyLinkIp: String = "",
    val directlyLinkUserIp: String = "",
    val enableDirectlyLink: Boolean = false,
    val dispatchDirectlyLinkHintIp: String = "",
    val dispatchDirectlyLinkRegionId: String = "",
    val enableDispatchDirectlyLink: Boolean = false
)
