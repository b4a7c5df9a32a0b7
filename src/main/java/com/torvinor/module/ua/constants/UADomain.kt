/*
 * Holds the process-wide URLs of the in-game agreement pages and builds request URLs from them.
 * Six mutable URL properties start with built-in defaults, setEnv overwrites them from loaded
 * config, and getAgreementUrl and getBbsAgreementUrl pick one by numeric type and append query
 * parameters. Every accessor and function first checks m__m: when it is set and isRedirect is true
 * for that member's slot, invocationDispatch runs in its place and its result is used.
 */
package com.torvinor.module.ua.constants

import com.landaRen.support.utils.StringUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

object UADomain {

    /**
     * While this stays null every member runs its own code. Slots 0 to 11 are the getter and
     * setter pairs in declaration order, 12 is setEnv, 13 getAgreementUrl and 14
     * getBbsAgreementUrl, so each number must stay unique to its member.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * The defaults end with '?', which getAgreementUrl relies on because it appends its query with
     * no separator of its own.
     */
    var privateAgreement: String =
        "https://user.account.example#/about/privacyInGame?"
        get() {
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(1)) {
                    it.invocationDispatch(1, this, arrayOf(value))
                    // Returning here skips the assignment, so a redirected setter leaves the
                    // backing field unchanged.
                    return
                }
            }
            field = value
        }
    var userAgreement: String =
        "https://user.account.example#/about/userAgreementInGame?"
        get() {
            m__m?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(3)) {
                    it.invocationDispatch(3, this, arrayOf(value))
                    return
                }
            }
            field = value
        }
    var minorsAgreement: String =
        "https://user.account.example#/about/teenagerAgreementInGame?"
        get() {
            m__m?.let {
                if (it.isRedirect(4)) {
                    return it.invocationDispatch(4, this, EmptyArgs.EMPTY) as String
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(5)) {
                    it.invocationDispatch(5, this, arrayOf(value))
                    return
                }
            }
            field = value
        }
    var thirdPrivacy: String =
        "https://user.account.example#/about/thirdPrivacyAgreementInGame?"
        get() {
            m__m?.let {
                if (it.isRedirect(6)) {
                    return it.invocationDispatch(6, this, EmptyArgs.EMPTY) as String
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(7)) {
                    it.invocationDispatch(7, this, arrayOf(value))
                    return
                }
            }
            field = value
        }

    /**
     * The path of these URLs sits after '#', which getBbsAgreementUrl splits on.
     */
    var bbsUserAgreement: String =
        "https://act.community.example/community-h5/in-game/#/user-agreement?"
        get() {
            m__m?.let {
                if (it.isRedirect(8)) {
                    return it.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(9)) {
                    it.invocationDispatch(9, this, arrayOf(value))
                    return
                }
            }
            field = value
        }
    var bbsPrivacyAgreement: String =
        "https://act.community.example/community-h5/in-game/#/privacy-agreement?"
        get() {
            m__m?.let {
                if (it.isRedirect(10)) {
                    return it.invocationDispatch(10, this, EmptyArgs.EMPTY) as String
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(11)) {
                    it.invocationDispatch(11, this, arrayOf(value))
                    return
                }
            }
            field = value
        }

    fun getAgreementUrl(
        type: Int,
        appId: String,
        language: String,
        channelId: String,
        biz: String
    ): String {
        m__m?.let {
            if (it.isRedirect(13)) {
                return it.invocationDispatch(
                    13, this, arrayOf(type, appId, language, channelId, biz)
                ) as String
            }
        }

        // Any type other than 1, 2, 4 or 5, including 3, falls back to the user agreement. The URL
        // is read through the getters, so a redirected getter also changes the result.
        val url = when (type) {
            1 -> userAgreement
            2 -> privateAgreement
            4 -> minorsAgreement
            5 -> thirdPrivacy
            else -> userAgreement
        }

        // Example: with the default user agreement, appId "A", language "en", channelId "1" and
        // biz "b", the result ends in "userAgreementInGame?app_id=A&lang=en&channel_id=1&biz=b".
        return StringUtils.safeFormat(
            "$url" +
                    "app_id=%s" +
                    "&lang=%s" +
                    "&channel_id=%s" +
                    "&biz=%s",
            appId,
            language,
            channelId,
            biz
        )
    }

    fun getBbsAgreementUrl(
        type: Int,
        gameBiz: String,
        language: String,
        clientType: Int
    ): String {
        m__m?.let {
            if (it.isRedirect(14)) {
                return it.invocationDispatch(
                    14, this, arrayOf(type, gameBiz, language, clientType)
                ) as String
            }
        }
        val url = when (type) {
            7 -> bbsUserAgreement
            8 -> bbsPrivacyAgreement
            else -> bbsUserAgreement
        }

        // Anything after '#' is the fragment, so the query goes before the first '#'. Example:
        // "h/#/user-agreement?" with gameBiz "g", language "en" and clientType 2 becomes
        // "h/?game_biz=g&lang=en&client_type=2#/user-agreement?"; removeSuffix keeps a '?' right
        // before '#' from being doubled, while the fragment keeps its own trailing '?'.
        val index = url.indexOf('#')
        return if (index != -1) {
            // Has a '#': put the query before the fragment
            StringUtils.safeFormat(
                "%s?game_biz=%s&lang=%s&client_type=%d%s",
                url.substring(0, index).removeSuffix("?"),
                gameBiz,
                language,
                clientType,
                url.substring(index)
            )
        } else {
            // No '#': append the query directly
            StringUtils.safeFormat(
                "%s?game_biz=%s&lang=%s&client_type=%d",
                url.removeSuffix("?"),
                gameBiz,
                language,
                clientType
            )
        }
    }


    fun setEnv(envType: Int, gameBiz: String) {
        m__m?.let {
            if (it.isRedirect(12)) {
                it.invocationDispatch(12, this, arrayOf(envType, gameBiz))
                return
            }
        }
        val config = ConfigCenter.loadConfig(envType, gameBiz)
        // Each assignment goes through its setter, so a redirected setter can keep the old value.
        // The first four URLs choose their config key by isOversea; the two community URLs use one
        // key either way.
        privateAgreement =
            if (config.isOversea) config.url("privacyPolicyV2") else config.url("privacyPolicyURL")
        userAgreement =
            if (config.isOversea) config.url("userAgreementV2") else config.url("userAgreementURL")
        minorsAgreement =
            if (config.isOversea) config.url("minorsPolicy") else config.url("minorsPolicyURL")
        thirdPrivacy =
            if (config.isOversea) config.url("thirdPrivacy") else config.url("thirdPrivacyURL")

        bbsUserAgreement = config.url("bbsUserAgreementUrl")
        bbsPrivacyAgreement = config.url("bbsPrivacyAgreementUrl")
    }
}
