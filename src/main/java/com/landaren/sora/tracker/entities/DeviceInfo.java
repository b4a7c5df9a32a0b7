/*
 * Holds one device's descriptive strings and two int values as a mutable bean that
 * UploadContentInfo carries beside the user, version and log parts. Each getter returns the field
 * exactly as its setter last stored it, with no checks, defaults or conversion.
 */
package com.landaren.sora.tracker.entities;

import annotations.Nullable2;

import androidx.annotation.Keep;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class, so its
 * field and accessor names stay as written in the built app.
 */
@Keep
public final class DeviceInfo {
    /**
     * Every string field starts as null and stays null until its setter runs, and every setter
     * accepts null.
     */
    @Nullable2
    private String deviceId;
    @Nullable2
    private String deviceName;
    @Nullable2
    private String deviceModel;
    @Nullable2
    private String deviceType;
    @Nullable2
    private String cps;
    @Nullable2
    private String registerCPS;
    @Nullable2
    private String bundleId;
    @Nullable2
    private String platform;
    @Nullable2
    private String ip;
    @Nullable2
    private String isp;
    @Nullable2
    private String systemInfo;
    /**
     * sciX and sciY are primitive ints, so they read 0 rather than null when never set.
     */
    private int sciX;
    private int sciY;

    @Nullable2
    public final String getBundleId() {
        return this.bundleId;
    }

    @Nullable2
    public final String getCps() {
        return this.cps;
    }

    @Nullable2
    public final String getDeviceId() {
        return this.deviceId;
    }

    @Nullable2
    public final String getDeviceModel() {
        return this.deviceModel;
    }

    @Nullable2
    public final String getDeviceName() {
        return this.deviceName;
    }

    @Nullable2
    public final String getDeviceType() {
        return this.deviceType;
    }

    @Nullable2
    public final String getIp() {
        return this.ip;
    }

    @Nullable2
    public final String getIsp() {
        return this.isp;
    }

    @Nullable2
    public final String getPlatform() {
        return this.platform;
    }

    @Nullable2
    public final String getRegisterCPS() {
        return this.registerCPS;
    }

    /**
     * getSciX and getSciY read the two ints independently, and setting one never changes the
     * other.
     */
    public final int getSciX() {
        return this.sciX;
    }

    public final int getSciY() {
        return this.sciY;
    }

    @Nullable2
    public final String getSystemInfo() {
        return this.systemInfo;
    }

    /**
     * Replaces the previous value outright, and passing null puts the field back to its unset
     * state, so getBundleId returns null again.
     */
    public final void setBundleId(@Nullable2 String bundleId) {
        this.bundleId = bundleId;
    }

    public final void setCps(@Nullable2 String cps) {
        this.cps = cps;
    }

    public final void setDeviceId(@Nullable2 String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setDeviceModel(@Nullable2 String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public final void setDeviceName(@Nullable2 String deviceName) {
        this.deviceName = deviceName;
    }

    public final void setDeviceType(@Nullable2 String deviceType) {
        this.deviceType = deviceType;
    }

    public final void setIp(@Nullable2 String ip) {
        this.ip = ip;
    }

    public final void setIsp(@Nullable2 String isp) {
        this.isp = isp;
    }

    public final void setPlatform(@Nullable2 String platform) {
        this.platform = platform;
    }

    public final void setRegisterCPS(@Nullable2 String registerCPS) {
        this.registerCPS = registerCPS;
    }

    /**
     * Stores any int as given, negatives included; after setSciX(-3), getSciX returns -3.
     */
    public final void setSciX(int sciX) {
        this.sciX = sciX;
    }

    public final void setSciY(int sciY) {
        this.sciY = sciY;
    }

    /**
     * Like every setter here, it neither trims nor checks the string, so an empty string stays
     * empty and is not turned into null.
     */
    public final void setSystemInfo(@Nullable2 String systemInfo) {
        this.systemInfo = systemInfo;
    }
}
