/*
 * Implements IPatchService as a routed service that passes patch setup to the PatchManager
 * singleton and gives fixed defaults for the cloud SDK patch queries. Every method first asks the
 * shared runtimeDirector, when one is set, whether its index under a single key is redirected; if
 * so, the call and its arguments go to invocationDispatch and the local body is skipped. patchInit
 * must run before load, because load does nothing until PatchManager is initialised.
 * safeModeShouldUninstallPatch must be called before load for a rollback to happen.
 */
package com.landaren.zennorio.os.patch

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.patch.ExecutingCloudSdkPatchDialogConfig

/**
 * Registered under this ARouter path, so callers can look the patch service up by path instead of
 * by class.
 */
@Route(name = "OSPatch", path = "/IPatchService/patch")
class OSPatch : IPatchService {
    override fun getCloudSdkPatchDialogConfig(): ExecutingCloudSdkPatchDialogConfig? {
        // Without redirection there is no dialog config, so callers always get null.
        if (runtimeDirector?.isRedirect("-574d221d", 7) == true) { return runtimeDirector?.invocationDispatch("-574d221d", 7, this) as ExecutingCloudSdkPatchDialogConfig? }
        return null
    }

    override fun init(context: Context?) {
        if (runtimeDirector?.isRedirect("-574d221d", 10) == true) { runtimeDirector?.invocationDispatch("-574d221d", 10, this, context); return }
        super.init(context)
    }

    override fun load() {
        if (runtimeDirector?.isRedirect("-574d221d", 1) == true) { runtimeDirector?.invocationDispatch("-574d221d", 1, this); return }
        // Rolls back or installs patches depending on the flag stored by
        // safeModeShouldUninstallPatch, and does nothing at all if patchInit has not run yet.
        PatchManager.getInstance().uninstallIfSafeMode()
    }

    override fun patchInit(context: Context) {
        if (runtimeDirector?.isRedirect("-574d221d", 0) == true) { runtimeDirector?.invocationDispatch("-574d221d", 0, this, context); return }
        PatchManager.getInstance().init(context)
    }

    override fun safeModeShouldUninstallPatch(shouldUninstall: Boolean) {
        if (runtimeDirector?.isRedirect("-574d221d", 2) == true) { runtimeDirector?.invocationDispatch("-574d221d", 2, this, shouldUninstall); return }
        // Only stores the flag; it has no effect until the next load call reads it.
        PatchManager.getInstance().updateShouldUninstall(shouldUninstall)
    }

    override fun canCloudSdkPatchAlert(): Boolean {
        if (runtimeDirector?.isRedirect("-574d221d", 5) == true) { return runtimeDirector?.invocationDispatch("-574d221d", 5, this) as Boolean }
        // Without redirection the alert is never permitted.
        return false
    }

    override fun checkInstalledPatchReportAfterLoadSDK() {
        // This method and the ones below that have no other statements do nothing when the call is
        // not redirected.
        if (runtimeDirector?.isRedirect("-574d221d", 9) == true) { runtimeDirector?.invocationDispatch("-574d221d", 9, this) }
    }

    override fun fetchCloudSdkPatch(context: Context) {
        if (runtimeDirector?.isRedirect("-574d221d", 4) == true) { runtimeDirector?.invocationDispatch("-574d221d", 4, this, context); return }
    }

    override fun isFetchingFile(): Boolean {
            if (runtimeDirector?.isRedirect("-574d221d", 3) == true) { return runtimeDirector?.invocationDispatch("-574d221d", 3, this) as Boolean }
            return false
        }

    override fun saveCurrentSdkVersion(context: Context, currentSdkVersion: String) {
        if (runtimeDirector?.isRedirect("-574d221d", 8) == true) { runtimeDirector?.invocationDispatch("-574d221d", 8, this, context, currentSdkVersion); return }
    }

    override fun showCloudSdkPatchDialogCallback() {
        if (runtimeDirector?.isRedirect("-574d221d", 6) == true) { runtimeDirector?.invocationDispatch("-574d221d", 6, this) }
    }

    companion object {
        /**
         * Shared by every instance and null by default, in which case each method runs its own
         * body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
