/*
 * Names a cache file, its keys and a key prefix, plus two status codes, all as compile-time
 * constants.
 */
package com.torvinor.module.ua.constants;

import org.jetbrains.annotations.NotNull;

public final class PreferenceConst {
    @NotNull
    public static final String UA_CACHE_FILE = "user_agreement";
    @NotNull
    public static final String UA_CACHE_FLAG = "user_agreement_v2_flag";
    @NotNull
    public static final String UA_CACHE_KEY_ON_LAUNCH = "launch_key_default";
    @NotNull
    public static final String UA_CACHE_KEY_PREFIX = "protocol_";
    /**
     * The codes are 1 and -1; zero, the default of an int field, matches neither.
     */
    public static final int UA_STATUS_NEED_SHOW = 1;
    public static final int UA_STATUS_NOT_NEED_SHOW = -1;
    @NotNull
    public static final PreferenceConst INSTANCE = new PreferenceConst();

    private PreferenceConst() {
    }
}
