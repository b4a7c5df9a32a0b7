/*
 * Collects AppsFlyer initialization constants: numeric stage markers for start, success and
 * failure, flags telling whether an activation report is the first, and string keys for the dev
 * key and for the preferences file and entry that record activation.
 */
package com.landaren.combo.attribution.appsFlyer.constant;

import org.jetbrains.annotations.NotNull;

/**
 * @Description appsFlyer初始化相关常量
 */
public final class AppsFlyerConstant {
    @NotNull
    public static final AppsFlyerConstant INSTANCE = new AppsFlyerConstant();

    /**
     * Stages run 1 to 3; no value is defined for the not-yet-started state.
     */
    public static final int APPS_FLYER_INIT_START_STAGE = 1;
    public static final int APPS_FLYER_INIT_SUCCESS_STAGE = 2;
    public static final int APPS_FLYER_INIT_FAILED_STAGE = 3;


    /**
     * 是否为首次激活上报
     */
    public static final int FIRST_ACTIVE_EVENT_REPORT = 1;

    /**
     * Pairs with FIRST_ACTIVE_EVENT_REPORT as a 0/1 flag.
     */
    public static final int NOT_FIRST_ACTIVE_EVENT_EVENT_REPORT = 0;

    /**
     * AppsFlyer Dev Key
     */

    @NotNull
    public static final String APPS_FLYER_DEV_KEY = "apps_flyer_dev_key";

    /**
     * AppsFlyer Active Key
     */

    @NotNull
    public static final String SP_KEY_APPS_FLYER_ACTIVE = "apps_flyer_active_key";

    /**
     * AppsFlyer 初始化sp 文件名
     */

    @NotNull
    public static final String SP_NAME = "apps_flyer_sp";

    private AppsFlyerConstant() {
    }
}
