/*
 * Holds one marketing agreement record that Gson fills from JSON. Each property has a getter and
 * setter with its own fixed index. Each accessor first asks the shared companion hook whether that
 * index is redirected, and only otherwise reads or writes the backing field. The class is
 * Java-serializable, but the static hook is not part of an instance's serialized state.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.Serializable
import Shared.EmptyArgs

class MarketingAgreementEntity : Serializable {

    companion object {
        // Hotfix hook: when set, accessor calls are redirected to a runtime patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @Expose
    @SerializedName("agreement_id")
    @JvmField
    var agreementId = 0

    fun getAgreementId(): Int {
        // The hook is read into a local once, so the null check and the dispatch see the same
        // reference even if the static field is swapped in between.
        val m__m = MarketingAgreementEntity.m__m
        // Indices follow declaration order, with getters on even numbers and setters on odd ones:
        // agreementId uses 0 and 1, and userStatus ends at 10 and 11.
        return if (m__m != null && m__m.isRedirect(0)) {
            // A redirecting patch must return a non-null Int here, because the cast rejects null
            // and every other type.
            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
        } else {
            agreementId
        }
    }

    fun setAgreementId(value: Int) {
        val m__m = MarketingAgreementEntity.m__m
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, arrayOf<Any?>(value))
            // The early return skips the assignment, so a redirected setter replaces the write
            // entirely.
            return
        }
        agreementId = value
    }

    @Expose
    @SerializedName("agreement_version")
    @JvmField
    var agreementVersion = 0

    fun getAgreementVersion(): Int {
        val m__m = MarketingAgreementEntity.m__m
        return if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, EmptyArgs.EMPTY) as Int
        } else {
            agreementVersion
        }
    }

    fun setAgreementVersion(value: Int) {
        val m__m = MarketingAgreementEntity.m__m
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, arrayOf<Any?>(value))
            return
        }
        agreementVersion = value
    }

    /**
     * Defaults to an empty string rather than null, so reads never yield null unless JSON
     * explicitly supplies null.
     */
    @Expose
    @SerializedName("content_url")
    @JvmField
    var contentUrl = ""

    fun getContentUrl(): String {
        val m__m = MarketingAgreementEntity.m__m
        return if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, EmptyArgs.EMPTY) as String
        } else {
            contentUrl
        }
    }

    fun setContentUrl(value: String) {
        val m__m = MarketingAgreementEntity.m__m
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, arrayOf<Any?>(value))
            return
        }
        contentUrl = value
    }

    @Expose
    @SerializedName("show_dialog_reason")
    @JvmField
    var reason = ""

    fun getReason(): String {
        val m__m = MarketingAgreementEntity.m__m
        return if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, EmptyArgs.EMPTY) as String
        } else {
            reason
        }
    }

    fun setReason(value: String) {
        val m__m = MarketingAgreementEntity.m__m
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, arrayOf<Any?>(value))
            return
        }
        reason = value
    }

    @JvmField
    var title = ""

    fun getTitle(): String {
        val m__m = MarketingAgreementEntity.m__m
        return if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
        } else {
            title
        }
    }

    fun setTitle(value: String) {
        val m__m = MarketingAgreementEntity.m__m
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, arrayOf<Any?>(value))
            return
        }
        title = value
    }

    @Expose
    @SerializedName("user_status")
    @JvmField
    var userStatus = ""

    fun getUserStatus(): String {
        val m__m = MarketingAgreementEntity.m__m
        return if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, EmptyArgs.EMPTY) as String
        } else {
            userStatus
        }
    }

    fun setUserStatus(value: String) {
        val m__m = MarketingAgreementEntity.m__m
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, arrayOf<Any?>(value))
            return
        }
        userStatus = value
    }

    /**
     * Each constant equals its own name, so a raw JSON value such as "DENIED" compares equal to
     * UserStatus.DENIED without any mapping.
     */
    object UserStatus {
        const val ACCEPTED = "ACCEPTED"
        const val DENIED = "DENIED"
    }

    object Title {
        const val NEW_AGREEMENT = "NEW_AGREEMENT"
        const val AGREEMENT_UPDATE = "AGREEMENT_UPDATE"
    }
}
