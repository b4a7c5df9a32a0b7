/*
 * Holds the language resource names and builds per-prefix file names. It also derives a cache key
 * from an MD5 hash of the app and business ids.
 */
package app.language

import java.math.BigInteger
import java.security.MessageDigest

/**
 * 多语言配置常量集中管理
 */
internal class LanguageConfig {
    companion object LanguageFiles {
        const val languageIdXmlFile = "language_id.xml"
        const val languageIdClassName = "LanguageId"
        const val languageIdSourceFile = "$languageIdClassName.kt"
        const val languageDirName = "language"

        /**
         * For prefix "app" this gives app_language_config.json; the language and version file
         * names follow the same pattern.
         */
        fun configFileName(prefix: String): String = "${prefix}_language_config.json"

        fun languageFileName(prefix: String, lang: String): String = "${prefix}_language_${lang}.json"

        fun versionFileName(prefix: String): String = "${prefix}_language_version.json"

        // 取 MD5 十六进制串的第 8 到 24 位
        fun String.md5Short(): String {
            val md5 = MessageDigest.getInstance("md5")
            val digest = md5.digest(toByteArray())
            return BigInteger(1, digest).toString(16).substring(8, 24)
        }

        /**
         * The key is "m" followed by the 16 hex characters taken from the hash of appId joined
         * with bizId, 17 characters in all.
         */
        fun cacheKey(appId: String, bizId: String): String = "m${(appId + bizId).md5Short()}"
    }
}
