/*
 * Holds the data-upload endpoint for each deployment, one entry for PROD and one for PROD_OS.
 */
package com.landaren.sdk.rennotro.internal.config

/**
 * 请勿外部使用
 */
internal enum class RennoTroInnerEnv(val envHost: String) {

    PROD(
        "https://log-upload.studio.example/sdk/dataUpload"
    ),
    PROD_OS(
        "https://log-upload-os.studio-global.example/sdk/dataUpload"
    )
}
