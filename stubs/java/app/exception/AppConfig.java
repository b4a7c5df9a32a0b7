package app.exception;

/**
 * Stand-in for the Meta (Facebook) SDK's settings (an ad-attribution service that is not rebuilt):
 * the SDK counts as initialised, and the app id and two flags are only kept; nothing is sent.
 */
public final class AppConfig {

    /** The Meta app id the settings are kept under. */
    public static String appId = "";

    private static boolean autoLogEnabled = true;
    private static boolean appEventsEnabled;

    private AppConfig() {
    }

    public static boolean isSdkInitialized() {
        return true;
    }

    public static void setAutoLogEnabled(boolean enabled) {
        autoLogEnabled = enabled;
    }

    public static void setAppEventsEnabled(boolean enabled) {
        appEventsEnabled = enabled;
    }
}
