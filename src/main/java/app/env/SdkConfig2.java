/*
 * Constants for this SDK's version, the server version it pairs with, its platform and channel IDs
 * and its name. As static finals they are inlined wherever they are used.
 */
package app.env;

import org.jetbrains.annotations.NotNull;

/**
 * sdk版本号
 */
public final class SdkConfig2 {
    @NotNull
    public static final String sdkVersion = "2.3.0";
    @NotNull
    public static final String serverVersion = "2.56.0";
    /**
     * 平台ID 2
     */
    public static final int platformId = 2;
    /**
     * 渠道ID 8
     */
    public static final int channelId = 8;
    /**
     * sdk名称
     */
    @NotNull
    public static final String sdkName = "mihoyo_plat_sdk_porte_os";
    @NotNull
    public static final SdkConfig2 INSTANCE = new SdkConfig2();
}
