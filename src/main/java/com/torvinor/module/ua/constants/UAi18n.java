/*
 * Lists lookup keys for the texts on the agreement screens, each a compile-time string constant in
 * a class whose private constructor leaves INSTANCE as the only object. In all but one constant
 * the value is the constant's name in lower case; for example, RE_READ maps to "re_read" and
 * KOREAN_PRIVACY_SUMMARY_1 to "korean_privacy_summary_1".
 */
package com.torvinor.module.ua.constants;

import org.jetbrains.annotations.NotNull;

public final class UAi18n {
    @NotNull
    public static final String ACCEPT = "accept";
    @NotNull
    public static final String AGREE = "agree";
    @NotNull
    public static final String CANCEL = "cancel";
    @NotNull
    public static final String CHECK_NETWORK = "check_network";
    @NotNull
    public static final String EXIT = "exit";
    /**
     * The _1 suffix is part of the key; no other numbered summary key is declared here.
     */
    @NotNull
    public static final String KOREAN_PRIVACY_SUMMARY_1 = "korean_privacy_summary_1";
    @NotNull
    public static final String NETWORK_TIME_OUT = "network_time_out";
    @NotNull
    public static final String REFRESH = "refresh";
    @NotNull
    public static final String REFUSE = "refuse";
    @NotNull
    public static final String RE_READ = "re_read";
    @NotNull
    public static final String USER_AGREEMENT_AGREE_TIPS = "user_agreement_agree_tips";
    @NotNull
    public static final String USER_AGREEMENT_ALL_AGREE = "user_agreement_all_agree";
    @NotNull
    public static final String USER_AGREEMENT_CONTENT = "user_agreement_content";
    @NotNull
    public static final String USER_AGREEMENT_LINK_CLICK_DESC = "user_agreement_link_click_desc";
    @NotNull
    public static final String USER_AGREEMENT_MARKETING_CONTENT = "user_agreement_marketing_content";
    @NotNull
    public static final String USER_AGREEMENT_MARKETING_UPDATE_TITLE = "user_agreement_marketing_update_title";
    @NotNull
    public static final String USER_AGREEMENT_NOTICE_CONTENT = "user_agreement_notice_content";
    /**
     * This is the one exception to the name-equals-value rule: the value adds a trailing _privacy,
     * so searching for it by the constant's name finds a different spelling.
     */
    @NotNull
    public static final String USER_AGREEMENT_NOTICE_CONTENT_WITH_THIRD = "user_agreement_notice_content_with_third_privacy";
    @NotNull
    public static final String USER_AGREEMENT_NOTICE_MINORS = "user_agreement_notice_minors";
    @NotNull
    public static final String USER_AGREEMENT_NOTICE_PRIVACY = "user_agreement_notice_privacy";
    @NotNull
    public static final String USER_AGREEMENT_NOTICE_THIRD_PRIVACY = "user_agreement_notice_third_privacy";
    @NotNull
    public static final String USER_AGREEMENT_NOTICE_UA = "user_agreement_notice_ua";
    @NotNull
    public static final String USER_AGREEMENT_OPTIONAL = "user_agreement_optional";
    @NotNull
    public static final String USER_AGREEMENT_REFUSE_TIPS = "user_agreement_refuse_tips";
    @NotNull
    public static final String USER_AGREEMENT_REQUIRED = "user_agreement_required";
    @NotNull
    public static final String USER_AGREEMENT_TITLE = "user_agreement_title";
    /**
     * This update pair and USER_AGREEMENT_MARKETING_UPDATE_TITLE are three distinct keys, and each
     * is looked up only by its exact value.
     */
    @NotNull
    public static final String USER_AGREEMENT_UPDATE_CONTENT = "user_agreement_update_content";
    @NotNull
    public static final String USER_AGREEMENT_UPDATE_TITLE = "user_agreement_update_title";
    @NotNull
    public static final UAi18n INSTANCE = new UAi18n();

    private UAi18n() {
    }
}
