package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.UserAgreementCacheEntity

/**
 * Where UARepository keeps the accepted agreement versions on the device.
 */
interface UALocalDataSource {
    fun getExternalUserAgreementInfo(): UserAgreementCacheEntity?
    fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity?
    fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity)
    fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity)
}
