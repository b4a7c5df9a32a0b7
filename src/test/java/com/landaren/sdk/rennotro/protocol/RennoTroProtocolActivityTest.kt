package com.landaren.sdk.rennotro.protocol

import android.net.Uri
import android.view.ViewGroup
import app.overlay.LinkOverlayView
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.zennorio.UserRun
import com.torvinor.module.rennotro.RennoTroModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer
import stub.api.ComboApi

/** Marketing deep link: it starts the app, keeps its deferred deep link, reports the launch and leaves a back button to the sending app. */
@RunWith(RobolectricTestRunner::class)
class RennoTroProtocolActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()

    @After
    fun endGame() = user.end()

    /** The back button follows the app's screens to its sign-in screen; tapping it goes back to the sender. */
    @Test
    fun aLinkStartsTheAppAndLeavesABackButtonToTheSender() {
        user.launch(Uri.parse("rennotrocomlandarenzennorio://open?channel=bili&backurl=bilibili%3A%2F%2Fvideo%2F1&deferred_deeplink=page%3Dpay%26id%3D7"))
        val screen = user.waitForActivity<SdkActivity>()
        assertEquals("{\"page\":\"pay\",\"id\":\"7\"}", RennoTroModule.getDeferredDeeplink())
        user.waitFor { ComboApi.records().firstOrNull { "deferred_deeplink" in it } }

        val decor = screen.window.decorView as ViewGroup
        val button = user.waitFor { (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<LinkOverlayView>().firstOrNull() }
        button.getChildAt(0).performClick()
        assertEquals("bilibili://video/1", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        assertNull(button.parent)
    }
}
