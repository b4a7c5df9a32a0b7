package app.crash3

import storage.LocalStorage

/**
 * Counts the crashes that come within [window] ms of the start in "selronex_early_crash_cnt",
 * which Selronex reads at the next start, then hands the crash on.
 */
class CrashDetectHandler(
    private val nextHandler: Thread.UncaughtExceptionHandler?,
    private val storage: LocalStorage,
    private val window: Long
) : Thread.UncaughtExceptionHandler {

    private val startedAt = System.currentTimeMillis()

    override fun uncaughtException(thread: Thread, e: Throwable) {
        if (System.currentTimeMillis() - startedAt <= window) {
            storage.putInt(EARLY_CRASH_COUNT, storage.getInt(EARLY_CRASH_COUNT) + 1)
        }
        nextHandler?.uncaughtException(thread, e)
    }

    companion object {
        const val EARLY_CRASH_COUNT = "selronex_early_crash_cnt"
    }
}
