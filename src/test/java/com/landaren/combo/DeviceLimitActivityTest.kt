package com.landaren.combo

import android.view.View
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.zennorio.AppUser
import com.landaren.zennorio.R
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.module.ua.OverseaProtocolActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stub.StubServer

/**
 * Job 32 (the device-limit screen), from the app's start: signed in, the game checks the device
 * limit of its region; a device the account hasn't played from is asked to bind, and once bound
 * it passes without the screen.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceLimitActivityTest {

    companion object {
        /** Before the application is created: its start already asks the servers. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    @Test
    fun aNewDeviceIsAskedToBindAndOnceBoundPasses() {
        val user = AppUser()
        user.signIn("player-devices")
        val agreement = user.screen<OverseaProtocolActivity>()
        agreement.findViewById<View>(R.id.checkbox_oversea_protocol_all).performClick()
        agreement.findViewById<View>(R.id.button_oversea_protocol_confirm).performClick()

        user.engine("login_check_device_limit", """{"role_id":"1001","server_id":"os_global"}""", 1)
        val screen = user.screen<DeviceLimitActivity>()
        user.tap(screen.window.decorView, PlatformTools.getString("agree"))
        val confirm = user.waitFor { ShadowDialog.getLatestDialog() as? TwoButtonCustomDialog }
        user.tap(confirm.window!!.decorView, PlatformTools.getString("bind_device_confirm"))
        assertEquals(0, user.replyTo(1).getInt("ret"))

        user.engine("login_check_device_limit", """{"role_id":"1001","server_id":"os_global"}""", 2)
        assertEquals(0, user.replyTo(2).getInt("ret"))
        assertFalse(user.top is DeviceLimitActivity)
    }
}
