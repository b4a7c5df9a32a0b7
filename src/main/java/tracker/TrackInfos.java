package tracker;

import com.landaren.sora.tracker.entities.DeviceInfo;
import com.landaren.sora.tracker.entities.UserInfo;
import com.landaren.sora.tracker.entities.VersionInfo;

/** The device, user and version infos that the tracker sends with every point. */
public final class TrackInfos {
    private DeviceInfo deviceInfo = new DeviceInfo();
    private UserInfo userInfo = new UserInfo();
    private VersionInfo versionInfo = new VersionInfo();

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public DeviceInfo device() {
        return deviceInfo;
    }

    public UserInfo user() {
        return userInfo;
    }

    public VersionInfo version() {
        return versionInfo;
    }
}
