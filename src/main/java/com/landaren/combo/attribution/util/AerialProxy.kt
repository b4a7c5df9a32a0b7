package com.landaren.combo.attribution.util

import com.landaren.aerial.core.IAerial

/**
 * Finds the packaged attribution SDK (the oversea AerialOS object) by name; null when it is not in
 * the build.
 */
object AerialProxy {

    private const val AERIAL_OS = "com.landaren.aerial.os.AerialOS"

    @get:JvmName("lazyAerial")
    private val aerial: IAerial? by lazy {
        runCatching { Class.forName(AERIAL_OS).getField("INSTANCE").get(null) as IAerial }.getOrNull()
    }

    fun getAerial(): IAerial? = aerial
}
