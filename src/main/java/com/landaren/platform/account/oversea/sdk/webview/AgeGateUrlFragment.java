/*
 * Names two age-gate pages, each carrying the lowercase hyphenated text that getValue returns.
 */
package com.landaren.platform.account.oversea.sdk.webview;

public enum AgeGateUrlFragment {

    AGE_VERIFY("age-verify"),

    AGE_APPEAL("age-appeal");

    @org.jetbrains.annotations.NotNull

    private final java.lang.String value;

    private AgeGateUrlFragment(String value) {
        this.value = value;
    }

    @org.jetbrains.annotations.NotNull

    public final java.lang.String getValue() {
        return value;
    }
}
