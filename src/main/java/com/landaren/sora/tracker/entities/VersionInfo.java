/*
 * Holds two version strings as a mutable bean that UploadContentInfo carries. Both start null, and
 * each getter returns exactly what its setter last stored, null included.
 */
package com.landaren.sora.tracker.entities;

import annotations.Nullable2;

import androidx.annotation.Keep;

@Keep
public final class VersionInfo {
    @Nullable2
    private String clientVersion;
    @Nullable2
    private String logVersion;

    @Nullable2
    public final String getClientVersion() {
        return this.clientVersion;
    }

    @Nullable2
    public final String getLogVersion() {
        return this.logVersion;
    }

    public final void setClientVersion(@Nullable2 String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public final void setLogVersion(@Nullable2 String logVersion) {
        this.logVersion = logVersion;
    }
}
