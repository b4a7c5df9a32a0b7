package com.dalvivex.sdk.platform.common.utils

import java.util.Locale
import java.util.MissingResourceException

/** The device's country as an ISO 3166 alpha-3 code ("USA"), or null when the locale has none. */
object CountryUtils {
    @JvmStatic
    fun getCountry(): String? = try {
        Locale.getDefault().isO3Country.ifEmpty { null }
    } catch (e: MissingResourceException) {
        null
    }
}
