/*
 * Holds the SDK version name as a compile-time constant, inlined into the classes that read it.
 */
package app.exception;

import org.jetbrains.annotations.NotNull;

public final class SdkVersion {
    @NotNull
    public static final String VERSION_NAME = "16.3.0";
    @NotNull
    public static final SdkVersion INSTANCE = new SdkVersion();

}
