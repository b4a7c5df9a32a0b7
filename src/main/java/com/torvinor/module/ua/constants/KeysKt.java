/*
 * Collects string keys for flags and agreement details as compile-time constants. Unlike the
 * sibling constant holders, it declares no INSTANCE or private constructor, so new KeysKt()
 * compiles but holds nothing.
 */
package com.torvinor.module.ua.constants;

import org.jetbrains.annotations.NotNull;

public final class KeysKt {
    @NotNull
    public static final String ONLY_ACCEPT_KEY = "only_accept";
    @NotNull
    public static final String UPDATE_MAJOR_KEY = "update_major";
    @NotNull
    public static final String USER_AGREEMENT_KEY = "user_agreement";
    @NotNull
    public static final String PRIVACY_KEY = "privacy";
    @NotNull
    public static final String IS_ON_LAUNCH = "is_on_launch";
    @NotNull
    public static final String CHECKED = "checked";
    @NotNull
    public static final String IS_FIRST = "is_first";
    /**
     * The values of IS_UA_FIRST and IS_FIRST differ only by the ua_ prefix, so each names a
     * separate entry.
     */
    @NotNull
    public static final String IS_UA_FIRST =  "is_ua_first";
    @NotNull
    public static final String TYPE = "type";
    @NotNull
    public static final String USER_STATUS_AD_AGREEMENT = "user_status_ad_agreement";
    @NotNull
    public static final String URL_AD_AGREEMENT = "url_ad_agreement";
    @NotNull
    public static final String REASON_SHOW_AD_AGREEMENT = "reason_show_ad_agreement";
    @NotNull
    public static final String TITLE_AD_AGREEMENT = "title_ad_agreement";
    /**
     * Keys are compared character by character, so this value's spelling must stay as it is for
     * every reader of the same key.
     */
    @NotNull
    public static final String SOURCE_FUC_NAME = "source_fuc_name";
    @NotNull
    public static final String SOURCE_MODULE_NAME = "source_module_name";
}
