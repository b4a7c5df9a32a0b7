package app.imagesave

import android.app.Application
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import app.context.ApplicationHolder
import app.language2.LanguageManager
import app.web.RuntimeConfigManager
import com.landaren.astrolabe.crypto.CryptoUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.zennorio.commonlib.utils.setApplication
import com.landaren.zennorio.sdkholder.mihoyo.MihoyoSdkHolder
import com.torvinor.openapi.ComboApplication
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 15: an image the game sends in parts over the game-data channel is saved to the gallery. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageSaveTest {

    private lateinit var viewModel: PlayCenterViewModel
    private lateinit var holder: MihoyoSdkHolder
    private val notices = mutableListOf<MainActivity.BaseStateHolder>()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        setApplication(app)
        ApplicationHolder.application = app
        ComboApplication.sContext = app
        ConfigCenter.init(app)
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        LanguageManager.setLanguage(app, "en-us")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        viewModel = PlayCenterViewModel().apply { this.activity = activity }
        holder = MihoyoSdkHolder()
        holder.init(viewModel, "t1", false)
        viewModel.gameModeLiveData.observeForever { notices += it }
    }

    /** Sends the image in parts over the game-data channel, as the game does, and returns the notice shown. */
    private fun sendImage(name: String, parts: List<Pair<Int, String>>): MainActivity.BaseStateHolder {
        parts.forEachIndexed { i, (part, chunk) ->
            val p = JSONObject().put("name", name).put("data", chunk).put("part", part).put("total", parts.size)
            val message = JSONObject().put("f", "cloud_transmit_data").put("p", p.toString()).put("i", i + 1)
            val bytes = CryptoUtils.encrypt(message.toString()).toByteArray()
            holder.onGameData("data", bytes, bytes.size)
        }
        val end = System.currentTimeMillis() + 10_000
        while (notices.none { it.noticeType == 6 } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return notices.last { it.noticeType == 6 }
    }

    @Test
    fun anImageSentInPartsIsSavedToTheGalleryAndThePlayerTold() {
        val data = Base64.encodeToString(ByteArray(5000) { (it % 199).toByte() }, Base64.NO_WRAP)
        // The second part first: parts may come in any order.
        val saved = sendImage("shot.jpg", listOf(2 to data.substring(2000), 1 to data.substring(0, 2000)))
        assertEquals(LanguageManager.getText("title_save_image_success"), saved.text.toString())
        val insert = shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("shot.jpg", insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertTrue(insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("DCIM"))
    }

    @Test
    fun aNameOutsideTheImageFolderIsRefused() {
        val failed = sendImage("../../escape.jpg", listOf(1 to Base64.encodeToString(ByteArray(10), Base64.NO_WRAP)))
        assertEquals(LanguageManager.getText("title_save_image_failed"), failed.text.toString())
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements.isEmpty())
    }
}
