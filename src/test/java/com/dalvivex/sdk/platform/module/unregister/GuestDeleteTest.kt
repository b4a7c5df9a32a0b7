package com.dalvivex.sdk.platform.module.unregister

import account.AccountManager
import android.app.Activity
import android.app.Application
import android.os.Looper
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.callback.UnRegisterCallback
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.SelectUiModel
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.tracer.ComboTracker
import com.torvinor.openapi.ComboApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuestDeleteTest {

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun guestLogin(): GuestLoginEntity {
        var guest: GuestLoginEntity? = null
        SelectUiModel().guestLogin(HttpCompleteUtils.completeSign(hashMapOf<String, Any?>("device" to "device-d")))
            .subscribe({ guest = it }, {})
        idleUntil { guest != null }
        return guest!!
    }

    /** Job 25, guest deletion: the server forgets the device's guest and the device drops it. */
    @Test
    fun deletedGuestIsGoneOnBothSides() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        ComboApplication.sContext = app
        MultiLangManager.init(app)
        ConfigCenter.init(app)
        // As InfoModule.init does at the SDK's start.
        SDKInfo.initSDKInfo(app)
        ComboTracker.init(app)
        ComboApplication.setGameActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        UIEventCoordinator.instance.registerGeneralUIFlow()
        SdkConfig.getInstance().gameConfig = GameConfig().apply { deviceId = "device-d" }
        val guest = guestLogin()
        // As login() and the guest login's subscriber do: the account lives in the passport store.
        LoginManager.loginCalled = true
        AccountManager.saveGuestAccount(AccountManager.run { guest.obtainGuest().toGuestAccount() })
        var deleted = false

        UnRegisterManager.unRegister(object : UnRegisterCallback {
            override fun onSuccess() {
                deleted = true
            }
        })
        idleUntil { deleted }

        assertEquals(true, deleted)
        assertNull(SdkConfig.getInstance().getCurrentAccountEntity())
        assertNotEquals(guest.guestId, guestLogin().guestId)
        ComboApplication.setGameActivity(null)
        LoginManager.loginCalled = false
    }
}
