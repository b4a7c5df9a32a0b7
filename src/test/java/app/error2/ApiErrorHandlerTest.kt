package app.error2

import app.api.PingApi
import app.net.RetrofitClient
import app.net.ServiceLocator
import com.landaren.gamecloud.playcenter.bean.QueueRequestBody
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer

/** The error path of the app's API calls, in the app as its start sets it up (its config points at the stub server). */
@RunWith(RobolectricTestRunner::class)
class ApiErrorHandlerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    /** A reply with an error code reaches the block with the server's code and message; a failed connection as a network error. */
    @Test
    fun errorRepliesAndFailedConnectionsReachTheBlock() {
        val errors = mutableListOf<Pair<Int, String>>()
        val handler = ApiErrorHandler(false, false) { code, msg, _ -> errors += code to msg }
        ServiceLocator.create(PingApi::class.java)
            .dispatchConfirm(QueueRequestBody("hk4e_global", "no-such-ticket"))
            .blockingSubscribe({ throw AssertionError("an error reply reached onNext") }, handler)
        RetrofitClient.createService(PingApi::class.java, "http://127.0.0.1:1/")
            .dispatchConfirm(QueueRequestBody("hk4e_global", "t"))
            .blockingSubscribe({ }, handler)
        assertEquals(listOf(-100 to "Please log in.", BaseErrorHandler.NET_ERROR to ""), errors)
    }
}
