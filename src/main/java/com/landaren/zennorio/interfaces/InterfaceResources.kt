package com.landaren.zennorio.interfaces

/**
 * View ids of the interfaces module's layouts that other modules look up.
 */
object InterfaceResources {
    object ViewIds {
        @JvmField val ivPlayCardUsing = R.id.ivPlayCardUsing
    }
}
