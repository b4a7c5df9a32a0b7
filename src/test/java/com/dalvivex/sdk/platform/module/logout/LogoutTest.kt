package com.dalvivex.sdk.platform.module.logout

import android.app.Application
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.callback.LogoutCallback
import com.dalvivex.sdk.platform.module.init.InitManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.language.MultiLangManager
import com.torvinor.openapi.ComboApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import passport.guest.GuestAccountEntity
import passport.guest.GuestAccountManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogoutTest {

    /**
     * Job 26: logout waits for the SDK's init; switching role keeps the signed-in guest, logging
     * out signs it out.
     */
    @Test
    fun logoutClearsTheSignInWhileSwitchRoleKeepsIt() {
        val app = RuntimeEnvironment.getApplication()
        ComboApplication.sContext = app
        MultiLangManager.init(app)
        ConfigCenter.init(app)
        val results = mutableListOf<String>()
        val callback = object : LogoutCallback {
            override fun onSuccess() {
                results.add("ok")
            }

            override fun onFailed(msg: String) {
                results.add(msg)
            }
        }
        fun signedIn() = GuestAccountManager.getLoginAccountEntity()?.uid

        LogoutManager.getInstance().logout(callback)
        InitManager.init(object : InitCallback {
            override fun onSuccess() {}
            override fun onFailed(msg: String) {}
        })
        GuestAccountManager.saveGuestAccountFully(GuestAccountEntity("42", 1_000L))
        LogoutManager.getInstance().switchRole(callback)
        assertEquals("42", signedIn())
        LogoutManager.getInstance().logout(callback)

        assertNull(signedIn())
        assertEquals(listOf("not init", "ok", "ok"), results)
    }
}
