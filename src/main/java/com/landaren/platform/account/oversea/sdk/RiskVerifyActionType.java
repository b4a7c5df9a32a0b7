package com.landaren.platform.account.oversea.sdk;

/** The sign-in action that a risk verification guards; the raw type names it to the server. */
public enum RiskVerifyActionType {
    TYPE_PWD_ACCOUNT("login_by_password"),
    TYPE_AUTH_TICKET("login_by_auth_ticket"),
    TYPE_GOOGLE("login_by_google"),
    TYPE_FB("login_by_facebook"),
    TYPE_TWITTER("login_by_twitter"),
    TYPE_DISCORD("login_by_discord"),
    TYPE_EXTERNAL("login_by_external");

    private final String rawType;

    RiskVerifyActionType(String rawType) {
        this.rawType = rawType;
    }

    public String getRawType() {
        return rawType;
    }
}
