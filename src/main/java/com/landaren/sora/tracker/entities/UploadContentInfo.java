/*
 * A mutable holder for the user, version, device and log sections of one upload. Each section
 * starts null and is filled only through its setter, so readers must check every getter's result
 * for null.
 */
package com.landaren.sora.tracker.entities;

import annotations.Nullable2;

import androidx.annotation.Keep;

/**
 * Tells the Android code shrinker to retain this class.
 */
@Keep
public final class UploadContentInfo {
    @Nullable2
    private UserInfo userInfo;
    @Nullable2
    private VersionInfo versionInfo;
    @Nullable2
    private DeviceInfo deviceInfo;
    /**
     * Wildcard type, so a LogInfo of any type argument is accepted, and readers get it back as
     * LogInfo<?>.
     */
    @Nullable2
    private LogInfo<?> logInfo;

    @Nullable2
    public final DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    @Nullable2
    public final LogInfo<?> getLogInfo() {
        return this.logInfo;
    }

    @Nullable2
    public final UserInfo getUserInfo() {
        return this.userInfo;
    }

    @Nullable2
    public final VersionInfo getVersionInfo() {
        return this.versionInfo;
    }

    public final void setDeviceInfo(@Nullable2 DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public final void setLogInfo(@Nullable2 LogInfo<?> logInfo) {
        this.logInfo = logInfo;
    }

    public final void setUserInfo(@Nullable2 UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public final void setVersionInfo(@Nullable2 VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
