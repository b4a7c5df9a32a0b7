/*
 * Starts a Play Billing purchase flow for one product and reports the outcome on the
 * PublishSubject stored in purchases. A caller first gets that subject from createSubject and then
 * calls launchGoogleIAB. launchGoogleIAB builds flow parameters from ProductDetailCompat,
 * optionally attaches the account uid, role id and a developer billing option, and launches the
 * flow. Launch failures go straight to the subject. The purchase result arrives later in
 * onPurchasesUpdated, the PurchasesUpdatedListener callback, which emits the purchase list or an
 * OSException. Each method first lets a RuntimeDirector in m__m take the call when it reports a
 * redirect for that method's index.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.app.Activity
import android.text.TextUtils

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.DeveloperBillingOptionParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat

import rx.subjects.PublishSubject

class GoogleLaunchBillingFlow : PurchasesUpdatedListener {
    /**
     * Stays null until createSubject runs. Every emission checks it, so results and errors are
     * dropped when no subject was created.
     */
    var purchases: PublishSubject<List<Purchase>>? = null

    @Suppress("UNCHECKED_CAST")
    fun createSubject(): PublishSubject<List<Purchase>> {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf<Any?>()) as PublishSubject<List<Purchase>>
        }
        // Each call makes a fresh subject and replaces the previous one, so subscribers of an
        // earlier subject receive nothing further.
        val subject = PublishSubject.create<List<Purchase>>()
        purchases = subject
        return subject
    }

    /**
     * Launch the billing flow for the given product. It requires an Activity reference.
     */
    fun launchGoogleIAB(
        activity: Activity,
        billingClient: BillingClient,
        productDetailCompat: ProductDetailCompat,
        developerBillingOption: DeveloperBillingOptionParams? = null
    ) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(
                1,
                this,
                arrayOf<Any?>(activity, billingClient, productDetailCompat, developerBillingOption)
            )
            return
        }
        val paramsBuilder = productDetailCompat.setupFlowParamsBuilder()
        if (ConfigCenter.prodConfig().config.containsKey("enable_bind_google_pay_aid_uid")) {
            val enableBindUid: Any? = ConfigCenter.prodConfig().config["enable_bind_google_pay_aid_uid"]
            if (enableBindUid is Boolean && enableBindUid) {
                // 透传uid和角色id
                val info = AccountUtils.getAccountInfo4Pay()
                // The uid is attached only when account info exists and its uid is non-empty;
                // otherwise the flow launches without an account id.
                if (info != null && !TextUtils.isEmpty(info.uid)) {
                    paramsBuilder.setObfuscatedAccountId(info.uid)
                }
                val roleId: String? = SdkConfig.getInstance().getGameConfig().roleId
                if (SdkConfig.getInstance().getGameConfig() != null && !TextUtils.isEmpty(roleId)) {
                    paramsBuilder.setObfuscatedProfileId(roleId)
                }
            }
        }
        if (developerBillingOption != null) {
            paramsBuilder.enableDeveloperBillingOption(developerBillingOption)
        }
        val params = paramsBuilder.build()
        // Readiness is checked after the parameters are built. A client that is not ready errors
        // the subject, and launchBillingFlow is not called.
        if (!billingClient.isReady) {
            LogUtils.i("launchBillingFlow: billingClient is not ready")
            if (purchases != null) {
                purchases!!.onError(
                    OSException(
                        "Launching billing failed | " + OSTools.getString("google service unavailable")
                    )
                )
            }
            return
        }
        // Launch the billing flow
        val result = billingClient.launchBillingFlow(activity, params)
        val code = result.responseCode
        val debugMessage = result.debugMessage
        LogUtils.d("launchBillingFlow: BillingResponse $code $debugMessage")
        // An OK result only means the flow was started; the purchase itself is reported through
        // onPurchasesUpdated. Only non-OK codes are handled here, with the sub response code added
        // to the message.
        if (code != BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                purchases!!.onError(
                    OSException(
                        code,
                        "Launching billing failed | subCode=" + result.onPurchasesUpdatedSubResponseCode + " " + debugMessage
                    )
                )
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchaseList: List<Purchase>?) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any?>(billingResult, purchaseList))
            return
        }
        val code = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        val subCode = billingResult.onPurchasesUpdatedSubResponseCode
        LogUtils.d("onPurchasesUpdated: code=$code subCode=$subCode $debugMessage")
        when (code) {
            // OK with a null or empty list is treated as a failure rather than an empty success,
            // so subscribers never receive an empty list.
            BillingClient.BillingResponseCode.OK -> if (purchaseList.isNullOrEmpty()) {
                LogUtils.d("onPurchasesUpdated: null purchase list")
                if (purchases != null) {
                    purchases!!.onError(OSException("Launching billing failed | null or empty purchase list"))
                }
            } else {
                LogUtils.d("processPurchases: ${purchaseList.size} purchase(s)")
                if (purchases != null) {
                    purchases!!.onNext(purchaseList)
                }
            }

            // User cancellation is an error too, with a fixed message and no sub code. Every other
            // code falls to the else branch, which adds the sub code and debug message.
            BillingClient.BillingResponseCode.USER_CANCELED -> if (purchases != null) {
                purchases!!.onError(
                    OSException(
                        code,
                        "Launching billing failed | user canceled"
                    )
                )
            }

            else -> if (purchases != null) {
                purchases!!.onError(
                    OSException(
                        code,
                        "Launching billing failed | subCode=" + subCode + " " + debugMessage
                    )
                )
            }
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
