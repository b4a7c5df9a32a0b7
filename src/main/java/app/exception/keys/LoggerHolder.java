/*
 * Creates one Logger tagged "[Selronex-os]" when the class loads and returns that same instance
 * from getLogger.
 */
package app.exception.keys;

import org.jetbrains.annotations.NotNull;

import app.tools.Logger;

public final class LoggerHolder {
    @NotNull
    public static final Logger LOGGER = Logger.Companion.create("[Selronex-os]");

    @NotNull
    public static final Logger getLogger() {
        return LOGGER;
    }
}
