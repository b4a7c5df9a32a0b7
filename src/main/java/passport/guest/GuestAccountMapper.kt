/*
 * Converts a GuestAccountEntity into an AccountEntity of type 3, copying its id and login time.
 */
@file:JvmName("GuestAccountMapper")

package passport.guest

import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity

/**
 * 游客账号实体映射
 */
fun GuestAccountEntity.toAccountEntity(): AccountEntity {
    return AccountEntity().apply {
        type = 3
        uid = this@toAccountEntity.guestId
        loginTime = this@toAccountEntity.loginTime
        // Taken from OSTools, not from the entity.
        loginAccount = OSTools.getString("guest_account")
    }
}
