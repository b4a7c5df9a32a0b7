package com.dalvivex.sdk.platform.common.utils

import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity

object AccountUtils {
    @JvmStatic
    fun getAccountInfo4Pay(): AccountEntity? {
        var account = PassportOSHelper.getFirstAccount()
        val uid = account?.uid
        val token = account?.token
        if (uid.isNullOrEmpty() || token.isNullOrEmpty()) {
            // Fall back to the current session account when the stored one is incomplete
            account = SdkConfig.getInstance().currentAccountEntity
        }
       return account
    }
}
