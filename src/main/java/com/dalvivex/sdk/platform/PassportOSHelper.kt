/*
 * Routes account and login operations to one of two backends: when the "passport-os" module loads
 * and reports itself enabled, calls go to AccountManager or that module, and otherwise they go to
 * the local AccountEntityDaoImpl store and SdkConfig. Most methods branch on isOpenPassport, which
 * resolves the module again through passportPlatform on each call. Before running its own logic,
 * each method asks the hotfix director whether its index is redirected and, if so, returns the
 * patch's result instead. reactivateInfo is shared state that is written by setReactivateInfo and
 * read once by getReactivateUserName.
 */
package com.dalvivex.sdk.platform

import account.AccountManager
import account.manager.LoginType
import com.torvinor.module.passport.platform.os.IPassportOSWebHelper
import com.torvinor.module.passport.platform.os.IPassportPlatformOSModuleInternal
import com.torvinor.module.passport.platform.os.abtest.ABGoogleCredentialConfigEntity
import com.torvinor.module.passport.platform.os.abtest.ABTestHandler
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import Shared.EmptyArgs

object PassportOSHelper {

    // hotfix hook: when set, redirected calls are dispatched to the patch
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Only loginType and reactivateActionTicket are required; the optional fields default to null,
     * and reactivateAccountName is the value getReactivateUserName hands out on the passport path.
     */
    data class ReactivateInfo constructor(
        val loginType: LoginType,
        val reactivateActionTicket: String,
        val reactivateAccountName: String? = null,
        val thirdPartyToken: String? = null,
        val thirdPartySignInTime: Long? = null
    )

    /**
     * Public field exposed to Java; writing it directly bypasses the redirect check that
     * getReactivateInfo and setReactivateInfo perform.
     */
    @JvmField
    var reactivateInfo: ReactivateInfo? = null

    @JvmStatic
    fun isOpenPassport(): Boolean {
        m__m?.run {
            if (isRedirect(3)) {
                return invocationDispatch(3, null, EmptyArgs.EMPTY) as Boolean
            }
        }
        // A module that fails to load gives null here and counts as disabled, so callers fall back
        // to the local store.
        val enable = passportPlatform()?.isEnabled() ?: false
        // 通行证不可用提示启动游戏
        if (!enable) {
            // The toast appears on every false result, so any method that branches on
            // isOpenPassport can show it, including the Google credential check.
            com.landaren.combo.support.ToastUtils.show(OSTools.getString("porte_init_failed_restart_game"))
        }
        return enable
    }

    @JvmStatic
    fun passportPlatform(): IPassportPlatformOSModuleInternal? {
        m__m?.run {
            if (isRedirect(2)) {
                return invocationDispatch(2, null, EmptyArgs.EMPTY) as? IPassportPlatformOSModuleInternal
            }
        }
        // Any Throwable thrown while loading is swallowed and mapped to null, and a module of
        // another type also becomes null through as?, so callers see no module instead of a crash.
        return try {
            ModulesManager.loadModule("passport-os") as? IPassportPlatformOSModuleInternal
        } catch (e: Throwable) {
            null
        }
    }

    @JvmStatic
    fun getPassportWebHelper(): IPassportOSWebHelper? {
        m__m?.run {
            if (isRedirect(4)) {
                return invocationDispatch(4, null, EmptyArgs.EMPTY) as? IPassportOSWebHelper
            }
        }
        val plt = passportPlatform()

        return plt?.getWebHelper()
    }

    @JvmStatic
    fun getAccountListCountExcludeThirdParty(): Long {
        m__m?.run {
            if (isRedirect(5)) {
                return invocationDispatch(5, null, EmptyArgs.EMPTY) as Long
            }
        }
        // The passport path counts the list from getAccountList(true), and a null list counts as
        // 0; the local path counts stored rows of types 2 and 3.
        return if (isOpenPassport()) {
            val account = AccountManager.getAccountList(true)
            account?.size?.toLong() ?: 0L
        } else {
            AccountEntityDaoImpl().countByTypes(2, 3)
        }

    }

    @JvmStatic
    fun getAccountListExcludeThirdParty(): List<AccountEntity>? {
        m__m?.run {
            if (isRedirect(6)) {
                return invocationDispatch(6, null, EmptyArgs.EMPTY) as? List<AccountEntity>
            }
        }
        // Passes true, the same flag the count method uses, so the list and the count come from
        // the same query on this path.
        return if (isOpenPassport()) {
            AccountManager.getAccountList(true)
        } else {
            return AccountEntityDaoImpl().getAllByTypesOrderByLoginTime(
                2, 3
            )
        }
    }

    @JvmStatic
    fun getFirstAccountExcludeThirdParty(): AccountEntity? {
        m__m?.run {
            if (isRedirect(7)) {
                return invocationDispatch(7, null, EmptyArgs.EMPTY) as? AccountEntity
            }
        }
        return if (isOpenPassport()) {
            // Passes true here, while getFirstAccount passes false for the same lookup.
            AccountManager.getLatestAccount(true)
        } else {

            return AccountEntityDaoImpl().getFirstAccountEntityByTypes(
                2, 3
            )
        }
    }

    @JvmStatic
    fun getFirstAccount(): AccountEntity? {
        m__m?.run {
            if (isRedirect(8)) {
                return invocationDispatch(8, null, EmptyArgs.EMPTY) as? AccountEntity
            }
        }
        return if (isOpenPassport()) {
            AccountManager.getLatestAccount(false)
        } else {
            return AccountEntityDaoImpl().getFirstAccountEntity()
        }
    }

