package xcrash;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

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

    /** Appends the entries to the tombstone as header lines ("key: 'value'"). */
    public static boolean appendSection(String path, Map<String, String> entries) throws IOException {
        try (FileWriter out = new FileWriter(path, true)) {
            for (Map.Entry<String, String> e : entries.entrySet()) {
                out.write(e.getKey() + ": '" + e.getValue() + "'\n");
            }
        }
        return true;
    }

    /** Deletes every tombstone in the log directory. */
    public static boolean clearAllTombstones() {
        boolean all = true;
        for (File f : getAllTombstones()) all &= f.delete();
        return all;
    }
}
