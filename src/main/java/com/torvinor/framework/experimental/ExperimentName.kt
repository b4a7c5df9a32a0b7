/*
 * Holds experiment identifiers as compile-time string constants, inlined wherever referenced.
 */
package com.torvinor.framework.experimental

object ExperimentName {
    const val PASSPORT_WEB_V2 = "passportWebV2"
}
