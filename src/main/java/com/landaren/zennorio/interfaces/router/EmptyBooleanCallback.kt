package com.landaren.zennorio.interfaces.router

// Default callback that ignores the result
internal object EmptyBooleanCallback : (Boolean) -> Unit {
    /**
     * One shared instance, so the default argument allocates nothing per call.
     */
    override fun invoke(p1: Boolean) {
    }
}
