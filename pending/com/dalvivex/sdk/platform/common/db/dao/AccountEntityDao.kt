/*
 * Declares the storage contract for AccountEntity records: lookups and counts filtered by one or
 * several type codes, first-entry queries by type or uid, deletions, upserts, and a real-name
 * status update by uid.
 */
package com.dalvivex.sdk.platform.common.db.dao

import com.dalvivex.sdk.platform.entity.AccountEntity

interface AccountEntityDao {

    fun getAllByTypeOrderByLoginTime(type: Int): List<AccountEntity>?

    fun getAllByTypesOrderByLoginTime(vararg types: Int): List<AccountEntity>?

    fun count(type: Int): Long

    fun countByTypes(vararg types: Int): Long

    fun getFirstAccountEntity(): AccountEntity?

    fun getFirstAccountEntityByType(type: Int): AccountEntity?

    fun getFirstAccountEntityByTypes(vararg types: Int): AccountEntity?

    fun getFirstAccountEntityByUid(uid: String): AccountEntity?

    fun deleteGuestAccountEntity()

    fun deleteById(id: Int)

    fun deleteByUid(uid: String?)

    /**
     * Unlike saveGuestAccountEntity, this result is nullable, so callers must handle getting no
     * entity back after saving.
     */
    fun saveOrUpdate(accountEntity: AccountEntity): AccountEntity?

    fun saveGuestAccountEntity(accountEntity: AccountEntity): AccountEntity

    fun updateRealNameStatusByUid(realNameStatus: Boolean, uid: String)
}
