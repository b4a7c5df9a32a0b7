/*
 * Build-time constants: debug off, release build type, and the SDK package name.
 */
package branomex.config;

public final class BranoMexConstants {
    public static final boolean IS_DEBUG = false;

    public static final String SDK_PACKAGE = "com.landaren.platform.sdk.branomex.os";
    public static final String BUILD_TYPE = "release";
}
