package app.imagesave

import android.provider.MediaStore
import android.util.Base64
import android.widget.TextView
import app.language2.LanguageManager
import com.landaren.astrolabe.crypto.CryptoUtils
import com.landaren.prinevia.ClientCore
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer
import stub.api.CloudGameApi
import stub.api.WalletStubApi

/** An image the game sends in parts over the game-data channel is saved to the gallery. */
@RunWith(RobolectricTestRunner::class)
class ImageSaveTest {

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

    /** A name outside the image folder is refused; parts in any order make the saved image; the play screen tells each. */
    @Test
    fun anImageSentInPartsIsSavedToTheGalleryAndThePlayerTold() {
        WalletStubApi.reset(0, 3600, 0)
        CloudGameApi.reset(1)
        val screen = user.play(user.signIn("player-image"))
        val core = user.waitFor { ClientCore.current()?.takeIf { it.isPlaying } }
        val notice = screen.findViewById<TextView>(R.id.top_notice_text)
        fun send(name: String, vararg parts: Pair<Int, String>, told: String) {
            parts.forEachIndexed { i, (part, chunk) ->
                val p = JSONObject().put("name", name).put("data", chunk).put("part", part).put("total", parts.size)
                val message = JSONObject().put("f", "cloud_transmit_data").put("p", p.toString()).put("i", i + 1)
                core.deliverGameData("data", CryptoUtils.encrypt(message.toString()).toByteArray())
            }
            user.waitFor { notice.takeIf { it.isShown && it.text.toString() == LanguageManager.getText(told) } }
        }

        send("../../escape.jpg", 1 to Base64.encodeToString(ByteArray(10), Base64.NO_WRAP), told = "title_save_image_failed")
        val data = Base64.encodeToString(ByteArray(5000) { (it % 199).toByte() }, Base64.NO_WRAP)
        send("shot.jpg", 2 to data.substring(2000), 1 to data.substring(0, 2000), told = "title_save_image_success")
        val insert = shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("shot.jpg", insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertTrue(insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("DCIM"))
    }
}
