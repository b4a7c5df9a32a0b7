/*
 * Converts between short language codes, full language-region tags and .ttf font file names, all
 * through one fixed table. Codes that are not in the table pass through unchanged.
 */
package com.landaRen.support.utils


object FontNameUtils {

    /**
     * Keys are short codes and values are full tags. The Chinese entries map to themselves, so
     * they come out the same in both directions.
     */
    private val nameMap = mapOf(
        Pair("zh-cn", "zh-cn"),
        Pair("zh-tw", "zh-tw"),
        Pair("en", "en-us"),
        Pair("fr", "fr-fr"),
        Pair("de", "de-de"),
        Pair("es", "es-es"),
        Pair("pt","pt-pt"),
        Pair("ru", "ru-ru"),
        Pair("ja", "ja-jp"),
        Pair("ko", "ko-kr"),
        Pair("th", "th-th"),
        Pair("vi", "vi-vn"),
        Pair("id", "id-id"),
        Pair("it","it-it"),
        Pair("tr","tr-tr")
    )

    /**
     * 错误字体文件名的集合
     */
    private val invalidNames = setOf(
        "en.ttf",
        "fr.ttf",
        "de.ttf",
        "es.ttf",
        "pt.ttf",
        "ru.ttf",
        "ja.ttf",
        "ko.ttf",
        "th.ttf",
        "vi.ttf",
        "id.ttf",
    )

    const val FONT_SUFFIX = ".ttf"

    fun languageToFontName(lang: String): String {
        return "${nameMap[lang] ?: lang}$FONT_SUFFIX"
    }

    /**
     * 如果传入的为旧版的语言命名方式，那么传出的就为新版的命名，否则传出的就为传入的。
     */
    fun getNewLangName(language: String): String {
        return nameMap[language] ?: language
    }

    fun getInternalLangName(language: String): String {
        // Reverse lookup: "ja-jp" gives "ja". All values are distinct, so at most one key can
        // match.
        return nameMap.entries.find { it.value == language }?.key ?: language
    }

    fun shortToNormalFontName(twoDigitFontName:String): String {
        // "en.ttf" becomes "en" and then "en-us.ttf". A name without the suffix is used as it is.
        val language = twoDigitFontName.removeSuffix(FONT_SUFFIX)
        return languageToFontName(language)
    }

    fun isFontNameInvalid(fontName:String) = fontName in invalidNames
}
