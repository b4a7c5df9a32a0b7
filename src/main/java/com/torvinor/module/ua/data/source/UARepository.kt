package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.UserAgreementCacheEntity

/**
 * The agreement versions the user accepted: one record for the device (external) and one per
 * account (internal).
 */
interface UARepository {
    fun getExternalUserAgreementInfo(): UserAgreementCacheEntity?
    fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity?
    fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity)
    fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity)
}