    @JvmStatic
    fun getFirstAccountByAid(aid: String): AccountEntity? {
        m__m?.run {
            if (isRedirect(9)) {
                return (invocationDispatch(9, null, arrayOf<Any>(aid)) as AccountEntity?)
            }
        }
        // The passport backend has no lookup by aid, so the result is null whatever aid is given.
        return if (isOpenPassport()) {
            null
        } else {

            AccountEntityDaoImpl().getFirstAccountEntityByUid(aid)
        }
    }

    @JvmStatic
    fun deleteAccount(account: AccountEntity?) {
        m__m?.run {
            if (isRedirect(10)) {
                invocationDispatch(10, null, arrayOf<Any?>(account))
                return
            }
        }
        // A null account is ignored before isOpenPassport is reached, so no backend is touched and
        // no toast is shown.
        if (account != null) if (isOpenPassport()) {
            account.let { AccountManager.deleteAccount(it) }
        } else {
            AccountEntityDaoImpl().deleteById(account.id)
        }

    }

    @JvmStatic
    fun getReactivateUserName(): String? {
        m__m?.run {
            if (isRedirect(11)) {
                return invocationDispatch(11, null, EmptyArgs.EMPTY) as? String
            }
        }
        // Reads the name and then clears reactivateInfo, so the value is handed out once. For
        // example, after setReactivateInfo with a name, the first call returns that name and a
        // second call returns null.
        return if (isOpenPassport()) {
            reactivateInfo?.reactivateAccountName.also {
                reactivateInfo = null
            }

        } else {
            // The local path ignores reactivateInfo and returns loginAccount only when the
            // temporary entity exists and has type 2.
            SdkConfig.getInstance().tempAccountEntity.run {
                if (this != null && this.type == 2) {
                    this.loginAccount
                } else {
                    null
                }
            }
        }
    }

    @JvmStatic
    fun updateGameTokenAndDeleteSToken(gameToken: String) {
        m__m?.run {
            if (isRedirect(12)) {
                invocationDispatch(12, null, arrayOf<Any>(gameToken))
                return
            }
        }
        if (isOpenPassport()) {
            passportPlatform()?.updateGameTokenAndDeleteSToken(gameToken)
        } else {
            // The token is set on the current entity before saving, so saveOrUpdate persists the
            // new token.
            SdkConfig.getInstance().currentAccountEntity.token = gameToken
            val account = SdkConfig.getInstance().currentAccountEntity
            AccountEntityDaoImpl().saveOrUpdate(account)
        }
    }

    @JvmStatic
    fun clearLoginStatus() {
        m__m?.run {
            if (isRedirect(13)) {
                invocationDispatch(13, null, EmptyArgs.EMPTY)
                return
            }
        }
        if (isOpenPassport()) {

            AccountManager.signOut(false)
        } else {
            // The local path does not sign out; it stores true under the key "login_status_os" in
            // preferences.
            PreferenceTools.saveBoolean(
                ComboApplication.getContext(),
                "login_status_os",
                true
            )
        }

    }

    @JvmStatic
    fun clearLastLoginAccountName() {
        m__m?.run {
            if (isRedirect(14)) {
                invocationDispatch(14, null, EmptyArgs.EMPTY)
                return
            }
        }
        // There is no local-store counterpart, so with passport disabled this only triggers the
        // toast from isOpenPassport.
        if (isOpenPassport()) {
            passportPlatform()?.clearLastLoginAccountName()
        }
    }

    @JvmStatic
    fun isGoogleCredentialEnable(): Boolean {
        m__m?.run {
            if (isRedirect(16)) {
                return invocationDispatch(16, null, EmptyArgs.EMPTY) as Boolean
            }
        }
        // && short-circuits: when the config flag is off, the AB check is skipped, along with its
        // isOpenPassport call and possible toast.
        return isGoogleCredentialBoxEnable() && isGoogleCredentialABTestEnable()
    }

    private fun isGoogleCredentialBoxEnable(): Boolean {
        m__m?.run {
            if (isRedirect(17)) {
                return invocationDispatch(17, this@PassportOSHelper, EmptyArgs.EMPTY) as Boolean
            }
        }
        // Only a value whose string form is exactly "true" enables the flag; a missing key or any
        // other value gives false.
        return ConfigCenter.prodConfig().config["enable_google_credential_login"]?.run {
            this.toString() == "true"
        } ?: false
    }

    private fun isGoogleCredentialABTestEnable(): Boolean {
        m__m?.run {
            if (isRedirect(18)) {
                return invocationDispatch(18, this@PassportOSHelper, EmptyArgs.EMPTY) as Boolean
            }
        }
        // With passport disabled this returns true without consulting the AB test; with passport
        // enabled, a null AB config or any login type other than CREDENTIAL gives false.
        return !isOpenPassport() || ABTestHandler.googleLoginTypeConfig?.googleLoginType == ABGoogleCredentialConfigEntity.GoogleLoginType.CREDENTIAL
    }


    fun getReactivateInfo(): ReactivateInfo? {
        m__m?.run {
            if (isRedirect(0)) {
                return invocationDispatch(0, this@PassportOSHelper, EmptyArgs.EMPTY) as? ReactivateInfo
            }
        }
        return reactivateInfo
    }

    fun setReactivateInfo(info: ReactivateInfo?) {
        m__m?.run {
            if (isRedirect(1)) {
                invocationDispatch(1, this@PassportOSHelper, arrayOf<Any?>(info))
                return
            }
        }
        reactivateInfo = info
    }

    //获取login配置中appid
    fun getPassportAppId(): String? {
        m__m?.run {
            if (isRedirect(15)) {
                return invocationDispatch(15, this@PassportOSHelper, EmptyArgs.EMPTY) as? String
            }
        }
        // Null when the module is absent or fails to load.
        return passportPlatform()?.passportAppId()
    }

}
