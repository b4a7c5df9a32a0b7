package app.upgrade

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.context.ApplicationHolder
import app.language2.LanguageManager
import app.launch.task.CheckUpgradeTask
import app.launcher.LauncherChain
import app.web.RuntimeConfigManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getExternalCacheDirPath
import com.landaren.zennorio.commonlib.utils.setApplication
import com.landaren.zennorio.upgrade.ui.DownloadDialog
import com.landaren.zennorio.upgrade.ui.UpgradeDialog
import com.torvinor.openapi.ComboApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stub.StubServer
import stub.api.MainApi
import java.io.File

/** Job 6: the upgrade check of the launch chain, its dialog, and the package download it offers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpgradeManagerTest {

    private val apk = ByteArray(300_000) { (it * 31 % 251).toByte() }
    private lateinit var activity: AppCompatActivity
    private var finished: LaunchInfo? = null
    private var failedCode: Int? = null

    @Before
    fun setUp() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        setApplication(app)
        ApplicationHolder.application = app
        // As the app's start does: the combo SDK's config, which the fonts of the dialogs read.
        ComboApplication.sContext = app
        ConfigCenter.init(app)
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        LanguageManager.setLanguage(app, "en-us")
        // The app keeps its preferences open: an earlier test's dialog counts stay in them.
        SPUtils.getPreferences().edit().clear().commit()
        MainApi.latestRelease = MainApi.Release("99.1.0", 1, apk)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError(what)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs the launch chain's upgrade step and returns the dialog it shows. */
    private fun checkInLaunchChain(): UpgradeDialog? {
        LauncherChain(activity, { info, _ -> finished = info }, { code, _, _, _ -> failedCode = code })
            .add(CheckUpgradeTask()).start(0, LaunchInfo("hk4e_cn", false, "t1", 1920, 1080, false))
        until("the upgrade check ends") { finished != null || failedCode != null }
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as? UpgradeDialog
    }

    @Test
    fun aNewerReleaseIsOfferedAndOkOpensTheStoreOfThisOverseaBuild() {
        val dialog = checkInLaunchChain()!!
        assertTrue(dialog.isShowing)
        assertEquals("New version 99.1.0", dialog.binding.mUpgradeDialogTitle.text.toString())
        assertNull(failedCode)

        dialog.binding.mUpgradeDialogOK.performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("com.android.vending", store.`package`)
        assertEquals(LauncherError.NEED_UPGRADE.value, failedCode)
    }

    @Test
    fun theDialogIsNotShownAgainOnceTheStrategysCountIsReached() {
        // The stub's strategy 1 allows 3 dialogs in all.
        SPUtils.getPreferences().edit().putInt("upgrade_dialog_count_key1", 3).commit()
        assertNull(checkInLaunchChain())
        assertNull(failedCode)
    }

    /** The download leg of OK (taken by the domestic build): progress, md5 check, install prompt. */
    private fun download(md5: String?): DownloadDialog {
        val installer = ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart")
        shadowOf(activity.packageManager).addActivityIfNotPresent(installer)
        shadowOf(activity.packageManager).addIntentFilterForActivity(installer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("application/vnd.android.package-archive")
        })
        val offer = checkInLaunchChain()!!
        md5?.let { offer.md5 = it }
        UpgradeDialog::class.java.getDeclaredMethod("startDownload", String::class.java)
            .apply { isAccessible = true }.invoke(offer, "app-99.1.0.apk")
        offer.dismiss()
        val dialog = ShadowDialog.getLatestDialog() as DownloadDialog
        until("the download ends") { !UpgradeManager.getConfig().isDownloading }
        return dialog
    }

    @Test
    fun theDownloadedPackageIsInstalledWhenItsMd5Matches() {
        val dialog = download(null)
        until("the install prompt") { shadowOf(activity).peekNextStartedActivity() != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.mProgressOfDownload).progress)
        val apkFile = File(getExternalCacheDirPath() + "/soda_download/app-99.1.0.apk")
        assertTrue(apk.contentEquals(apkFile.readBytes()))
        val install = shadowOf(activity).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("${activity.packageName}.fileProvider", install.data!!.authority)
    }

    @Test
    fun aDamagedPackageIsDeletedAndOfferedForRetryWithNoInstall() {
        val dialog = download("0123456789abcdef0123456789abcdef")
        val damaged = LanguageManager.getString("upgrade_dialog_tips3")
        until("the damaged state") { dialog.findViewById<TextView>(R.id.mDescription).text.toString() == damaged }
        // waited for: a resumed download (the network listener) may write and check it again
        until("the damaged package is deleted") { !File(getExternalCacheDirPath() + "/soda_download/app-99.1.0.apk").exists() }
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
