/*
 * Contract for a sink that takes log maps to enqueue and diagnostic configuration updates.
 */
package app.diagnostic;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface LogListener {
    void enqueueLog(@NotNull Map<String, ?> log);

    void onConfigUpdate(@NotNull DiagnosticConfig config);
}
