package com.landaren.zennorio.ui

import android.net.Uri
import android.widget.TextView
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer

/** Job 4: a deep link reaches SchemaActivity, which hands it through SchemeRouter to the routed RouterService. */
@RunWith(RobolectricTestRunner::class)
class SchemaActivityTest {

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

    /**
     * A link that starts the app is kept while the splash runs; once the home is up it opens its
     * page (about is a page of the routed MihoyoRouterImpl only).
     */
    @Test
    fun aLinkThatStartsTheAppOpensItsPageOnceTheHomeIsUp() {
        user.launch(Uri.parse("cloudysglobal://about"))
        val about = user.waitForActivity<AboutActivity>()
        assertTrue(about.findViewById<TextView>(R.id.appVersionText).text.contains("7.2.0"))
    }
}
