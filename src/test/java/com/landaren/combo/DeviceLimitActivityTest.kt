package com.landaren.combo

import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.zennorio.UserRun
import com.torvinor.module.platform.utils.PlatformTools
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer

/**
 * The device-limit screen, from the app's start: signed in, the game checks the device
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

    private val user = UserRun()

    @After
    fun end() = user.end()

    @Test
    fun aNewDeviceIsAskedToBindAndOnceBoundPasses() {
        user.signIn("player-devices")
        user.engine("login_check_device_limit", """{"role_id":"1001","server_id":"os_global"}""", 1)
        val screen = user.waitForActivity<DeviceLimitActivity>()
        user.withText(screen.window.decorView, PlatformTools.getString("agree")).performClick()
        val confirm = user.waitForDialog<TwoButtonCustomDialog>()
        user.withText(confirm.window!!.decorView, PlatformTools.getString("bind_device_confirm")).performClick()
        assertEquals(0, user.replyTo(1).getInt("ret"))

        user.engine("login_check_device_limit", """{"role_id":"1001","server_id":"os_global"}""", 2)
        assertEquals(0, user.replyTo(2).getInt("ret"))
        assertFalse(user.top is DeviceLimitActivity)
    }
}
