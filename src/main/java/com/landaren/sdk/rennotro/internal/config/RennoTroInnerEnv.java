/*
 * Maps two environments to upload endpoints; despite the getter's name, each value is a full URL
 * including a path.
 */
package com.landaren.sdk.rennotro.internal.config;

import org.jetbrains.annotations.NotNull;

public enum RennoTroInnerEnv {
    PROD("https://sdk-log-upload.cn.example/sdk/dataUpload"),
    PROD_OS("https://sdk-log-upload-os.global.example/sdk/dataUpload")

    ;

    @NotNull
    private final String envHost;

    RennoTroInnerEnv(String host) {
        this.envHost = host;
    }

    @NotNull
    public final String getEnvHost() {
        return this.envHost;
    }
}
