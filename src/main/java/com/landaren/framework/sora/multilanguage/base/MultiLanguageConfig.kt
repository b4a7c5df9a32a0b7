/*
 * Immutable value holder for a version name, debug and release hosts, IDs and a language list.
 */
package com.landaren.framework.sora.multilanguage.base

data class MultiLanguageConfig(
    val versionName: String,
    val hostDebug: String,
    val hostRelease: String,
    val bizId: String,
    val appId: String,
    val languageList: List<String>
)
