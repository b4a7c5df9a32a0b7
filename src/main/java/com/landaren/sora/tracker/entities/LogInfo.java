/*
 * Wraps one logged action as an int id, a name, a time in seconds and a body of any type T.
 * UploadContentInfo holds it through a wildcard. The time is stamped once at construction and
 * changes only through setLogTime.
 */
package com.landaren.sora.tracker.entities;

import annotations.Nullable2;

import androidx.annotation.Keep;

@Keep
public final class LogInfo<T> {
    private int actionId;
    @Nullable2
    private String actionName;
    /**
     * Set at construction in whole seconds; for example, 12345 ms becomes 12 through integer
     * division.
     */
    private long logTime = System.currentTimeMillis() / 1000;
    @Nullable2
    private T cBody;

    public final int getActionId() {
        return this.actionId;
    }

    @Nullable2
    public final String getActionName() {
        return this.actionName;
    }

    public final long getLogTime() {
        return this.logTime;
    }

    @Nullable2
    public final T getcBody() {
        return this.cBody;
    }

    public final void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public final void setActionName(@Nullable2 String actionName) {
        this.actionName = actionName;
    }

    /**
     * Overwrites the construction stamp without converting, so a value given in milliseconds stays
     * in milliseconds.
     */
    public final void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public final void setcBody(T cBody) {
        this.cBody = cBody;
    }
}
