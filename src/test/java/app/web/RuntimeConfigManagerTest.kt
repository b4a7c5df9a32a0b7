package app.web

import android.view.View
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.ui.UserInfoActivity
import com.torvinor.framework.drm.DrmManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.StubServer
import stub.api.MainApi
import stub.api.TorvinorApi

/** The remote config and switches that the app's start pulls from the servers. */
@RunWith(RobolectricTestRunner::class)
class RuntimeConfigManagerTest {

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

    private fun list(key: String, value: String) = JsonArray().apply { add(JsonObject().apply { addProperty(key, value) }) }

    /**
     * A function the server shields for this version leaves the user page; of the SDK's gray
     * switches, one white-listed for this package is on, one also black-listed for it is off.
     */
    @Test
    fun aShieldedFunctionLeavesTheUserPageAndTheBlackListWinsOverTheWhiteList() {
        val app = RuntimeEnvironment.getApplication().packageName
        MainApi.functionShield["cg.key_function_understand_us"] = listOf("7.2.0")
        TorvinorApi.publishGray("featureA", list("packageName", app), JsonArray())
        TorvinorApi.publishGray("featureB", list("packageName", app), list("packageName", app))
        val home = user.signIn("player-config")
        home.findViewById<View>(R.id.ivUser).performClick()
        val page = user.waitForActivity<UserInfoActivity>()
        assertEquals(View.GONE, page.findViewById<View>(R.id.llUnderstand).visibility)
        assertTrue(page.findViewById<View>(R.id.llAbout).isShown)

        assertTrue(DrmManager.isGray("featureA"))
        assertFalse(DrmManager.isGray("featureB"))
    }
}
