package account.manager

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.auth.result.RiskVerifyCallback
import app.env.TorvoVexInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AigisVerifierTest {

    /** Job 28, risk captcha: the ticket's challenge is fetched, solved and its answer accepted. */
    @Test
    fun solvesTheChallengeIssuedForTheTicket() {
        StubServer.start()
        TorvoVexInfo.apiDomain = StubServer.baseUrl() + "/"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var outcome = ""
        AigisVerifier.startLoginVerify("risk-ticket-1", activity, object : RiskVerifyCallback {
            override fun onVerifySuccess() {
                outcome = "passed"
            }

            override fun onClose(code: Int) {
                outcome = "closed $code"
            }

            override fun onFailed(code: Int, msg: String) {
                outcome = "failed $code"
            }
        })
        val end = System.currentTimeMillis() + 10_000
        while (outcome.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("passed", outcome)
    }
}
