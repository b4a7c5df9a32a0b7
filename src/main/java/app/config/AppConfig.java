/*
 * Compile-time build flags: debugging off, release build type and a package name string.
 */
package app.config;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.acme.astrolabe.shenhe";
    public static final String BUILD_TYPE = "release";
}
