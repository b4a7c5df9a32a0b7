/*
 * Holds one user's profile, third-party bindings and three token slots as a mutable Serializable
 * object. updateToken and removeToken change single slots by the runtime subtype of AccountInfo,
 * and log unsupported kinds instead of throwing. equals and hashCode cover the same set of
 * properties, which leaves out emailBind. matches is a looser identity test by mid or aid, and
 * isSTokenUsable checks the sToken against the identifier it is bound to.
 */
package app.account

import account.manager.LoginType
import app.account.AccountInfo.CToken
import app.account.AccountInfo.LToken
import app.account.AccountInfo.SToken
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import java.io.Serializable

/**
 * The constructor is internal, so only this module builds instances; mid and loginType are the
 * only properties with no default.
 */
class Account internal constructor(
    val mid: String,
    val aid: String? = "",
    var accountName: String? = "",
    var areaCode: String? = "",
    var mobile: String? = "",
    var email: String? = "",
    var links: List<ThirdPartyBinding>? = null,
    var country: String? = null,
    var sToken: SToken? = null,
    var cToken: CToken? = null,
    var lToken: LToken? = null,
    var region: String? = null,
    var loginType: LoginType,
    var thirdPartyName: String? = null,
    var gameToken: String? = null,
    var thirdPartyToken: String? = null,
    var thirdPartySignInTime: Long? = null,
    var emailBind: String? = null
) : Serializable {

    /**
     * Each known subtype replaces only its own slot and leaves the other two as they were; any
     * other AccountInfo is logged and ignored, so the caller sees no failure.
     */
    fun updateToken(token: AccountInfo) {
        when (token) {
            is SToken -> {
                sToken = token
                LogUtils.debug("updateToken: sToken updated")
            }
            is CToken -> {
                cToken = token
                LogUtils.debug("updateToken: cToken updated")
            }
            is LToken -> {
                lToken = token
                LogUtils.debug("updateToken: lToken updated")
            }
            else -> {
                LogUtils.error("updateToken failed, unsupported token: ${token.javaClass.simpleName}")
            }
        }
    }

    /**
     * Only the type of the argument matters: any CToken clears the cToken slot whatever its value.
     * An SToken falls to the else branch, so the sToken slot stays set.
     */
    fun removeToken(token: AccountInfo) {
        when (token) {
            is CToken -> {
                cToken = null
                LogUtils.debug("cToken is removed")
            }
            is LToken -> {
                lToken = null
                LogUtils.debug("lToken is removed")
            }
            else -> {
                LogUtils.error("removeToken failed, unsupported token: $token")
            }
        }
    }

    /**
     * Two accounts that differ only in emailBind compare equal; any property added here must also
     * be added to hashCode to keep the equals/hashCode contract.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other === null || javaClass !== other.javaClass) return false

        other as Account

        if (mid != other.mid) return false
        if (loginType != other.loginType) return false
        if (thirdPartySignInTime != other.thirdPartySignInTime) return false
        if (aid != other.aid) return false
        if (accountName != other.accountName) return false
        if (areaCode != other.areaCode) return false
        if (mobile != other.mobile) return false
        if (email != other.email) return false
        if (thirdPartyName != other.thirdPartyName) return false
        if (links != other.links) return false
        if (sToken != other.sToken) return false
        if (gameToken != other.gameToken) return false
        if (cToken != other.cToken) return false
        if (lToken != other.lToken) return false
        if (region != other.region) return false
        if (thirdPartyToken != other.thirdPartyToken) return false
        if (country != other.country) return false

        return true
    }

    /**
     * Folds each property with the usual 31 multiplier, and a null property contributes 0; for two
     * fields a then b the result is 31 * a.hashCode() + b.hashCode().
     */
    override fun hashCode(): Int {
        var result = mid.hashCode()
        result = 31 * result + loginType.hashCode()
        result = 31 * result + (thirdPartySignInTime?.hashCode() ?: 0)
        result = 31 * result + (aid?.hashCode() ?: 0)
        result = 31 * result + (accountName?.hashCode() ?: 0)
        result = 31 * result + (areaCode?.hashCode() ?: 0)
        result = 31 * result + (mobile?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (thirdPartyName?.hashCode() ?: 0)
        result = 31 * result + (links?.hashCode() ?: 0)
        result = 31 * result + (sToken?.hashCode() ?: 0)
        result = 31 * result + (gameToken?.hashCode() ?: 0)
        result = 31 * result + (cToken?.hashCode() ?: 0)
        result = 31 * result + (lToken?.hashCode() ?: 0)
        result = 31 * result + (thirdPartyToken?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (region?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // This local hides the links property and shows only the first binding, or the placeholder
        // text when the list is null or empty.
        val links = links?.firstOrNull()?.toString()?:"Links is empty"
        // trimIndent strips the shared leading indentation; each token is printed through its
        // value property, and an absent token shows as null.
        return """
                Account Details:
                - MID: $mid | AID: $aid
                - Login Type: ${loginType.loginKey} | region: $region
                - Account Name: $accountName
                - Area Code: $areaCode | Mobile: $mobile | Email: $email | country=$country
                - Third Party Name: $thirdPartyName
                - Third Party Sign-In Time: $thirdPartySignInTime
                - Third Party Token: $thirdPartyToken
                - Third Party Links: $links
                - cToken: ${cToken?.value} | lToken: ${lToken?.value} | sToken: ${sToken?.value} | gameToken: $gameToken
                - emailBind=$emailBind
                """.trimIndent()
    }

    /**
     * True when either identifier agrees, so two accounts with the same mid but different aids
     * still match.
     */
    fun matches(other: Account): Boolean = matchesMid(other.mid) || matchesAid(other.aid)

    /**
     * A null or empty aid on this account never matches, even when the argument is also null or
     * empty.
     */
    fun matchesAid(aid: String?): Boolean = this.aid.isNullOrEmpty().not() && this.aid == aid

    /**
     * An empty mid never matches, and a null argument never equals the non-null mid.
     */
    fun matchesMid(mid: String?): Boolean = this.mid.isEmpty().not() && (this.mid == mid)

    /**
     * Returns false when there is no sToken or it is not valid; otherwise it needs the identifier
     * the token is tied to to be non-empty.
     */
    fun isSTokenUsable(): Boolean {
        val token = sToken ?: return false

        if (!token.isValid) return false

        // The token tells whether it is tied to the mid or to the aid
        return if (token.isMidBased) {
            mid.isNotEmpty()
        } else {
            !aid.isNullOrEmpty()
        }
    }
}
