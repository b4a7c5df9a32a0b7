/*
 * On logout, stops the anti-indulgence manager and clears the tracer account info held by
 * SdkConfig.
 */
package com.landaren.combo.account.os

import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.landaren.combo.account.ComboLoginManager
import com.dalvivex.sdk.platform.config.SdkConfig

class AccountModuleInitLogoutCallback : ComboLoginManager.IComboLogoutCallback {

    override fun onLogout() {
        AntiIndulgenceManagerV2.instance.stop()
        SdkConfig.getInstance().clearTracerAccountInfo()
    }
}
