/*
 * Keeps one process-wide tracker callback and timeout in static fields, read and written through
 * the INSTANCE singleton's accessors, so every caller shares the last value set.
 */
package app.sdk;

import annotations.Nullable2;

import com.landaren.aerial.core.bean.MDKTrackerEvent;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class TrackerHolder {

    @NotNull
    public static final TrackerHolder INSTANCE = new TrackerHolder();

    @Nullable2
    public static Function2<? super MDKTrackerEvent, ? super Map<String, String>, Unit> trackerCallback = null;
    
    /**
     * Stays zero until setTimeoutMillis is called.
     */
    public static long timeoutMillis = 0L;

    /**
     * Sets the callback that receives a tracker event and its extra parameters.
     */
    public final void setTrackerCallback(
            @Nullable2 Function2<? super MDKTrackerEvent, ? super Map<String, String>, Unit> trackerCallback) {
        TrackerHolder.trackerCallback = trackerCallback;
    }

    @Nullable2
    public final Function2<MDKTrackerEvent, Map<String, String>, Unit> getTrackerCallback() {
        // Casting through the raw Function2 drops the wildcards without a runtime check; null
        // comes back until a callback is set.
        return (Function2<MDKTrackerEvent, Map<String, String>, Unit>) (Function2) trackerCallback;
    }

    public final void setTimeoutMillis(long timeoutMillis) {
        TrackerHolder.timeoutMillis = timeoutMillis;
    }

    public final long getTimeoutMillis() {
        return timeoutMillis;
    }
}
