/*
 * Formats epoch milliseconds as text and parses text back to milliseconds with SimpleDateFormat
 * instances cached in dateFormatHolder. Each method maps a language code to a Locale through
 * getLocale, registers a ThreadLocal for the (pattern, locale) key if none exists yet, then
 * formats or parses with the calling thread's own instance. Any exception is logged and turned
 * into "" or 0L. A time zone set on a cached formatter stays on it for later calls from the same
 * thread with the same key.
 */
package com.dalvivex.sdk.platform.common.utils

import com.landaRen.support.utils.LogUtils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

object DateUtils {

    // One thread-local formatter per (pattern, locale), since SimpleDateFormat is not thread-safe
    @JvmField
    val dateFormatHolder = ConcurrentHashMap<Pair<String, Locale>, ThreadLocal<SimpleDateFormat>>()

    @JvmField
    val SPANISH = Locale.forLanguageTag("es")
    @JvmField
    val PORTUGUESE = Locale.forLanguageTag("pt")
    @JvmField
    val RUSSIAN = Locale.forLanguageTag("ru")
    @JvmField
    val THAILAND = Locale.forLanguageTag("th")
    @JvmField
    val TURKISH = Locale.forLanguageTag("tr")
    @JvmField
    val INDONESIA = Locale.forLanguageTag("id")
    @JvmField
    val VIETNAM = Locale.forLanguageTag("vi")


    /**
     * Matching is exact and case-sensitive, so "EN" or "zh-CN" fall to the default locale, just as
     * "default" and any unknown code do. "de" maps to Locale.GERMANY, whose language is still
     * "de".
     */
    fun getLocale(language: String): Locale {
        return when (language) {
            "default" -> Locale.getDefault()
            "en", "en-us" -> Locale.ENGLISH
            "zh-cn" -> Locale.CHINESE
            "zh-tw" -> Locale.TRADITIONAL_CHINESE
            "fr", "fr-fr" -> Locale.FRENCH
            "de", "de-de" -> Locale.GERMANY
            "ja", "ja-jp" -> Locale.JAPANESE
            "ko", "ko-kr" -> Locale.KOREAN
            "ru", "ru-ru" -> RUSSIAN
            "es", "es-es" -> SPANISH
            "pt", "pt-pt" -> PORTUGUESE
            "vi", "vi-vn" -> VIETNAM
            "th", "th-th" -> THAILAND
            "id", "id-id" -> INDONESIA
            "tr", "tr-tr" -> TURKISH
            "it", "it-it" -> Locale.ITALIAN
            else -> Locale.getDefault()
        }
    }

    /**
     * No time zone is set here, so the formatter keeps whatever zone its instance last had. A
     * fresh instance has the JVM default zone.
     */
    fun safeDateFormat(pattern: String, millis: Long, localeLanguage: String = "default"): String {
        return try {
            val locale = getLocale(localeLanguage)
            // Registers the ThreadLocal only once per key. initialValue then builds a separate
            // formatter the first time each thread calls get.
            if (dateFormatHolder[pattern to locale] == null) {
                dateFormatHolder[pattern to locale] = object : ThreadLocal<SimpleDateFormat>() {
                    override fun initialValue(): SimpleDateFormat {
                        return SimpleDateFormat(pattern, locale).apply {
                            // Replacing the calendar pins the formatter to the Gregorian system.
                            // It also resets the formatter's zone to the default zone.
                            calendar = GregorianCalendar(locale)
                        }
                    }
                }
            }
            val dateFormat = dateFormatHolder[pattern to locale]?.get()
            dateFormat?.format(Date(millis))
        } catch (throwable: Throwable) {
            LogUtils.d("dateFormat:format error", throwable)
            ""
        } ?: ""
    }

    // Languages whose default medium date-time pattern is replaced by a fixed one
    @JvmField
    val CUSTOM_PATTERNS = mapOf(
        "es" to "d 'de' MMMM 'de' yyyy 'a las' HH:mm:ss",
        "vi" to "HH:mm:ss dd/MM/yyyy",
        "it" to "'il' d MMMM yyyy HH:mm:ss"
    )

