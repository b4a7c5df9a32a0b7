package xcrash;

/** Stand-in for xCrash's logger interface: where the library writes its own log lines. */
public interface ILogger {
    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
