package selronex

import android.graphics.Paint
import android.view.View
import app.ui.widget.FixedWidthSpan
import com.landaren.zennorio.R
import com.landaren.zennorio.UserRun
import com.landaren.zennorio.ui.UserInfoActivity
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubServer
import stub.api.PatchApi

/** The hot-fix patch that the app's start fetches and installs. */
@RunWith(RobolectricTestRunner::class)
class SelronexTest {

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

    /** A patch archive that replaces FixedWidthSpan.getSize(paint, text, start, end, fm) with [body]. */
    private fun archive(version: String, vararg body: String): ByteArray {
        val code = (listOf("EXCEPTION_TABLE@HYF@EMPTY_EXCEPTION", "4@HYF@6@HYF@I", "1@HYF@1@HYF@1@HYF@1@HYF@1") +
            body.mapIndexed { i, op -> "${i + 1}@HYF@$op" }).joinToString("\n").toByteArray().map { (it.toInt() xor 107).toByte() }.toByteArray()
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("deliver_info.txt"))
            zip.write("meta:{\"version\":\"$version\",\"target\":\"7.2.0\"}\n279fc54a->app.ui.widget.FixedWidthSpan\n".toByteArray())
            zip.putNextEntry(ZipEntry("279fc54a__0.hyf"))
            zip.write(Base64.getEncoder().encode(code))
        }
        return out.toByteArray()
    }

    /**
     * The patch the start fetched runs through the interpreter; once the server withdraws it, the
     * home page's next resume uninstalls it and the method has its own body back.
     */
    @Test
    fun theFetchedPatchRunsUntilTheServerWithdrawsIt() {
        // end - start: iload 4, iload 3, isub, ireturn
        PatchApi.publish("7.2.0", "2", "patch-2.zip", archive("2", "21@HYF@4", "21@HYF@3", "100", "172"))
        val home = user.signIn("player-patch")
        val span = FixedWidthSpan(40)
        user.waitFor { span.getSize(Paint(), "abcdefgh", 2, 7, null).takeIf { it == 5 } }

        PatchApi.withdraw("7.2.0")
        home.findViewById<View>(R.id.ivUser).performClick()
        user.waitForActivity<UserInfoActivity>().onBackPressedDispatcher.onBackPressed()
        user.waitFor { span.getSize(Paint(), "abcdefgh", 2, 7, null).takeIf { it == 40 } }
    }
}
