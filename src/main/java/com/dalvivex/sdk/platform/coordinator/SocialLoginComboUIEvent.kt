/*
 * Binds "Login.SocialLogin" to a SocialLoginPresenter that is created the first time
 * lifecyclePresenter is read, with its onCreate run once at that point.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.dalvivex.sdk.platform.module.login.SocialLoginPresenter

abstract class SocialLoginComboUIEvent : AbstractComboUIEvent<SocialLoginPresenter>(
    "Login.SocialLogin"
) {
    override val lifecyclePresenter: SocialLoginPresenter by lazy {
        SocialLoginPresenter().apply { onCreate() }
    }
}
