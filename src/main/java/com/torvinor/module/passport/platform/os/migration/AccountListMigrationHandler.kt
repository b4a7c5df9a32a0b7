/*
 * Stores one boolean flag, recording whether the account list has been migrated, in the
 * "passport_os_sp" preferences under "account_list_transfer_key" through SpUtils. Each read is
 * logged. Writes go straight to SpUtils.putBoolean, so an exception there reaches the caller.
 */
package com.torvinor.module.passport.platform.os.migration

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import app.device2.SpUtils

/**
 * 标识账号列表数据是否已经迁移
 */
object AccountListMigrationHandler {

    var accountListMigrationStatus: Boolean
        get() {
            return try {
                val context = ComboApplication.getContext()
                SpUtils.getBoolean(
                    context,
                    "passport_os_sp",
                    "account_list_transfer_key"
                ).also {
                    PassportLogUtil.d("getAccountListMigrationStatus: $it")
                }
            } catch (e: Exception) {
                // A failed read is reported as not migrated.
                false
            }
        }
        set(value) {
            val context = ComboApplication.getContext()
            SpUtils.putBoolean(
                context,
                "passport_os_sp",
                "account_list_transfer_key",
                value
            )
        }
}
