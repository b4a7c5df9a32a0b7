package com.landaRen.support.utils

import T9.PairFactory

object FontNameUtils {

    /**
     * Keys are short language codes and values are the names used for fonts. zh-cn and zh-tw map
     * to themselves.
     */
    private val nameMap = mapOf(
        PairFactory.create("zh-cn", "zh-cn"),
        PairFactory.create("zh-tw", "zh-tw"),
        PairFactory.create("en", "en-us"),
        PairFactory.create("fr", "fr-fr"),
        PairFactory.create("de", "de-de"),
        PairFactory.create("es", "es-es"),
        PairFactory.create("pt","pt-pt"),
        PairFactory.create("ru", "ru-ru"),
        PairFactory.create("ja", "ja-jp"),
        PairFactory.create("ko", "ko-kr"),
        PairFactory.create("th", "th-th"),
        PairFactory.create("vi", "vi-vn"),
        PairFactory.create("id", "id-id"),
        PairFactory.create("it","it-it"),
        PairFactory.create("tr","tr-tr")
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
        // Unmapped codes pass through unchanged: "en" gives "en-us.ttf" and "xx" gives "xx.ttf".
        return "${nameMap[lang] ?: lang}$FONT_SUFFIX"
    }

    /**
     * 如果传入的为旧版的语言命名方式，那么传出的就为新版的命名，否则传出的就为传入的。
     */
    fun getNewLangName(language: String): String {
        return nameMap[language] ?: language
    }

    fun getInternalLangName(language: String): String {
        // Reverse lookup: "en-us" gives "en". Values are unique, so the first match is the only
        // match. Unknown names return unchanged.
        return nameMap.entries.find { it.value == language }?.key ?: language
    }

    fun shortToNormalFontName(twoDigitFontName:String): String {
        val language = twoDigitFontName.f4(FONT_SUFFIX)
        return languageToFontName(language)
    }

    /**
     * This is an exact, case-sensitive match against the short-code file names.
     */
    fun isFontNameInvalid(fontName:String) = fontName in invalidNames
}
