/*
 * Defines five string constants naming log channels for general, storage, monitor, UI and
 * monitor-UI logging; the class holds no state or behavior.
 */
package app.wolf;

import org.jetbrains.annotations.NotNull;

public final class LogChannels {

    @NotNull
    public static final String WOLF_LOG = "wolf-log";
    @NotNull
    public static final String WOLF_STORAGE_LOG = "wolf-storage-log";
    @NotNull
    public static final String WOLF_MONITOR = "wolf-monitor";
    @NotNull
    public static final String WOLF_UI_LOG = "wolf-ui-log";
    @NotNull
    public static final String WOLF_MONITOR_UI_LOG = "wolf-monitor-ui-log";
}
