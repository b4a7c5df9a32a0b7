package app.error2

import android.app.Application
import app.api.PingApi
import app.net.RetrofitClient
import app.net.ServiceLocator
import app.web.RuntimeConfigManager
import com.landaren.gamecloud.playcenter.bean.QueueRequestBody
import com.landaren.zennorio.commonlib.utils.setApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiErrorHandlerTest {

    private val errors = mutableListOf<Pair<Int, String>>()
    private val handler = ApiErrorHandler(false, false) { code, msg, _ -> errors += code to msg }

    @Test
    fun aReplyWithAnErrorCodeReachesTheBlockWithTheServersCodeAndMessage() {
        StubServer.start()
        setApplication(RuntimeEnvironment.getApplication())
        RuntimeConfigManager.readCachedConfig(RuntimeEnvironment.getApplication()) { RuntimeConfigManager.parseLocalConfig(it) }
        ServiceLocator.create(PingApi::class.java)
            .dispatchConfirm(QueueRequestBody("hk4e_global", "no-such-ticket"))
            .blockingSubscribe({ throw AssertionError("an error reply reached onNext") }, handler)
        assertEquals(listOf(-100 to "Please log in."), errors)
    }

    @Test
    fun aFailedConnectionReachesTheBlockAsANetworkError() {
        RetrofitClient.createService(PingApi::class.java, "http://127.0.0.1:1/")
            .dispatchConfirm(QueueRequestBody("hk4e_global", "t"))
            .blockingSubscribe({ }, handler)
        assertEquals(listOf(BaseErrorHandler.NET_ERROR to ""), errors)
    }
}
