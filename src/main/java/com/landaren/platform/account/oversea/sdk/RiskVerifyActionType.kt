package com.landaren.platform.account.oversea.sdk

/**
 * The sign-in that a risk verification belongs to; the raw type names it in reports.
 */
enum class RiskVerifyActionType(private val rawType: String) {
    TYPE_PWD_ACCOUNT("pwd_account"),
    TYPE_AUTH_TICKET("auth_ticket"),
    TYPE_GOOGLE("google"),
    TYPE_FB("facebook"),
    TYPE_TWITTER("twitter"),
    TYPE_DISCORD("discord"),
    TYPE_EXTERNAL("external");

    fun getRawType(): String = rawType
}
