package xcrash;

/** Stand-in for xCrash's callback: told the tombstone file a crash was written to. */
public interface ICrashCallback {
    void onCrash(String logPath, String emergency) throws Exception;
}
