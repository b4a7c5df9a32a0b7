/*
 * Constants for the watermark module: the asset config file name, two JSON keys, and the
 * client-side switch value. The private constructor makes INSTANCE the single object.
 */
package com.torvinor.module.watermark;

import org.jetbrains.annotations.NotNull;

public final class Const {
    // 水印配置 json 文件名，位于 assets/
    @NotNull
    public static final String ASSET_CONFIG_NAME = "watermark_config.json";

    @NotNull
    public static final String APP_ID_KEY = "app_id";

    // 水印启用环境列表
    @NotNull
    public static final String ENABLE_ENV_LIST = "enable_envs";

    // 客户端自治水印开关
    public static final int COMBO_WATER_MARK_CLIENT_CLOSE = -2;

    @NotNull
    public static final Const INSTANCE = new Const();

    private Const() {
    }
}
