package com.dalvivex.sdk.platform.module.pay.google

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInBilling
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.landaren.combo.config.ConfigCenter
import com.torvinor.openapi.ComboApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorePurchaseTest {

    @After
    fun tearDown() = StandInBilling.reset()

    /** Job 17: the store's billing flow ends unpaid, and pays only when the test itself allows it. */
    @Test
    fun theBillingFlowEndsUnpaidUnlessTheTestLetsItPay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ComboApplication.sContext = activity.application
        ConfigCenter.init(activity.application)
        StandInBilling.addProduct("coins_60", BillingClient.ProductType.INAPP, 990_000, "USD")
        val product = ProductDetailCompat.ProductWrapper(StandInBilling.products["coins_60"]!!)
        val agent = GoogleIABAgent.INSTANCE

        val errors = mutableListOf<Throwable>()
        agent.launchBillingFlow.createSubject().subscribe({ }, { errors.add(it) })
        agent.launchGoogleIAB(activity, product)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, errors.size)
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, (errors[0] as OSException).code)

        val paid = mutableListOf<Purchase>()
        agent.launchBillingFlow.createSubject().subscribe({ paid.addAll(it) }, { errors.add(it) })
        StandInBilling.payNext = true
        agent.launchGoogleIAB(activity, product)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, errors.size)
        assertEquals(1, paid.size)
        assertTrue(paid[0].products.contains("coins_60"))
    }
}
