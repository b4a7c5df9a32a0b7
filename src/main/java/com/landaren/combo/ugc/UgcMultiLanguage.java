/*
 * Collects the lookup keys for localized text in the agreement and prompt dialogs as compile-time
 * string constants. The class has no methods and no state. The private constructor leaves INSTANCE
 * as its only object, so the constants are read through the class name or INSTANCE.
 */
package com.landaren.combo.ugc;

import org.jetbrains.annotations.NotNull;

public final class UgcMultiLanguage {
    /**
     * Static final String constants are inlined into calling classes by the Java compiler, so
     * changing a value here only reaches callers after they are recompiled.
     */
    @NotNull
    public static final String ACCEPT = "accept";
    @NotNull
    public static final String BACK = "back";
    @NotNull
    public static final String EXIT = "exit";
    @NotNull
    public static final UgcMultiLanguage INSTANCE = new UgcMultiLanguage();
    @NotNull
    public static final String REFUSE = "refuse";
    @NotNull
    public static final String REQUEST_FAIL = "request_fail";
    @NotNull
    public static final String RE_READ = "re_read";
    /**
     * Agreement keys come in parallel variants ending in _hyl and _mys; only the mys content also
     * has a bold variant.
     */
    @NotNull
    public static final String UGC_BBS_AGREEMENT_CONTENT_HYL = "ugc_bbs_agreement_content_hyl";
    @NotNull
    public static final String UGC_BBS_AGREEMENT_CONTENT_MYS = "ugc_bbs_agreement_content_mys";
    @NotNull
    public static final String UGC_BBS_AGREEMENT_CONTENT_MYS_BOLD = "ugc_bbs_agreement_content_mys_bold";
    /**
     * The gamepad tip keys split the same way: privacy exists only for mys, while ua exists for
     * both hyl and mys.
     */
    @NotNull
    public static final String UGC_BBS_AGREEMENT_GAMEPAD_TIP_PRIVACY_MYS = "ugc_bbs_agreement_gamepad_tip_privacy_mys";
    @NotNull
    public static final String UGC_BBS_AGREEMENT_GAMEPAD_TIP_UA_HYL = "ugc_bbs_agreement_gamepad_tip_ua_hyl";
    @NotNull
    public static final String UGC_BBS_AGREEMENT_GAMEPAD_TIP_UA_MYS = "ugc_bbs_agreement_gamepad_tip_ua_mys";
    @NotNull
    public static final String UGC_BBS_AGREEMENT_PRIVACY_MYS = "ugc_bbs_agreement_privacy_mys";
    /**
     * The refuse tip and the title carry no suffix, so both variants share them.
     */
    @NotNull
    public static final String UGC_BBS_AGREEMENT_REFUSE_TIP = "ugc_bbs_agreement_refuse_tip";
    @NotNull
    public static final String UGC_BBS_AGREEMENT_TITLE = "ugc_bbs_agreement_title";
    @NotNull
    public static final String UGC_BBS_AGREEMENT_UA_HYL = "ugc_bbs_agreement_ua_hyl";
    @NotNull
    public static final String UGC_BBS_AGREEMENT_UA_MYS = "ugc_bbs_agreement_ua_mys";

    private UgcMultiLanguage() {
    }
}
