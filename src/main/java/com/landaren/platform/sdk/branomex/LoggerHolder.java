/*
 * Keeps one process-wide Logger in a static field that callers read and replace; null means none
 * is set.
 */
package com.landaren.platform.sdk.branomex;

import annotations.Nullable2;

import org.jetbrains.annotations.NotNull;

public final class LoggerHolder {

    @NotNull
    public final static LoggerHolder INSTANCE = new LoggerHolder();

    /**
     * Public, so it can also be assigned directly without setLogger.
     */
    @Nullable2
    public static Logger logger;

    @Nullable2
    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(@Nullable2 Logger newLogger) {
        logger = newLogger;
    }
}
