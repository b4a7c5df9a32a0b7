/*
 * Builds the social login screen: the init block creates a SocialLoginLayout, routes its guest and
 * platform clicks to the presenter, and sets the layout as the sdkActivity content, while
 * platforms lists the login options enabled in SdkConfig.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.login.view.SocialLoginLayout

class SocialLoginActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : FlexibleLoginActivity<SocialLoginActivity, SocialLoginPresenter>(sdkActivity, intent) {
    /**
     * 主layout
     */
    var mLayout: SocialLoginLayout? = null

    init {
        // The flag is true when PassportOSHelper reports a nonzero account count excluding third
        // party; the first lambda starts guest login and the second passes the clicked index to
        // handleOnClick.
        mLayout =
            SocialLoginLayout(sdkActivity, PassportOSHelper.getAccountListCountExcludeThirdParty() != 0L, {
                mPresenter.guestLogin()
            }) { index ->
                mPresenter.handleOnClick(index)
            }
        mLayout?.let { sdkActivity.setContentView(it) }
    }

    override val platforms: List<String>? get() {
        val platforms = ArrayList<String>()
        // 访客登录
        if (SdkConfig.getInstance().initConfig.supportGuestLogin()) {
            // "ts" is added first, and only when guest login is supported, so the
            // supportOtherLogin entries follow it in their own order.
            platforms.add("ts")
        }
        platforms.addAll(SdkConfig.getInstance().initConfig.supportOtherLogin())
        return platforms
    }

    override fun getPresenter(): SocialLoginPresenter {
        val presenter = SocialLoginPresenter()
        // onCreate runs before the presenter is handed back, so callers always get a created
        // presenter.
        presenter.onCreate()
        return presenter
    }
}
