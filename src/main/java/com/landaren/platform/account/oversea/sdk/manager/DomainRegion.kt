/*
 * Lists the supported domain regions and maps a string to one, ignoring case, or returns null when
 * nothing matches.
 */
package com.landaren.platform.account.oversea.sdk.manager

enum class DomainRegion(val value: String) {
    SG("SG"),
    US("US"),
    EU("EU");

    companion object {
        fun findByValue(value: String?): DomainRegion? {
            if (value == null) return null
            return values().find { it.value.equals(value, true) }
        }
    }
}
