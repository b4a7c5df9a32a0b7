/*
 * Wraps optional agreement version info, which is null when not given.
 */
package com.landaren.zennorio.bean

data class AgreementVersionBean(
    val agreement_version_info: AgreenmentVersionInfoBean? = null
)