    /**
     * Uses the locale's medium date and medium time style in the given zone. Languages listed in
     * CUSTOM_PATTERNS go to a fixed pattern instead; for example "es-es" gives language "es" and
     * takes the Spanish pattern.
     */
    fun safeDateFormatLocale(
        millis: Long,
        formatTimeZone: TimeZone,
        localeLanguage: String = "default"
    ): String {
        val locale = getLocale(localeLanguage)

        // The lookup uses the resolved locale, so "default" on a Vietnamese-language JVM also
        // takes the custom pattern.
        CUSTOM_PATTERNS[locale.getLanguage().lowercase()]?.let { customPattern ->
            return safeDateFormatWithPattern(millis, formatTimeZone, locale, customPattern)
        }

        return try {
            // If the returned DateFormat is not a SimpleDateFormat, the cast throws and the catch
            // returns "".
            val pattern = (
                    DateFormat.getDateTimeInstance(
                        DateFormat.MEDIUM,
                        DateFormat.MEDIUM,
                        locale
                    ) as SimpleDateFormat
                    ).toPattern()
            if (dateFormatHolder[pattern to locale] == null) {
                dateFormatHolder[pattern to locale] = object : ThreadLocal<SimpleDateFormat>() {
                    override fun initialValue(): SimpleDateFormat {
                        return SimpleDateFormat(pattern, locale).apply {
                            calendar = GregorianCalendar(locale)
                        }
                    }
                }
            }
            val dateFormat = dateFormatHolder[pattern to locale]?.get()
            dateFormat?.timeZone = formatTimeZone
            dateFormatHolder[pattern to locale]?.get()?.format(Date(millis))
        } catch (throwable: Throwable) {
            LogUtils.d("dateFormat:format error", throwable)
            ""
        } ?: ""
    }

    /**
     * Lowercases the whole output, including literal words in the pattern and month names.
     */
    private fun safeDateFormatWithPattern(
        millis: Long,
        zone: TimeZone,
        locale: Locale,
        pattern: String
    ): String {
        return try {
            if (dateFormatHolder[pattern to locale] == null) {
                dateFormatHolder[pattern to locale] = object : ThreadLocal<SimpleDateFormat>() {
                    override fun initialValue(): SimpleDateFormat {
                        return SimpleDateFormat(pattern, locale).apply {
                            calendar = GregorianCalendar(locale)
                        }
                    }
                }
            }
            dateFormatHolder[pattern to locale]?.get()?.timeZone = zone
            dateFormatHolder[pattern to locale]?.get()?.format(Date(millis))?.lowercase()
        } catch (throwable: Throwable) {
            LogUtils.d("dateFormat:format error", throwable)
            ""
        } ?: ""
    }

    /**
     * Interprets the text in formatTimeZone and returns epoch milliseconds. Any parse error is
     * logged and gives 0L. SimpleDateFormat parses from the start of the string and may ignore
     * trailing text.
     */
    fun safeParse(
        pattern: String,
        date: String,
        formatTimeZone: TimeZone,
        localeLanguage: String = "default"
    ): Long {
        return try {
            val locale = getLocale(localeLanguage)
            if (dateFormatHolder[pattern to locale] == null) {
                dateFormatHolder[pattern to locale] = object : ThreadLocal<SimpleDateFormat>() {
                    override fun initialValue(): SimpleDateFormat {
                        return SimpleDateFormat(pattern, locale).apply {
                            calendar = GregorianCalendar(locale)
                        }
                    }
                }
            }
            dateFormatHolder[pattern to locale]?.get()?.timeZone = formatTimeZone
            dateFormatHolder[pattern to locale]?.get()?.parse(date)?.time ?: 0L
        } catch (throwable: Throwable) {
            LogUtils.d("dateFormat:parse error", throwable)
            0L
        }
    }
}
