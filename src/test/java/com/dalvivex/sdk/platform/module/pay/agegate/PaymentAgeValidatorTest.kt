package com.dalvivex.sdk.platform.module.pay.agegate

import com.landaren.combo.common.BaseResponse
import okhttp3.Headers
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 18: the order server's answer sends a payment on, to the parent-consent gates, or to an error. */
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
}
