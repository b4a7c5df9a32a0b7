/*
 * Holds the game and session values (role, region, keys, device id, language, orientation) as a
 * mutable object. Each accessor first checks the static m__m and hands the call to
 * invocationDispatch when that method's index is redirected. Device ids get special handling:
 * reads fall back to the SDK's own device id when none is stored, and writes URL-encode any value
 * that differs from that id.
 */
package com.dalvivex.sdk.platform.config;

import android.text.TextUtils;

import com.landaren.combo.info.SDKInfo;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.net.URLEncoder;

/**
 * 游戏信息相关配置
 */
public class GameConfig {

    /**
     * Each method has a fixed redirect index, which does not follow the order in the source:
     * orientation get and set are 0 and 1, gameKey get and set are 2 and 3, appKey get and set are
     * 4 and 5, updateRoleInfo is 6, deviceId get and set are 7 and 8, lang get and set are 9 and
     * 10, and roleId and region are 11 and 12.
     */
    public static RuntimeDirector m__m;
    public String roleId;
    public String region;
    public String gameKey;
    public String deviceId;
    /**
     * Reads return "en" until setLang is called.
     */
    public String lang = "en";
    public String appKey;

    /**
     * sdk支持的横竖屏
     */
    public int mOrientation;

    public int getOrientation() {
        if (m__m != null && m__m.isRedirect(
                0)) {
            return (int) m__m.invocationDispatch(0,
                    this,
                    new Object[]{});
        }
        return mOrientation;
    }

    public void setOrientation(int mOrientation) {
        if (m__m != null && m__m.isRedirect(
                1)) {
            m__m.invocationDispatch(1, this, new Object[]{mOrientation});

            return;
        }
        this.mOrientation = mOrientation;
    }

    public String getAppKey() {
        if (m__m != null && m__m.isRedirect(4)) {
            return (String) m__m.invocationDispatch(4,
                    this,
                    new Object[]{});
        }
        return appKey;
    }

    public String getGameKey() {
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2,
                    this,
                    new Object[]{});
        }
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3,
                    this,
                    new Object[]{gameKey});
            return;
        }
        this.gameKey = gameKey;
    }


    public String getDeviceId() {
        if (m__m != null && m__m.isRedirect(7)) {
            return (String) m__m.invocationDispatch(7,
                    this,
                    new Object[]{});
        }

        // A null or empty stored id makes every read fall back to SDKInfo. The fallback is not
        // cached, so each call asks SDKInfo again.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        return SDKInfo.INSTANCE.deviceId();
    }

    public void setDeviceId(String deviceId) {
        if (m__m != null && m__m.isRedirect(
                8)) {
            m__m.invocationDispatch(8, this, new Object[]{deviceId});

            return;
        }


        // A value equal to the SDK's device id is stored as it is. Any other value is URL-encoded
        // with the platform's default charset. Example: "a b" is stored as "a+b", and getDeviceId
        // then returns "a+b".
        if (TextUtils.equals(deviceId, SDKInfo.INSTANCE.deviceId())) {
            this.deviceId = deviceId;
        } else {
            this.deviceId = URLEncoder.encode(deviceId);
        }

    }

    /**
     * Region and role id are set only together, because this class has no separate setter for
     * either.
     */
    public void updateRoleInfo(String region, String roleId) {
        if (m__m != null && m__m.isRedirect(
                6)) {
            m__m.invocationDispatch(6,
                    this,
                    new Object[]{region, roleId});

            return;
        }
        this.region = region;
        this.roleId = roleId;
    }


    public String getRoleId() {
        if (m__m != null && m__m.isRedirect(11)) {
            return (String) m__m.invocationDispatch(11,
                    this,
                    new Object[]{});
        }
        return roleId;
    }

    public String getRegion() {
        if (m__m != null && m__m.isRedirect(12)) {
            return (String) m__m.invocationDispatch(12,
                    this,
                    new Object[]{});
        }
        return region;
    }

    public String getLang() {
        if (m__m != null && m__m.isRedirect(9)) {
            return (String) m__m.invocationDispatch(9,
                    this,
                    new Object[]{});
        }
        return lang;
    }

    public void setLang(String lang) {
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10,
                    this,
                    new Object[]{lang});

            return;
        }
        this.lang = lang;
    }

    public void setAppKey(String appKey) {
        if (m__m != null && m__m.isRedirect(
                5)) {
            m__m.invocationDispatch(5, this, new Object[]{appKey});
            return;
        }
        this.appKey = appKey;
    }
}
