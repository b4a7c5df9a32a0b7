/*
 * Static pass-through to the log level kept by LogLevelSettings.Companion; the class holds no
 * state of its own.
 */
package app.exception;

import logging.LogLevelSettings;

import annotations.ApiMarker;

import org.jetbrains.annotations.NotNull;

public final class LogLevelAccessor {
    @NotNull
    public static final LogLevelAccessor INSTANCE = new LogLevelAccessor();

    @ApiMarker
    public static final int getLogLevel() {
        return LogLevelSettings.Companion.getLogLevel();
    }

    @ApiMarker
    public static final void setLogLevel(int level) {
        // The value goes to LogLevelSettings without any check here.
        LogLevelSettings.Companion.setLogLevel(level);
    }
}
