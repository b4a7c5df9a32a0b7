/*
 * Handles phone-login responses by storing the returned account's uid and type in the shared
 * SdkConfig, then passing the entity to the subclass's call0; a null response is dropped without
 * either step.
 */
package com.dalvivex.sdk.platform.common.http

import com.torvinor.module.platform.http.ProgressSubscriber
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity

abstract class PhoneLoginEntityProgressSubscriber : ProgressSubscriber<PhoneLoginEntity>() {
    override fun call(entity: PhoneLoginEntity?) {
        if (entity == null) {
            return
        }
        val account = entity.account.toAccount()
        SdkConfig.getInstance().accountId = account.uid
        SdkConfig.getInstance().accountType = account.type.toString()
        // Runs after the config update, so call0 implementations can already read the new account
        // id and type.
        call0(entity)
    }

    abstract fun call0(entity: PhoneLoginEntity)
}
