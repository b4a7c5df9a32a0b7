/*
 * Loads a patch archive, indexes its .hyf entries by class and method, and on install sets each
 * listed class's static m__m field to InstanceHolder.instance. install() parses the archive and
 * runs a chain of controller checks. It then compares versions with the manager's current patch,
 * uninstalls that patch and injects, returning an Int code from the companion object. The ZipFile
 * stays open after a successful install because openStream reads entries lazily from it.
 * uninstall() clears the injected fields, closes the archive and deletes the file.
 */
package patch

import com.landador.hoyofix.runtime.controller.IPatchController
import selronex.InstanceHolder
import app.error.CrashReportException
import log.SelronexLog
import org.json.JSONObject
import selronex.report.ReportManager
import java.io.File
import java.io.InputStream
import java.lang.reflect.Field
import java.security.MessageDigest
import java.util.zip.ZipFile

class Patch(private val mFile: File,
            val manager: PatchManager,
            private val controller: IPatchController) {

    /**
     * Lowercase hex MD5 of the whole file, two digits per byte, so 32 characters; a byte of -1
     * formats as "ff". It is computed on first read, which in install happens only after the file
     * is known to exist.
     */
    val md5: String by lazy {
        MessageDigest.getInstance("md5").digest(mFile.readBytes())
            .joinToString("") { "%02x".format(it) }
    }

    val absolutePath: String = mFile.absolutePath

    var version = ""
    var target = ""

    private val deliverInfo = HashMap<String, String>()

    /**
     * Maps a class name to method names, each paired with a stream opener; the openers read from
     * zipArchive, so they fail once it is closed.
     */
    private val entries = HashMap<String, HashMap<String, () -> InputStream>>()

    /**
     * Static fields set by injectClasses, kept so that uninstall and a failed injection can reset
     * them to null.
     */
    private val injectedFields = HashSet<Field>()

    private var zipArchive: ZipFile? = null

    private fun injectClasses() {
        try {
            // Keys come from .hyf entry names, and deliverInfo maps each key to the class name
            // passed to Class.forName; a missing mapping surfaces from install as
            // CODE_ASSIGN_FAILED.
            entries.forEach { (key, _) ->
                val deliverClassName = deliverInfo[key]
                    ?: throw CrashReportException("missing deliver info: $key")
                SelronexLog.logDebug("try assign class: $deliverClassName")
                val clz = Class.forName(deliverClassName)
                // Each patched class exposes a static m__m field that receives the instance
                val field = clz.getDeclaredField("m__m")
                field.set(null, InstanceHolder.instance)
                injectedFields.add(field)
                SelronexLog.logVerbose("fix class: $deliverClassName success")
            }
        } catch (e: Exception) {
            // Resets only the fields set so far in this attempt, then rethrows so that install
            // maps the exception to a code.
            injectedFields.forEach { it.set(null, null) }
            injectedFields.clear()
            throw e
        }
    }

    fun degrade() {
        SelronexLog.logVerbose("degrade patch version: $version")
        controller.clearPatch(version)
    }

    fun findDeliverInfo(id: String): String? {
        return deliverInfo[id]
    }

    fun hasMethod(clz: String, method: String): Boolean {
        return entries[clz]?.let {
            it[method] != null
        } ?: false
    }

    fun install(): Int {
        SelronexLog.logVerbose("start install patch.")
        if (!mFile.exists()) {
            return CODE_FILE_MISSING
        }
        // Any nonzero result closes the archive opened by parseArchive, so only a successful
        // install keeps the entry openers usable.
        return try {
            if (parseArchive() != 0) {
                CODE_PARSE_FAILED
            } else if (!controller.isPatchInstalled(md5)) {
                CODE_BAD_MD5
            } else if (!controller.removePatch(target)) {
                CODE_TARGET_MISMATCH
            } else if (controller.verifyPatch(version)) {
                CODE_ALREADY_INSTALLED
            } else {
                val fallbackPatch = manager.currentPatch
                val compareResult = fallbackPatch?.let {
                    controller.checkPatchVersion(version, it.version)
                } ?: 1
                when {
                    compareResult == 0 -> CODE_SAME_VERSION
                    compareResult < 0 -> CODE_VERSION_OLDER
                    // Report records are cleared only when the stored version differs from this
                    // patch's. Either way the current patch is uninstalled before injection, so a
                    // failure in injectClasses leaves no patch installed.
                    manager.currentVersion != version -> {
                        ReportManager.clearRecords()
                        manager.uninstallCurrent()
                        injectClasses()
                        0
                    }
                    else -> {
                        manager.uninstallCurrent()
                        injectClasses()
                        0
                    }
                }
            }
        } catch (e: ClassNotFoundException) {
            // A class that cannot be loaded, like an IllegalArgumentException from Field.set,
            // yields CODE_PENDING, which PatchManager counts as failure.
            CODE_PENDING
        } catch (e: NoSuchFieldException) {
            CODE_FIELD_MISSING
        } catch (e: IllegalAccessException) {
            CODE_ACCESS_DENIED
        } catch (e: IllegalArgumentException) {
            CODE_PENDING
        } catch (e: CrashReportException) {
            CODE_ASSIGN_FAILED
        } catch (e: Exception) {
            CODE_UNEXPECTED
        }.also { if (it != 0) zipArchive?.close() }
    }

    private fun parseArchive(): Int {
        // Returns 0 or -1. If the ZipFile constructor fails, the previous archive is left
        // untouched; otherwise it is closed and replaced.
        val zipFile = try {
            ZipFile(mFile)
        } catch (e: Exception) {
            return -1
        }
        zipArchive?.close()
        zipArchive = zipFile

        try {
            zipFile.entries().asSequence().forEach { entry ->
                if (entry.name.endsWith(PATCH_SUFFIX)) {
                    // For "a/b/Foo__run.hyf" this yields class "Foo" and method "run". A name
                    // without "__" fails the destructuring so the parse returns -1, and parts
                    // after a second "__" are dropped.
                    val (clzName, methodName) =
                        entry.name.removeSuffix(PATCH_SUFFIX).substringAfterLast("/").split(
                            "__"
                        )
                    // Stores a lambda rather than the bytes, so each openStream call opens a fresh
                    // stream from the archive.
                    entries.getOrPut(clzName) { HashMap() }[methodName] =
                        { zipFile.getInputStream(entry) }
                }
                if (entry.name.endsWith("deliver_info.txt")) {
                    zipFile.getInputStream(entry).use { inputStream ->
                        // Each line is either "meta:<json>" or "<key>-><class>"
                        inputStream.bufferedReader().forEachLine {
                            if (it.startsWith("meta")) {
                                // Splits only at the first colon so the JSON may contain colons; a
                                // missing version or target throws and fails the parse.
                                val json = JSONObject(it.split(":", limit = 2)[1])
                                version = json.getString("version")
                                target = json.getString("target")
                            } else {
                                // A line without "->", including a blank one, fails the
                                // destructuring and aborts the parse.
                                val (className, deliverId) = it.split("->")
                                deliverInfo[className] = deliverId
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            return -1
        }
        return 0
    }

    fun openStream(clz: String, method: String): InputStream {
        // Throws NullPointerException when the class or method is absent; the caller gets a new
        // stream and must close it.
        return entries[clz]!![method]!!()
    }

    fun uninstall() {
        try {
            injectedFields.forEach {
                it.set(null, null)
            }
        } catch (e: Exception) {
            SelronexLog.logError("uninstall patch failed.")
            e.printStackTrace()
        }
        // The set is cleared even if resetting failed partway, so later calls do not touch those
        // fields again.
        injectedFields.clear()
        zipArchive?.close()
        val result = if (mFile.exists()) {
            mFile.delete()
        } else {
            false
        }
        SelronexLog.logVerbose("uninstall patch:${mFile.absolutePath}, delete patch file ${if (result) "success" else "failed"}")
    }

    companion object {

        const val PATCH_SUFFIX = ".hyf"

        /**
         * PatchManager treats any code below this value as success, and install returns 0 in that
         * case.
         */
        const val CODE_PENDING = 10

        const val CODE_TARGET_MISMATCH = 11

        const val CODE_VERSION_OLDER = 12

        const val CODE_FIELD_MISSING = 13

        const val CODE_ACCESS_DENIED = 14

        const val CODE_BAD_MD5 = 15

        const val CODE_ALREADY_INSTALLED = 16

        const val CODE_UNEXPECTED = 17

        const val CODE_ASSIGN_FAILED = 18

        const val CODE_FILE_MISSING = 20

        const val CODE_PARSE_FAILED = 21

        const val CODE_SAME_VERSION = 30

    }
}
