/*
 * Names the integer codes of the agreement kinds as compile-time constants; these are copied into
 * calling code, so changing a value means rebuilding the callers too.
 */
package com.torvinor.module.ua.constants;

import kotlin.Deprecated;

import org.jetbrains.annotations.NotNull;

public final class AgreementType {
    /**
     * The eight codes use 1 through 8 once each. Callers compare plain ints, so two kinds sharing
     * a value could not be told apart.
     */
    public static final int BBS_PRIVATE_AGREEMENT = 8;
    public static final int BBS_USER_AGREEMENT = 7;
    public static final int MARKETING_AGREEMENT = 3;
    public static final int MINORS_AGREEMENT = 4;
    public static final int OUTER_THIRD_PARTY_PRIVACY = 6;
    public static final int PRIVATE_AGREEMENT = 2;
    public static final int THIRD_PRIVACY = 5;
    public static final int USER_AGREEMENT = 1;
    @NotNull
    public static final AgreementType INSTANCE = new AgreementType();

    // Carries the deprecation annotation of MARKETING_AGREEMENT.
    @Deprecated(message = "营销协议已下线 https://tracker.example/stories/view/1")
    public static void getMARKETING_AGREEMENT$annotations() {
    }

    private AgreementType() {
    }
}
