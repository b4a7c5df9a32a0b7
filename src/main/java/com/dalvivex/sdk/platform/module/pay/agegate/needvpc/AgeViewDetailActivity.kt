/*
 * Shows the age-gate detail page and returns to the parent-email input on back. The init block
 * stores the ticket id and input data from the intent, using "" for missing extras, so that
 * onBackPressed can reopen the input screen with them.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import android.content.Intent

import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.module.pay.agegate.view.AgeViewDetailLayout
import com.dalvivex.sdk.platform.router.MDKOSRouter

class AgeViewDetailActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<AgeViewDetailPresenter>(sdkActivity, intent) {

    val ticketId: String
    val inputData: String

    override fun getPresenter(): AgeViewDetailPresenter {
        return AgeViewDetailPresenter(this)
    }
    init {
        mPresenter.onCreate()
        ticketId = intent?.getStringExtra( "age_gate_ticket" ) ?: ""
        inputData = intent?.getStringExtra("age_gate_input_data") ?: ""
        sdkActivity.setContentView(AgeViewDetailLayout(sdkActivity))
    }

    override fun onBackPressed(isActivated: Boolean) {
        mSdkActivity.finish()
        // This page is finished first, then the email input is reopened with the same ticket and
        // data.
        MDKOSRouter.goToAgeGateVPCEmailInput(ticketId,inputData,true)
    }
}
