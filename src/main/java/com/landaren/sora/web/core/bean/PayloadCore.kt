/*
 * Base payload type carrying a toast text that defaults to empty.
 */
package com.landaren.sora.web.core.bean

open class PayloadCore {
    var toast: String = ""
}
