package com.dalvivex.sdk.platform.module.login

import android.app.Application
import android.os.Looper
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.language.MultiLangManager
import com.torvinor.openapi.ComboApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.Observable
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginModelsTest {

    @Before
    fun setUp() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        ComboApplication.sContext = app
        MultiLangManager.init(app)
        ConfigCenter.init(app)
    }

    /** Waits for the request's answer, which comes back on the main thread. */
    private fun <T> await(request: Observable<T>): T {
        var value: T? = null
        var error: Throwable? = null
        request.subscribe({ value = it }, { error = it })
        val deadline = System.currentTimeMillis() + 10_000
        while (value == null && error == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        error?.let { throw it }
        return value!!
    }

    /** Job 19, guest login: the server keeps one guest per device, which signs in as a type-3 account. */
    @Test
    fun guestLoginGivesTheDevicesGuestAccount() {
        val model = SelectUiModel()
        fun login(device: String): GuestLoginEntity =
            await(model.guestLogin(HttpCompleteUtils.completeSign(hashMapOf<String, Any?>("device" to device))))

        val first = login("device-a")
        val again = login("device-a")
        val other = login("device-b")

        assertTrue(first.guestId > 0)
        assertEquals(first.guestId, again.guestId)
        assertFalse(first.guestId == other.guestId)
        val account = first.obtainGuest()
        assertEquals(3, account.type)
        assertEquals(first.guestId.toString(), account.uid)
    }

    /** Job 20, risk check before an e-mail sign-in: the server's verdict and its check id come back. */
    @Test
    fun riskCheckReturnsTheServersVerdict() {
        val check: RiskyCheckEntity =
            await(AccountModel().check("login", "/shield/api/login", "1", "device-a", "player@example.com"))

        assertEquals("ACTION_NONE", check.action)
        assertTrue(check.id.isNotEmpty())
    }
}
