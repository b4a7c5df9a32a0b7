/*
 * Repository that passes every user-agreement read and save to the local data source it is built
 * with. Each method first checks the shared static hotfix hook. If the hook is set and reports a
 * redirect for that method's index (0 to 3), the call and its arguments go to the hook and the
 * data source is not touched.
 */
package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DefaultUARepository(
    @JvmField val tasksLocalDataSource: UALocalDataSource
) : UARepository {

    companion object {
        // Hotfix hook: when set, redirected calls are dispatched through it
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun getExternalUserAgreementInfo(): UserAgreementCacheEntity? {
        // Reading the hook into a local once means the null check and the dispatch use the same
        // instance even if the field is reassigned meanwhile.
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf<Any?>()) as UserAgreementCacheEntity?
        }
        return tasksLocalDataSource.getExternalUserAgreementInfo()
    }

    override fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity? {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, arrayOf<Any?>(userId)) as UserAgreementCacheEntity?
        }
        return tasksLocalDataSource.getInternalUserAgreementInfo(userId)
    }

    override fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any?>(entity))
            return
        }
        tasksLocalDataSource.saveExternalUserAgreementInfo(entity)
    }

    override fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any?>(userId, entity))
            return
        }
        tasksLocalDataSource.saveInternalUserAgreementInfo(userId, entity)
    }
}
