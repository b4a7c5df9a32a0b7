/*
 * Holds one random UUID, created when the object first initializes.
 */
package com.landaren.combo.framework

import java.util.UUID

/**
 * <p>Title: LaunchTrace</p>
 */
object LaunchTrace {
    @JvmStatic
    val launchTraceId: String = UUID.randomUUID().toString()
}
