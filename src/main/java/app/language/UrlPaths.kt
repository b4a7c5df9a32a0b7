/*
 * Assembles resource URLs from host, bizId, appId and, optionally, appVersion. The final file part
 * is either appId-langCode or appId-version, with a .json suffix.
 */
package app.language

class UrlPaths {
    companion object UrlBuilder {
        fun languageConfigUrl(appVersion: String, host: String, bizId: String, appId: String, langCode: String): String =
            buildString {
                append(host)
                append("/$bizId")
                append("/$appId")
                append("/$appVersion")
                append("/$appId-$langCode")
                append(".json")
            }

        fun versionManifestUrl(appVersion: String, host: String, bizId: String, appId: String, langCode: String): String =
            buildString {
                append(host)
                append("/$bizId")
                append("/$appId")
                append("/$appVersion")
                append("/$appId-version")
                append(".json")
            }

        // 不带 appVersion 的拼接
        fun languageFileUrlNoVersion(host: String, bizId: String, appId: String, langCode: String): String =
            buildString {
                // With the same inputs this yields H/b/a/a-en.json.
                append(host)
                append("/$bizId")
                append("/$appId")
                append("/$appId-$langCode")
                append(".json")
            }

        fun versionManifestUrlNoVersion(host: String, bizId: String, appId: String, langCode: String): String =
            buildString {
                append(host)
                append("/$bizId")
                append("/$appId")
                append("/$appId-version")
                append(".json")
            }
    }
}
