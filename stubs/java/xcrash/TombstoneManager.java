package xcrash;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for xCrash's tombstone list: the crash files in the log directory, told apart by their
 * suffix, oldest first.
 */
public final class TombstoneManager {

    static final String JAVA_CRASH_SUFFIX = ".java.xcrash";
    static final String NATIVE_CRASH_SUFFIX = ".native.xcrash";
    static final String ANR_CRASH_SUFFIX = ".anr.xcrash";

    private TombstoneManager() {
    }

    public static File[] getAllTombstones() {
        String dir = XCrash.getLogDir();
        File[] files = dir == null ? null : new File(dir).listFiles((d, name) -> name.startsWith("tombstone_")
                && (name.endsWith(JAVA_CRASH_SUFFIX) || name.endsWith(NATIVE_CRASH_SUFFIX) || name.endsWith(ANR_CRASH_SUFFIX)));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    public static boolean isJavaCrash(File file) {
        return file.getName().endsWith(JAVA_CRASH_SUFFIX);
    }

    public static boolean isNativeCrash(File file) {
        return file.getName().endsWith(NATIVE_CRASH_SUFFIX);
    }

    public static boolean isAnr(File file) {
        return file.getName().endsWith(ANR_CRASH_SUFFIX);
    }

    public static boolean deleteTombstone(File file) {
        return file.delete();
    }

    public static boolean deleteTombstone(String path) {
        return new File(path).delete();
    }
}
