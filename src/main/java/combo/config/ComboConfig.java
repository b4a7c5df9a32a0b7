/*
 * Compile-time constants, inlined into callers: debug off, the SDK package name and the release
 * channel.
 */
package combo.config;

/**
 * 描述：SDK 配置静态变量
 */
public final class ComboConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.landaren.combo_sdk";
    public static final String CHANNEL = "release";
}
