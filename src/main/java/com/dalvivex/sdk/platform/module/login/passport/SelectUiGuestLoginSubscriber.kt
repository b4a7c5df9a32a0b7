/*
 * Handles the result of a guest login started from the account-select page. On success the page is
 * closed first, the guest account is stored through AccountManager, and the uid, token and country
 * are reported to LoginManager. On error the message is logged and the user is signed out.
 */
package com.dalvivex.sdk.platform.module.login.passport

import account.AccountManager
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.module.login.LoginManager

class SelectUiGuestLoginSubscriber(
    private val closePage: () -> Unit,
) : OverSeaProgressSubscriber<GuestLoginEntity>() {

    override fun call(guestLoginEntity: GuestLoginEntity) {
        closePage()
        val accountEntity = guestLoginEntity.obtainGuest()
        AccountManager.saveGuestAccount(AccountManager.run { accountEntity.toGuestAccount() })
        PassportLogUtil.i("login success. source: guest select", tag = "passport/login/guest")
        LoginManager.getInstance().loginResult(
            accountEntity.uid,
            accountEntity.token,
            true,
            accountEntity.country,
        )
    }

    override fun handleOnError(e: Throwable) {
        PassportLogUtil.e("guest selectUi login error: ${e.message}", tag = "passport/login/guest")
        AccountManager.signOut(false)
    }
}
