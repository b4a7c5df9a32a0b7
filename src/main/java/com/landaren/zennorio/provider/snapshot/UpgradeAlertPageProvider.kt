/*
 * Opens an upgrade-related dialog or toast, chosen by a localization key passed in params. The
 * dialog is kept in a field so closePage can dismiss it, and captureDelayMs reports a fixed delay.
 * openPage sorts the key and calls one of three private helpers; each dialog helper builds a
 * dialog from fixed sample values and stores it before showing it. Every method first asks
 * runtimeDirector whether its call, identified by a shared key and the method's own index, should
 * be redirected. When it should, invocationDispatch handles the call and the local body does not
 * run.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.app.Dialog
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.language2.LanguageManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.didiglobal.booster.instrument.ShadowToast
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.zennorio.upgrade.ui.DownloadDialog
import com.landaren.zennorio.upgrade.ui.UpgradeDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs


@Route(path = "/upgradeAlert/upgradeAlert", name = "UpgradeAlertPageProvider")
class UpgradeAlertPageProvider : IPageProvider {
    /**
     * Holds the most recently created dialog; closePage dismisses and clears only this one.
     */
    var dialog: Dialog? = null

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        runtimeDirector?.let {
            if (it.isRedirect("3c8153c",0)) {
                it.invocationDispatch("3c8153c", 0, this, activity, params)
                return
            }
        }
        // Activities that are not AppCompatActivity are ignored, because both dialog classes take
        // an AppCompatActivity.
        val activity: AppCompatActivity = activity as? AppCompatActivity ?: return
        // A missing or non-string key becomes empty, which matches no branch and falls through to
        // the upgrade dialog.
        val l10nKey = params["l10nKey"] as? String ?: ""
        // Branches are tested in order, so the specific upgrade_download prefixes must stay above
        // the generic one. For example, upgrade_download_finished_x gives FINISHED, not
        // DOWNLOADING.
        when {
            l10nKey.startsWith("upgrade_download_network_error") -> {
                showDownloadDialog(activity, DownloadDialog.Status.FAILED)
            }
            l10nKey.startsWith("upgrade_download_finished") || l10nKey.startsWith("upgrade_download_start_install") -> {
                showDownloadDialog(activity, DownloadDialog.Status.FINISHED)
            }
            l10nKey.startsWith("upgrade_download") -> {
                showDownloadDialog(activity, DownloadDialog.Status.DOWNLOADING)
                // Only the exact progress key sets progress 10 on the dialog just shown.
                if (l10nKey == "upgrade_download_progress") {
                    (dialog as? DownloadDialog)?.onProgress(10)
                }
            }
            l10nKey.startsWith("upgrade_dialog_tips3") -> {
                showDownloadDialog(activity, DownloadDialog.Status.APK_DAMAGE)
            }
            l10nKey == "retry" -> {
                showDownloadDialog(activity, DownloadDialog.Status.FAILED)
            }
            l10nKey == "upgrade_dialog_isnew" -> {
                showIsNewToast(activity)
            }
            else -> {
                // Any unmatched key, including an empty one, shows the upgrade dialog.
                showUpgradeDialog(activity)
            }
        }
    }

    private fun showIsNewToast(activity: AppCompatActivity) {
        runtimeDirector?.let {
            if (it.isRedirect("3c8153c",2)) {
                it.invocationDispatch("3c8153c", 2, this, activity)
                return
            }
        }
        ShadowToast.show(
            Toast.makeText(
                getApplication(),
                LanguageManager.getString("upgrade_dialog_isnew"),
                Toast.LENGTH_SHORT
            )
        )
    }

    private fun showDownloadDialog(activity: AppCompatActivity, status: DownloadDialog.Status) {
        runtimeDirector?.let {
            if (it.isRedirect("3c8153c",3)) {
                it.invocationDispatch("3c8153c", 3, this, activity, status)
                return
            }
        }
        // Built from fixed values: a callback that always returns true, 1, version 1.0.0 and an
        // empty string.
        dialog = DownloadDialog(
            activity,
            status,
            { _ -> true },
            1,
            "1.0.0",
            ""
        )
        dialog?.show()
    }

    private fun showUpgradeDialog(activity: AppCompatActivity) {
        runtimeDirector?.let {
            if (it.isRedirect("3c8153c",1)) {
                it.invocationDispatch("3c8153c", 1, this, activity)
                return
            }
        }
        // The fileSize 100 * 1024 * 1024 works out to 104,857,600 bytes, which is 100 MiB.
        dialog = UpgradeDialog(
            activity,
            LanguageManager.getString("patch_update_msg"),
            LanguageManager.getString("update_title"),
            "",
            fileSize = 100 * 1024 * 1024,
            updateType = 1,
            versionCode = 0,
            strategyId = 0,
            packageVersion = "1.0.0",
            md5 = "",
            listener = null,
            trackExtra = ""
        )
        dialog?.show()
    }

    override fun captureDelayMs(): Long {
        runtimeDirector?.let {
            if (it.isRedirect("3c8153c",4)) {
                // The dispatched result is cast to Long, so a redirected handler must return a
                // Long or this throws ClassCastException.
                return it.invocationDispatch("3c8153c", 4, this, *EmptyArgs.EMPTY) as Long
            }
        }
        // When not redirected, the delay is a fixed 1500 ms.
        return 1500L
    }

    override fun closePage() {
        runtimeDirector?.let {
            if (it.isRedirect("3c8153c",5)) {
                it.invocationDispatch("3c8153c", 5, this, *EmptyArgs.EMPTY)
                return
            }
        }
        dialog?.dismiss()
        // Clearing the field makes a second closePage do nothing.
        dialog = null
    }

    companion object {
        /**
         * JvmField exposes this as a plain static field. While it is null, every method runs its
         * own body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
