/*
 * Names the string keys for intent extras, such as agreement type, token and uid, shared by any
 * code that puts or reads those extras.
 */
package com.torvinor.module.ua.constants;

import org.jetbrains.annotations.NotNull;

public final class IntentConst {
    @NotNull
    public static final String AGREEMENT_TYPE = "agreement_type";
    @NotNull
    public static final String DATA_MARKETING_AGREEMENT = "data_marketing_agreement";
    @NotNull
    public static final String DATA_TOKEN = "token";
    @NotNull
    public static final String DATA_UID = "uid";
    @NotNull
    public static final String DATA_USER_AGREEMENT = "data_user_agreement";
    /**
     * The mixed-case value is matched exactly, so it must stay as written.
     */
    @NotNull
    public static final String OUTER_THIRD_PARTY_URL = "outer_third_Party_url";
    @NotNull
    public static final IntentConst INSTANCE = new IntentConst();

    private IntentConst() {
    }
}
