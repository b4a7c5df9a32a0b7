/*
 * Keeps at most one installed Patch, stores its path, version and MD5 in LocalStorage, and tells
 * registered listeners about installs, rollbacks and uninstalls. installPatch builds a Patch and
 * runs its install, which calls back into uninstallCurrent here. Only on success is the patch
 * saved and made current. installFromLocal reinstalls from the stored path through the same route.
 */
package patch

import com.landador.hoyofix.runtime.controller.IPatchController
import com.landaren.hotfix.runtime.event.SelronexEvent
import app.error.CrashReportException
import log.SelronexLog
import selronex.report.ReportManager
import storage.LocalStorage
import java.io.File
import java.io.InputStream

class PatchManager(private val storage: LocalStorage) {

    /**
     * Read from storage on each access, so it reflects the last saved or cleared patch rather than
     * currentPatch.
     */
    val currentVersion: String
        get() = storage.getString(STORAGE_NODE_VERSION)

    var currentPatch: Patch? = null
        private set

    val listeners = mutableListOf<PatchListener>()

    fun addListener(listener: PatchListener) {
        listeners += listener
    }

    @Synchronized
    fun rollback() {
        // degrade runs and onRollback fires before uninstallCurrent, so listeners still see this
        // patch as current; onUninstall follows.
        currentPatch?.let {
            it.degrade()
            listeners.forEach { l ->
                l.onRollback()
            }
            uninstallCurrent()
        }
    }

    private fun clearPatchStorage() {
        storage.putString(STORAGE_NODE_PATCH_PATH, "")
        storage.putString(STORAGE_NODE_VERSION, "")
        storage.putString(STORAGE_NODE_PATCH_MD5, "")
    }

    fun hasPatchedMethod(clz: String, method: String): Boolean {
        // Throws instead of returning false when no patch is loaded.
        return currentPatch?.hasMethod(clz, method)
            ?: throw CrashReportException("patch has not loaded")
    }

    /**
     * Patch.install calls uninstallCurrent while this lock is held; JVM monitors are reentrant, so
     * the same thread re-enters.
     */
    @Synchronized
    fun installPatch(file: File, controller: IPatchController): Int {
        val patch = Patch(file, this, controller)
        val code = patch.install()
        // Listeners get the code before currentPatch changes; any onUninstall for the old patch
        // already fired inside install.
        listeners.forEach {
            it.onInstallResult(code)
        }
        // Only the success code 0 is below CODE_PENDING; for any other code nothing is saved here.
        if (code < Patch.CODE_PENDING) {
            savePatchInfo(patch)
            currentPatch = patch
        }
        SelronexLog.logVerbose("install patch version: ${patch.version} ${if (code < Patch.CODE_PENDING) "success" else "failed"}, install code: $code")
        return code
    }

    @Synchronized
    fun installFromLocal(controller: IPatchController) {
        val prePatchPath = storage.getString(STORAGE_NODE_PATCH_PATH)
        // clearPatchStorage writes empty strings, so an empty path means no patch was saved.
        if (prePatchPath.isEmpty()) {
            SelronexLog.logVerbose("pre patch path is empty.")
            return
        }
        val prePatchFile = File(prePatchPath)
        if (!prePatchFile.exists()) {
            SelronexLog.logVerbose("pre patch file isn't exist.")
            return
        }
        SelronexLog.logVerbose("install patch from local: $prePatchPath")
        val code = installPatch(prePatchFile, controller)
        // The result code is reported whether or not the install succeeded.
        ReportManager.sendToWorker(
            SelronexEvent.PATCH_CACHE_INSTALL,
            "install code: $code"
        )
    }

    fun openStream(clz: String, method: String): InputStream {
        return currentPatch?.openStream(clz, method)
            ?: throw CrashReportException("patch has not loaded")
    }

    private fun savePatchInfo(patch: Patch) {
        storage.putString(STORAGE_NODE_PATCH_PATH, patch.absolutePath)
        storage.putString(STORAGE_NODE_VERSION, patch.version)
        storage.putString(STORAGE_NODE_PATCH_MD5, patch.md5)
    }

    @Synchronized
    fun uninstallCurrent() {
        currentPatch?.let {
            uninstallIfVersion(it.version)
        }
    }

    @Synchronized
    fun uninstallIfVersion(targetVersion: String):Boolean {
        currentPatch?.let {
            // Uninstalls only when the versions match; storage is cleared and onUninstall fires
            // before currentPatch is set to null.
            if (it.version == targetVersion) {
                it.uninstall()
                clearPatchStorage()
                listeners.forEach { l ->
                    l.onUninstall()
                }
                currentPatch = null
                return true
            }
        }
        return false
    }

    interface PatchListener {
        fun onInstallResult(status: Int) {}
        fun onRollback() {}
        fun onUninstall() {}
    }

    companion object {
        private const val STORAGE_NODE_PATCH_PATH = "curr_patch_file_path"

        private const val STORAGE_NODE_VERSION = "curr_patch_version"

        private const val STORAGE_NODE_PATCH_MD5 = "curr_patch_file_md5"
    }
}
