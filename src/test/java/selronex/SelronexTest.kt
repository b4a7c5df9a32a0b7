package selronex

import android.app.Application
import android.graphics.Paint
import android.os.Looper
import app.crash3.DegradeExceptionHandler
import app.error.CrashReportException
import app.ui.widget.FixedWidthSpan
import com.landador.hoyofix.runtime.controller.HotfixPatchController
import fix.interpreter.RealInterpreter
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import patch.Patch
import stub.StubServer
import stub.api.PatchApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelronexTest {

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

    private fun fetch(): Int {
        val results = mutableListOf<Int>()
        Selronex.initAsync { results += it }
        val end = System.currentTimeMillis() + 10_000
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return results.single()
    }

    @Test
    fun fetchedPatchRunsThroughTheInterpreterUntilACrashDegradesIt() {
        StubServer.start()
        // end - start: iload 4, iload 3, isub, ireturn
        PatchApi.publish("7.2.0", "2", "patch-2.zip", archive("2", "21@HYF@4", "21@HYF@3", "100", "172"))
        val context = RuntimeEnvironment.getApplication()
        Selronex.init(
            SelronexConfig.ConfigBuilder().withContext(context).withInstance(RealInterpreter()).withEnabled(true)
                .withController(HotfixPatchController(context, "release", 600493, "app", "device", "7.2.0"))
                .build()
        )
        val span = FixedWidthSpan(40)
        assertEquals(40, span.getSize(Paint(), "abcdefgh", 2, 7, null))

        assertEquals(0, fetch())
        assertEquals(5, span.getSize(Paint(), "abcdefgh", 2, 7, null))

        // a crash out of patched code degrades the patch: the method has its own body back
        DegradeExceptionHandler(null).uncaughtException(Thread.currentThread(), CrashReportException("patched code failed"))
        assertEquals(40, span.getSize(Paint(), "abcdefgh", 2, 7, null))
        // and the degraded version is refused from then on
        assertEquals(Patch.CODE_ALREADY_INSTALLED, fetch())
        assertEquals(40, span.getSize(Paint(), "abcdefgh", 2, 7, null))

        // a newer version installs; its body converts, divides and sizes an array:
        // (int) (double) ((long) (end - start) + 1L) / 4 + new int[3].length
        PatchApi.publish("7.2.0", "3", "patch-3.zip", archive("3", "21@HYF@4", "21@HYF@3", "100", "133", "10", "97", "138", "142",
            "7", "108", "16@HYF@3", "188@HYF@10", "190", "96", "172"))
        assertEquals(0, fetch())
        assertEquals(4, span.getSize(Paint(), "abcdefgh", 2, 7, null))
    }
}
