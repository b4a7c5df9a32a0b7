/*
 * Preset endpoints pair a base url with a debug flag; because the class is open, more can be
 * defined.
 */
package com.landaren.sora.sdk.abtest.bean

open class AbTestApi(val url: String, val isDebug: Boolean) {
    object MAINLAND : AbTestApi(url = "https://abtest-api-data.example", isDebug = false)
    object TEST : AbTestApi(url = "https://testapi-data.example", isDebug = true)
}
