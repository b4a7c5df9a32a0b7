/*
 * Compile-time upload constants, inlined into callers: the release channel, debug off, and the
 * upload package name.
 */
package common.base;

public final class UploadConfig {
    public static final String CHANNEL = "release";
    public static final boolean DEBUG = false;
    public static final String UPLOAD_PACKAGE = "com.landaren.astrolabe.upload";
}
