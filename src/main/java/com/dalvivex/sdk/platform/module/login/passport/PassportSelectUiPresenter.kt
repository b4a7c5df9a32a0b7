/*
 * Passport variant of the select-account presenter: startVerify tags login tracking with the
 * chosen account's country, then runs the passport verify-login flow with a callback that finishes
 * the hosting SDK activity.
 */
package com.dalvivex.sdk.platform.module.login.passport

import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.login.SelectUiActivity
import com.dalvivex.sdk.platform.module.login.SelectUiPresenter

class PassportSelectUiPresenter(activity: SelectUiActivity) :
    SelectUiPresenter(activity) {

    override fun startVerify(entity: AccountEntity?) {

        LoginTrackerHelper.addCountryCommonParam(entity?.country)

        // Throws ClassCastException unless the inherited model implements ApiContract.GuestLogin.
        val model = mModel as ApiContract.GuestLogin
        PassportLoginHelper.selectUIVerifyLogin(entity, model, compositeSubscription, null) {
            (mActivity as SelectUiActivity).sdkActivity.finish()
        }
    }
}
