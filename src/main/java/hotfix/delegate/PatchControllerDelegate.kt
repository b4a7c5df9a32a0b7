/*
 * Wraps an IPatchController and forwards each interface call to it. Its reporting, naming and
 * store setters act only when the wrapped controller is a HotfixPatchController; otherwise they do
 * nothing.
 */
package hotfix.delegate

import reporter.PatchReporter
import com.landador.hoyofix.runtime.controller.HotfixPatchController
import com.landador.hoyofix.runtime.controller.IPatchController
import com.landaren.hotfix.runtime.event.SelronexEvent
import java.io.File
import java.util.concurrent.Executor
import patch.PatchManager
import storage.LocalStorage

internal class PatchControllerDelegate(private val controller: IPatchController):
    IPatchController by controller,
    PatchReporter{

    override fun reportEvent(event: SelronexEvent, msg: String) {
        (controller as? HotfixPatchController)?.reportEvent(event, msg)
    }

    /**
     * Falls back to the literal "PatchControllerDelegate" when the controller is another type or
     * versionCodeText is null.
     */
    fun getControllerName(): String =
        (controller as? HotfixPatchController)?.versionCodeText ?: "PatchControllerDelegate"

    fun setPatchManager(mgr: PatchManager) {
        (controller as? HotfixPatchController)?.setPatchStore(mgr)
    }

    fun setStorage(storage: LocalStorage) {
        (controller as? HotfixPatchController)?.setSettingsStore(storage)
    }
}
