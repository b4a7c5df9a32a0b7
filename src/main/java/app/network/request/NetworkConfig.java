/*
 * Compile-time constants for the debug switch, the base package name and the build type.
 */
package app.network.request;

public final class NetworkConfig {
   public static final boolean DEBUG = false;
   public static final String BASE_PACKAGE = "com.example.astrolabe.network";
   public static final String BUILD_TYPE = "release";

}
