/*
 * Collects string keys for the consent texts, split into a privacy notice (title, content, policy
 * link, accept-all, accept-necessary, manage-preferences) and a preferences page with essential,
 * analytical and advertising categories plus accept and details controls.
 */
package com.landaren.combo.ad.consent;

import org.jetbrains.annotations.NotNull;

public final class ConsentMultiLangKeysKt {
    /**
     * Each value is the constant's name in lower case, for example CONSENT_PRIVACY_TITLE maps to
     * consent_privacy_title.
     */
    @NotNull
    public static final String CONSENT_PREFERENCES_ACCEPT_ESSENTIAL = "consent_preferences_accept_essential";
    @NotNull
    public static final String CONSENT_PREFERENCES_ADVERTISING_DESCRIPTION = "consent_preferences_advertising_description";
    /**
     * The three categories each come as a TEXT and DESCRIPTION pair of keys.
     */
    @NotNull
    public static final String CONSENT_PREFERENCES_ADVERTISING_TEXT = "consent_preferences_advertising_text";
    @NotNull
    public static final String CONSENT_PREFERENCES_ANALYTICAL_DESCRIPTION = "consent_preferences_analytical_description";
    @NotNull
    public static final String CONSENT_PREFERENCES_ANALYTICAL_TEXT = "consent_preferences_analytical_text";
    @NotNull
    public static final String CONSENT_PREFERENCES_ESSENTIAL_DESCRIPTION = "consent_preferences_essential_description";
    @NotNull
    public static final String CONSENT_PREFERENCES_ESSENTIAL_TEXT = "consent_preferences_essential_text";
    /**
     * Paired with SHOW_DETAILS below as the two labels for the details control.
     */
    @NotNull
    public static final String CONSENT_PREFERENCES_HIDE_DETAILS = "consent_preferences_hide_details";
    @NotNull
    public static final String CONSENT_PREFERENCES_SAVE_AND_ACCEPT = "consent_preferences_save_and_accept";
    @NotNull
    public static final String CONSENT_PREFERENCES_SHOW_DETAILS = "consent_preferences_show_details";
    @NotNull
    public static final String CONSENT_PREFERENCES_TITLE = "consent_preferences_title";
    /**
     * Keys from here on use the consent_privacy prefix instead of consent_preferences.
     */
    @NotNull
    public static final String CONSENT_PRIVACY_ACCEPT_ALL = "consent_privacy_accept_all";
    @NotNull
    public static final String CONSENT_PRIVACY_ACCEPT_NECESSARY = "consent_privacy_accept_necessary";
    @NotNull
    public static final String CONSENT_PRIVACY_CONTENT = "consent_privacy_content";
    @NotNull
    public static final String CONSENT_PRIVACY_MANAGE_PREFERENCES = "consent_privacy_manage_preferences";
    @NotNull
    public static final String CONSENT_PRIVACY_POLICY = "consent_privacy_policy";
    @NotNull
    public static final String CONSENT_PRIVACY_TITLE = "consent_privacy_title";
}
