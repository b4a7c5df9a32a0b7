package xcrash;

import android.content.Context;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for iQIYI's xCrash, whose crash capture is native code. It captures Java crashes only:
 * the installed handler writes a tombstone file in xCrash's format (header lines "key: 'value'",
 * then the stack) to the log directory, calls the Java callback, then hands the crash on. Native
 * crashes and ANRs are not captured; init answers 0 as xCrash does on success. The key data and
 * custom keys that the app sets (a fork's addition) are written into each tombstone's header.
 */
public final class XCrash {

    private static String logDir;
    private static String appVersion = "";
    private static final java.util.Map<String, String> keyData = new java.util.concurrent.ConcurrentHashMap<>();

    private XCrash() {
    }

    public static synchronized int init(Context context, InitParameters params) {
        if (context == null) return -1;
        InitParameters p = params != null ? params : new InitParameters();
        logDir = p.logDir != null ? p.logDir : new File(context.getFilesDir(), "tombstones").getAbsolutePath();
        new File(logDir).mkdirs();
        appVersion = p.appVersion != null ? p.appVersion : "";
        if (p.customData != null) keyData.put("CustomData", p.customData);
        if (p.logger != null) p.logger.i("xcrash", "init, log dir " + logDir);
        if (p.enableJavaCrashHandler) {
            Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                String path = writeTombstone(thread, e);
                if (path != null && p.javaCallback != null) {
                    try {
                        p.javaCallback.onCrash(path, null);
                    } catch (Exception ignored) {
                        // The callback's own failure must not hide the crash.
                    }
                }
                if (p.javaRethrow && next != null) next.uncaughtException(thread, e);
            });
        }
        return 0;
    }

    /** Data written into every later tombstone. */
    public static void setKeyData(String key, String value) {
        if (key != null) keyData.put(key, value == null ? "" : value);
    }

    /** A custom key of the app's, written like key data. */
    public static void setCustomKey(String key, String value) {
        setKeyData(key, value);
    }

    public static String getLogDir() {
        return logDir;
    }

    private static String writeTombstone(Thread thread, Throwable e) {
        long now = System.currentTimeMillis();
        File file = new File(logDir, String.format(Locale.US, "tombstone_%020d_%s__%s%s",
                now * 1000, appVersion, "main", TombstoneManager.JAVA_CRASH_SUFFIX));
        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(now));
        try (FileWriter out = new FileWriter(file)) {
            out.write(TombstoneParser.keyCrashType + ": 'java'\n");
            out.write(TombstoneParser.keyCrashTime + ": '" + time + "'\n");
            out.write(TombstoneParser.keyAppVersion + ": '" + appVersion + "'\n");
            out.write(TombstoneParser.keyThreadName + ": '" + thread.getName() + "'\n");
            for (java.util.Map.Entry<String, String> k : keyData.entrySet()) {
                out.write(k.getKey() + ": '" + k.getValue() + "'\n");
            }
            out.write("\n" + TombstoneParser.keyJavaStacktrace + ":\n" + stack + "\n");
            return file.getAbsolutePath();
        } catch (Exception ioe) {
            return null;
        }
    }

    /** What init sets up; only the Java crash handler does anything in this stand-in. */
    public static class InitParameters {
        String appVersion;
        String logDir;
        String customData;
        ILogger logger;
        boolean enableJavaCrashHandler = true;
        boolean javaRethrow = true;
        ICrashCallback javaCallback;

        public InitParameters setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public InitParameters setLogger(ILogger logger) {
            this.logger = logger;
            return this;
        }

        public InitParameters setJavaRethrow(boolean rethrow) {
            javaRethrow = rethrow;
            return this;
        }

        public InitParameters enableNativeCrashHandler() {
            return this;
        }

        public InitParameters disableNativeCrashHandler() {
            return this;
        }

        public InitParameters setNativeRethrow(boolean rethrow) {
            return this;
        }

        public InitParameters setNativeCallback(ICrashCallback callback) {
            return this;
        }

        public InitParameters enableAnrCrashHandler() {
            return this;
        }

        public InitParameters disableAnrCrashHandler() {
            return this;
        }

        public InitParameters setAnrCheckProcessState(boolean check) {
            return this;
        }

        public InitParameters setAnrCallback(ICrashCallback callback) {
            return this;
        }

        public InitParameters setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public InitParameters setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public InitParameters enableJavaCrashHandler() {
            enableJavaCrashHandler = true;
            return this;
        }

        public InitParameters disableJavaCrashHandler() {
            enableJavaCrashHandler = false;
            return this;
        }

        public InitParameters setJavaCallback(ICrashCallback callback) {
            javaCallback = callback;
            return this;
        }
    }
}
