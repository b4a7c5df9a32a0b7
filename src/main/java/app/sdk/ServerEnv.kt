/*
 * Defines a fixed set of server environments, each pairing an API host and a log upload URL with a
 * debug flag. Environments are split by stage and by region. resolve maps configuration strings
 * onto one of them, choosing the stage first and the region second.
 */
package app.sdk

/**
 * name is only a label. Instances are the nested singletons below, so identity comparison between
 * environments is meaningful.
 */
abstract class ServerEnv(val name: String,
                         val debug: Boolean,
                         val apiHost: String,
                         val logUrl: String) {



    /**
     * Only the two dev environments set debug to true. Within each region, sand, prev and prod
     * share the same log upload URL.
     */
    object CnDevEnv : ServerEnv("CnDev", true,
                                "https://devapi-takumi-static.cn-sdk.example/",
                                "https://devlog-upload.cn-sdk.example/adsdk/dataUpload")

    object CnSandEnv : ServerEnv("CnSand", false,
                                 "https://sandbox-sdk-static.cn-sdk.example/",
                                 "https://ad-log-upload.cn-sdk.example/adsdk/dataUpload")

    object CnPrevEnv : ServerEnv("CnPrev", false,
                                 "https://preapi-takumi.cn-sdk.example/",
                                 "https://ad-log-upload.cn-sdk.example/adsdk/dataUpload")

    object CnProdEnv : ServerEnv("CnProd", false,
                                 "https://sdk-common-static.cn-sdk.example/",
                                 "https://ad-log-upload.cn-sdk.example/adsdk/dataUpload")

    object OsDevEnv : ServerEnv("OsDev", true,
                                "https://testing-sg-public-api-static.global-sdk.example/",
                                "https://devlog-upload-os.global-sdk.example/adsdk/dataUpload")

    object OsSandEnv : ServerEnv("OsSand", false,
                                 "https://sandbox-sdk-os-static.global-sdk.example/",
                                 "https://ad-log-upload-os.global-sdk.example/adsdk/dataUpload")

    object OsPrevEnv : ServerEnv("OsPrev", false,
                                 "https://pre-sg-public-api.cn-sdk.example/",
                                 "https://ad-log-upload-os.global-sdk.example/adsdk/dataUpload")

    object OsProdEnv : ServerEnv("OsProd", false,
                                 "https://sdk-common-static.global-sdk.example/",
                                 "https://ad-log-upload-os.global-sdk.example/adsdk/dataUpload")


    companion object {
        // Matching is exact and case-sensitive: only area "os" selects an Os variant, and any env
        // other than "dev", "sand" or "prev" falls to production. For example, ("sand", "os")
        // gives OsSandEnv, ("release", "cn") gives CnProdEnv, and ("dev", "OS") gives CnDevEnv.
        fun resolve(env: String, area: String): ServerEnv {
            return when (env) {
                "dev" -> if (area == "os") OsDevEnv else CnDevEnv
                "sand" -> if (area == "os") OsSandEnv else CnSandEnv
                "prev" -> if (area == "os") OsPrevEnv else CnPrevEnv
                else -> if (area == "os") OsProdEnv else CnProdEnv
            }
        }
    }
}
