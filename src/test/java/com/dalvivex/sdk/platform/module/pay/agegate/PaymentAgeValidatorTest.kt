package com.dalvivex.sdk.platform.module.pay.agegate

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.StandInBilling
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.ui.UserInfoActivity
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import okhttp3.Headers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pay.dialog.PayDialog
import res.OverseaLoginIds
import stub.StubServer
import stub.api.OrderStubApi
import stub.api.WalletStubApi

/** The order server's answer sends a payment on, to the parent-consent gates, or to an error. */
@RunWith(RobolectricTestRunner::class)
class PaymentAgeValidatorTest {

    private val steps = mutableListOf<String>()

    private val processor = object : IAgePaymentProcessor {
        override fun continueAgeGateNeedVPC(exception: com.landaRen.support.http.APIException, traceDt: String) {
            steps.add("vpc:${exception.code}:$traceDt")
        }

        override fun continueAgeGateRestrict(exception: com.landaRen.support.http.APIException, traceDt: String) {
            steps.add("restrict:$traceDt")
        }

        override fun continueErrorProcess(exception: com.landaRen.support.http.APIException) {
            steps.add("error:${exception.code}")
        }

        override fun continuePaymentProcess() {
            steps.add("pay")
        }
    }

    private fun answer(retCode: Int) = BaseResponse<Any>(retCode, 0, null, "m", null)

    @Test
    fun routesTheAnswerToTheRightGate() {
        val payload = Headers.of(PaymentAgeValidator.X_RPC_AGE_GATE_PAYLOAD, "p1")
        PaymentAgeValidator.ageCheck(null, answer(0), processor)
        PaymentAgeValidator.ageCheck(payload, answer(PaymentAgeValidator.AGE_GATE_NEED_VPC), processor)
        PaymentAgeValidator.ageCheck(payload, answer(PaymentAgeValidator.AGE_GATE_RESTRICT), processor)
        // Without the payload header a gate can't be opened, and nothing goes on.
        PaymentAgeValidator.ageCheck(Headers.of(), answer(PaymentAgeValidator.AGE_GATE_RESTRICT), processor)
        PaymentAgeValidator.ageCheck(null, answer(-1), processor)

        assertEquals(listOf("pay", "vpc:148:p1", "restrict:p1", "error:-1"), steps)
    }

    private val user = UserRun()

    @After
    fun end() {
        StandInBilling.reset()
        OrderStubApi.reset()
        user.end()
    }

    /** The SDK screen of the given model on top. */
    private fun screen(model: String): Activity =
        user.waitFor { (user.top as? SdkActivity)?.takeIf { it.intent.getStringExtra("model")?.endsWith(model) == true } }

    /**
     * A minor buys a good in the pay panel (opened from the user page's play-card status): the
     * order waits for a parent, so the parent's e-mail screen opens; a wrong address is refused,
     * the right one sent. Once the parent consented on the page the mail links to, the next order
     * goes on to the store (which leaves it unpaid).
     */
    @Test
    fun aMinorsOrderWaitsForTheParentsConsent() {
        StubServer.start()
        WalletStubApi.reset(0, 3600, 0)
        user.signIn("player-under-age").findViewById<View>(R.id.ivUser).performClick()
        user.waitFor { (user.top as? UserInfoActivity)?.findViewById<View>(R.id.ivCardStatus) }.performClick()
        val goods = user.waitFor { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? PayDialog)?.findViewById<RecyclerView>(R.id.psSelect) }
        fun buy() {
            goods.measure(0, 0)
            goods.layout(0, 0, 2000, 400)
            goods.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        buy()

        val email = screen("AgeEmailInputActivity")
        val address = email.window.decorView.findEditText()!!
        val next = email.findViewById<View>(OverseaLoginIds.Id2.button_oversea_age_gate_email_input_confirm)
        address.setText("parent")
        next.performClick()
        val refused = OSTools.getString("payment_age_gate_invalid_email")
        user.waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == refused } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        address.setText("parent@example.com")
        next.performClick()
        val confirm = user.waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog() as? TwoButtonCustomDialog }
        confirm.window!!.decorView.findMainStyleButton()!!.performClick()

        val resend = screen("AgeEmailResendActivity")
        consent(resend.intent.getStringExtra("age_gate_ticket")!!)
        resend.onBackPressed()
        user.waitFor { (user.top as? UserInfoActivity) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        buy()
        assertEquals(listOf(OrderStubApi.UNPAID), user.waitFor { OrderStubApi.statuses().takeIf { it.isNotEmpty() } })
    }

    /** The parent opens the consent page the mail links to, for the ticket that took the address. */
    private fun consent(ticket: String) {
        val page = URL(StubServer.baseUrl() + "/stub/passport/parentConsent").openConnection() as HttpURLConnection
        page.requestMethod = "POST"
        page.doOutput = true
        page.outputStream.use { it.write("""{"ticket_id":"$ticket"}""".toByteArray()) }
        assertEquals(0, com.google.gson.JsonParser.parseString(page.inputStream.reader().readText()).asJsonObject["retcode"].asInt)
    }

    private fun View.findEditText(): EditText? = find { it is EditText } as EditText?

    private fun View.findMainStyleButton(): MainStyleButton? = find { it is MainStyleButton } as MainStyleButton?

    private fun View.find(match: (View) -> Boolean): View? = if (match(this)) this
    else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(match) } }
}
