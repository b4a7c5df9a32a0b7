package app.upgrade

import android.view.View
import app.dialog2.LoadingDialog
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.upgrade.ui.UpgradeDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.MainApi
import stub.api.WalletStubApi

/** The upgrade check that the start button's launch chain runs first. */
@RunWith(RobolectricTestRunner::class)
class UpgradeManagerTest {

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

    /** A newer release on the server is offered; OK opens the store, as this oversea build does. */
    @Test
    fun aNewerReleaseIsOfferedAndOkOpensTheStore() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        MainApi.latestRelease = MainApi.Release("99.1.0", 1, ByteArray(4096))
        val home = user.signIn("player-upgrade")
        home.findViewById<View>(R.id.btnStart).performClick()
        val offer = user.waitForDialog<UpgradeDialog>()
        assertEquals("New version 99.1.0", offer.binding.mUpgradeDialogTitle.text.toString())

        offer.binding.mUpgradeDialogOK.performClick()
        assertEquals("com.android.vending", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.`package`)
        // The launch ends at the upgrade: its loading dialog closes with it.
        assertFalse(ShadowDialog.getShownDialogs().any { it is LoadingDialog && it.isShowing })
    }
}
