/*
 * Wraps each server reply as a numeric retcode, an optional message and an optional typed payload;
 * callers test the outcome through the predicates below instead of comparing codes themselves.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

data class CommonResponse<T>(
    @SerializedName("retcode")
    val retCode: Int,

    @SerializedName("message")
    val message: String?,

    @SerializedName("data")
    val data: T?
) {
    /**
     * Only zero counts as success; every other predicate matches exactly one distinct negative
     * code, so at most one of them is true for a response.
     */
    val isSuccess: Boolean
        get() = retCode == 0

    val isActionTicketInvalid: Boolean
        get() = retCode == -3003

    val isTokenInvalid: Boolean
        get() = retCode == -100

    fun needSetPassword(): Boolean =
        retCode == -3233

    fun needStrongPassword(): Boolean =
        retCode == -3228

    fun wrongAccountPassword(): Boolean =
        retCode == -3208

    fun signInRiskRejected(): Boolean =
        retCode == -3104

    fun needRiskVerifyOtherReason(): Boolean =
        retCode == -3240

    fun needRiskVerifyNewDevice(): Boolean =
        retCode == -3239

    fun needCaptcha(): Boolean =
        retCode == -3101

    fun needAccountBan(): Boolean =
        retCode == -3201

    fun needVNRealname(): Boolean =
        retCode == -3264

    fun needProtectiveBan(): Boolean =
        retCode == -3105

    val isEmailRegistered: Boolean
        get() = retCode == -3204

    val isVerificationCodeInvalid: Boolean
        get() = retCode == -3205

    fun needAgeVerify(): Boolean =
        retCode == -4212

    fun needAgeVerifyBan(): Boolean =
        retCode == -4211

    fun needAgeVerifyOnThirdPartyRegistration(): Boolean =
        retCode == -4213

    fun ageGateInvalidVerify(): Boolean =
        retCode == -4200

    fun ageGateInvalidPayload(): Boolean =
        retCode == -4209

    fun ageGateBlockedAppeal(): Boolean =
        retCode == -4225
}
