/*
 * Defines the fixed set of backend environments the account code can target. Each environment is a
 * singleton object that passes eight endpoint URLs to the sealed base constructor. Callers pick
 * one object and then read its endpoints through the getters, map it to the SDK's Env with
 * toSdkEnv, or identify it by a numeric id or a short name. The three mappings are when
 * expressions over the sealed type, so adding a new environment object fails to compile until each
 * of them gets a branch. Several environments share hosts; for example, every object except
 * TestEnv uses the same AB-test URL.
 */
package account.manager

import com.landaren.platform.sdk.branomex.Env

/**
 * The constructor values are private vals, so the getters below are the only way to read them, and
 * each object's endpoints stay fixed once the object exists.
 */
sealed class EnvConfig2(
    private val accountApiUrl: String,
    private val passportUsUrl: String,
    private val passportEuUrl: String,
    private val logUploadUrl: String,
    private val accountWebUrl: String,
    private val sdkStaticUrl: String,
    private val publicStaticUrl: String,
    private val abTestUrl: String,
) {
    /**
     * Points every service at testing hosts, and is the only environment whose AB-test host
     * differs from the shared one.
     */
    object TestEnv : EnvConfig2(
        accountApiUrl = "https://testing-sg-public-api.platform.example",
        passportUsUrl = "https://testing-us-sdk-api.platform.example",
        passportEuUrl = "https://testing-eu-sdk-api.platform.example",
        logUploadUrl = "https://devlog-upload-os.platform.example",
        accountWebUrl = "https://account-test.platform.example",
        sdkStaticUrl = "https://testing-sg-public-api-static.platform.example",
        publicStaticUrl = "https://testing-sg-public-api.platform.example",
        abTestUrl = "https://testing-abtest-api-data-sg.platform.example"
    )

    /**
     * Mixes pre hosts for the account API, passport and web page with the production log upload,
     * SDK static and AB-test hosts.
     */
    object PreEnv : EnvConfig2(
        accountApiUrl = "https://account-pre-sg-public-api.platform.example",
        passportUsUrl = "https://pre-passport-api-us.platform.example",
        passportEuUrl = "https://pre-passport-api-eu.platform.example",
        logUploadUrl = "https://log-upload-os.platform.example",
        accountWebUrl = "https://account-pre.platform.example",
        sdkStaticUrl = "https://sdk-os-static.platform.example",
        publicStaticUrl = "https://pre-sg-public-api-static.platform.example",
        abTestUrl = "https://abtest-api-data-sg.platform.example"
    )

    /**
     * Production set; its log upload, SDK static and AB-test hosts are reused by PreEnv and UeEnv.
     */
    object ProdEnv : EnvConfig2(
        accountApiUrl = "https://passport-api-sg.platform.example",
        passportUsUrl = "https://passport-api-us.platform.example",
        passportEuUrl = "https://passport-api-eu.platform.example",
        logUploadUrl = "https://log-upload-os.platform.example",
        accountWebUrl = "https://account.platform.example",
        sdkStaticUrl = "https://sdk-os-static.platform.example",
        publicStaticUrl = "https://sg-public-api-static.platform.example",
        abTestUrl = "https://abtest-api-data-sg.platform.example"
    )

    /**
     * Uses one host for both accountApiUrl and publicStaticUrl, and shares the production account
     * web, SDK static and log hosts.
     */
    object UeEnv : EnvConfig2(
        accountApiUrl = "https://uebbs-api-os.platform.example",
        passportUsUrl = "https://ue-passport-api-us.platform.example",
        passportEuUrl = "https://ue-passport-api-eu.platform.example",
        logUploadUrl = "https://log-upload-os.platform.example",
        accountWebUrl = "https://account.platform.example",
        sdkStaticUrl = "https://sdk-os-static.platform.example",
        publicStaticUrl = "https://uebbs-api-os.platform.example",
        abTestUrl = "https://abtest-api-data-sg.platform.example"
    )

    // PTS测试环境
    object PtsEnv : EnvConfig2(
        accountApiUrl = "https://testing-sg-pts-api.platform-test.example",
        passportUsUrl = "https://testing-pts-sdk-us.platform.example",
        passportEuUrl = "https://testing-pts-sdk-eu.platform.example",
        logUploadUrl = "https://devlog-upload-os.platform.example",
        accountWebUrl = "https://account.platform.example",
        sdkStaticUrl = "https://testing-sg-public-api-static.platform.example",
        publicStaticUrl = "https://testing-sg-pts-api.platform-test.example",
        abTestUrl = "https://abtest-api-data-sg.platform.example"
    )

    // 沙盒环境
    object SandboxEnv : EnvConfig2(
        accountApiUrl = "https://sg-sandbox-api.platform.example",
        passportUsUrl = "https://sandbox-sdk-us.platform.example",
        passportEuUrl = "https://sandbox-sdk-eu.platform.example",
        logUploadUrl = "https://log-upload-os.platform.example",
        accountWebUrl = "https://account-pre.platform.example",
        sdkStaticUrl = "https://testing-sg-public-api-static.platform.example",
        publicStaticUrl = "https://sg-sandbox-api.platform.example",
        abTestUrl = "https://abtest-api-data-sg.platform.example"
    )

    /**
     * Each getter returns its constructor value unchanged, with no validation or slash handling,
     * so callers build paths on the string exactly as given.
     */
    fun getAbTestUrl(): String {
        return abTestUrl
    }

    fun getPassportEuUrl(): String {
        return passportEuUrl
    }

    fun getAccountApiUrl(): String {
        return accountApiUrl
    }

    fun getPassportUsUrl(): String {
        return passportUsUrl
    }

    fun getSdkStaticUrl(): String {
        return sdkStaticUrl
    }

    fun getLogUploadUrl(): String {
        return logUploadUrl
    }

    fun getPublicStaticUrl(): String {
        return publicStaticUrl
    }

    fun getAccountWebUrl(): String {
        return accountWebUrl
    }

    /**
     * Several environments collapse onto one SDK value: ProdEnv and UeEnv both give RELEASE_OS,
     * and TestEnv and SandboxEnv both give DEV_OS, so the result cannot be mapped back to a single
     * EnvConfig2.
     */
    fun toSdkEnv(): Env {
        return when (this) {
            TestEnv -> Env.DEV_OS
            PreEnv -> Env.PRE_OS
            ProdEnv -> Env.RELEASE_OS
            UeEnv -> Env.RELEASE_OS
            PtsEnv -> Env.PTS_OS
            SandboxEnv -> Env.DEV_OS
        }
    }

    /**
     * Ids run 1 to 6 in declaration order and are all distinct, unlike toSdkEnv; for example,
     * SandboxEnv gives 6 while its SDK Env is DEV_OS, the same as TestEnv.
     */
    fun getEnvId(): Int {
        return when (this) {
            TestEnv -> 1
            PreEnv -> 2
            ProdEnv -> 3
            UeEnv -> 4
            PtsEnv -> 5
            SandboxEnv -> 6
        }
    }

    /**
     * Replaces the default object text with a distinct lowercase label per object; for example,
     * PtsEnv prints as "pts".
     */
    override fun toString(): String {
        return when (this) {
            TestEnv -> "test"
            PreEnv -> "pre"
            ProdEnv -> "prod"
            UeEnv -> "ue"
            PtsEnv -> "pts"
            SandboxEnv -> "sandbox"
        }
    }
}
