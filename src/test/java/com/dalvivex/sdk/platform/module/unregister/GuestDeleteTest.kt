package com.dalvivex.sdk.platform.module.unregister

import android.view.View
import app.input.UserSession
import app.jsbridge.WebViewBridge
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.ui.UserInfoActivity
import com.torvovex.ui.custom.PassportWebActivity
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.StubServer

/** Guest deletion, from the app's start: the guest deletes itself in the user centre. */
@RunWith(RobolectricTestRunner::class)
class GuestDeleteTest {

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
    fun endGame() = user.end()

    /** On the login screen, the guest's button signs in this device's guest. */
    private fun guest(): String {
        user.waitFor { (user.top as? SdkActivity)?.findViewById<View>(R.id.button_oversea_tourist) }.performClick()
        user.signedIn()
        return SdkConfig.getInstance().currentAccountEntity.uid
    }

    /**
     * The user centre's account deletion (the page's delete_account result) deletes the guest on
     * the server and signs the device out; the guest's button then signs in a new guest.
     */
    @Test
    fun aDeletedGuestSignsOutAndTheDeviceGetsANewOne() {
        user.launch()
        val deleted = guest()
        val home = user.top as MiHoYoCloudMainActivity
        // The home page's buttons take one tap in a while.
        Thread.sleep(1000)
        home.findViewById<View>(R.id.ivUser).performClick()
        val me = user.waitForActivity<UserInfoActivity>()
        Thread.sleep(500)
        me.findViewById<View>(R.id.llPassportSecurity).performClick()
        val centre = user.waitFor { ((user.top as? SdkActivity)?.baseModel as? PassportWebActivity) }
        val web = centre.getTorvoVexWebView()!!
        user.waitFor { shadowOf(web).lastLoadedUrl }
        (shadowOf(web).getJavascriptInterface("MiHoYoSDKInvoke") as WebViewBridge)
            .postMessage("""{"type":"resultCallback","data":{"type":"delete_account","retcode":0}}""")
        user.waitFor { (!UserSession.isLoggedIn).takeIf { it } }
        assertNull(SdkConfig.getInstance().currentAccountEntity)

        user.waitFor { user.top as? UserInfoActivity }.finish()
        user.waitFor { home.findViewById<View>(R.id.btnLogin).takeIf { it.isShown } }.performClick()
        assertNotEquals(deleted, guest())
    }
}
