/*
 * Names an experiment with separate debug and release ids.
 */
package com.landaren.sora.sdk.abtest.bean

data class RegisterExpBean(
    val name: String,
    val debugId: Int,
    val releaseId: Int
) {
    /**
     * Module-internal result slot, starts null.
     */
    internal var data: AbTestBean? = null
}
