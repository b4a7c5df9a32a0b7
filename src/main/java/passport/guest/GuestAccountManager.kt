/*
 * Keeps one guest account, stored as JSON under "guest_account" in the "passport_os_sp" store
 * through SpUtils, next to a separate "login_status" flag and an in-memory copy. Saving goes
 * through cacheGuestAccount, which sets the flag to true and fills the copy, and
 * writeGuestAccount, which writes the JSON. Loading reads the JSON back with Gson and maps it via
 * toAccountEntity. getLoginAccountEntity returns an account only when the stored flag reads true,
 * while getCachedAccountEntity looks only at the in-memory copy.
 */
package passport.guest

import android.content.Context
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.google.gson.Gson
import com.dalvivex.sdk.platform.entity.AccountEntity
import app.device2.SpUtils

/**
 * 游客账号管理器
 */
object GuestAccountManager {
    private val gson = Gson()
    /**
     * Set only by cacheGuestAccount; cleared by isLoggedIn, clearGuestAccount, persistGuestAccount
     * and clearCachedAccount.
     */
    private var cachedAccount: GuestAccountEntity? = null

    fun isLoggedIn(): Boolean {
        // Calls putBoolean with false for login_status and returns that call's result, then drops
        // the cached account.
        val loginResult =  SpUtils.putBoolean(
            ComboApplication.getContext(),
            "passport_os_sp",
            "login_status",
            false)
        clearCachedAccount()
        return loginResult
    }
    fun getLoginAccountEntity(): AccountEntity? {
        //这里表示需要从SP中实时读取数据,而不是调用本地缓存
        val loginStatus = getLoginStatus()==true
        return if (loginStatus) loadGuestAccount() else null

    }
    /**
     * Null whenever the copy is empty, even if JSON is stored.
     */
    fun getCachedAccountEntity(): AccountEntity? = cachedAccount?.let { it.toAccountEntity() }

    fun clearGuestAccount(){

        SpUtils.remove(
            ComboApplication.getContext(),
            "passport_os_sp",
            "guest_account")
        clearCachedAccount()
    }
     fun loadGuestAccount(): AccountEntity? {
        var entity: AccountEntity? = null
        try {
            val sp = SpUtils.getString(
                ComboApplication.getContext(),
                "passport_os_sp",
                "guest_account"
            )
            // A missing value yields null without logging; malformed JSON throws, is logged below
            // and also yields null.
            if (sp == null) {
                return null
            }
            val mGuestAcc: GuestAccountEntity? = Gson().fromJson(sp, GuestAccountEntity::class.java)
            if (mGuestAcc == null) {
                return null
            }
            entity = mGuestAcc.toAccountEntity()
        } catch (e: Exception) {
            PassportLogUtil.e(
                "GuestAccountManager, getGuestAccountEntity error: " + e.message,
                null,
                null,
                "GuestAccountManager/getGuestAccountHistory"
            )
        }
        return entity
    }

     fun getLoginStatus(): Boolean?{
        var status: Boolean? = null
        try {
            status = SpUtils.getBoolean(
                ComboApplication.getContext(),
                "passport_os_sp",
                "login_status")
        } catch (e: Exception) {
            PassportLogUtil.e(
                "GuestAccountHandler, getGuestAccountLoginStatus error: " + e.message,
                null,
                null,
                "GuestAccountManager/getGuestAccountLoginStatus"
            )
        }
        return status
    }



    fun persistGuestAccount(guestAccountEntity:GuestAccountEntity){
        cacheGuestAccount(guestAccountEntity)

        writeGuestAccount(guestAccountEntity)
        // The copy is dropped right after, so only the flag and the stored JSON remain; the
        // results of both calls are ignored.
        clearCachedAccount()
    }
    fun saveGuestAccount(guestAccountEntity:GuestAccountEntity) {
        writeGuestAccount(guestAccountEntity)
    }

    fun saveGuestAccountFully(guestAccountEntity:GuestAccountEntity):Boolean {

        // && short-circuits: if caching fails, nothing is written; if caching succeeds but the
        // write fails, login_status is already true with no new JSON stored.
        return cacheGuestAccount(guestAccountEntity) && writeGuestAccount(guestAccountEntity)
    }

    fun writeGuestAccount(guestAccountEntity:GuestAccountEntity):Boolean {
        var stringValue: String? = null;
        try {
             stringValue = gson.toJson(guestAccountEntity)
        } catch (e: Exception) {
            PassportLogUtil.e("GuestAccountHandler, saveGuestAccount error: " + e.message,
                null,
                null,
                "GuestAccountManager/updateGuestAccountHistory")
        }
        if (stringValue == null){
            return false
        }
        // Without a context nothing is written and false is returned.
        val context: Context = ComboApplication.getContext() ?: return false
       return SpUtils.putString(context,
            "passport_os_sp",
            "guest_account", stringValue)

    }

    fun cacheGuestAccount(account: GuestAccountEntity): Boolean {
        val context: Context = ComboApplication.getContext() ?: return false
        val loginStatus = SpUtils.putBoolean(context,
            "passport_os_sp",
            "login_status", true)
        // The copy is set even when putBoolean reports failure.
        cachedAccount = account
        return loginStatus
    }
    fun clearCachedAccount() {
        cachedAccount = null
    }

}
