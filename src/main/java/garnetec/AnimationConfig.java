/*
 * Fixed build constants: library package name, release build type with debugging off, and version
 * code 1 named 1.0.
 */
package garnetec;

public final class AnimationConfig {
    public static final String LIBRARY_PACKAGE = "com.github.penfeizhou.animation.frame";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
