/*
 * Checks for an app upgrade before the launch continues, showing a cancelable LoadingDialog while
 * the check runs. On ready, no upgrade, or a failed check, the dialog is stored in info.loading
 * instead of being dismissed, and the chain moves to next. A required upgrade dismisses it and
 * fails with NEED_UPGRADE.
 */
package app.launch.task

import android.content.Context
import config.AppConfig
import app.config3.SettingKeys
import app.dialog2.LoadingDialog
import app.launcher.LauncherTaskBase
import app.upgrade.UpdateListener
import app.upgrade.UpgradeManager
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError

class CheckUpgradeTask : LauncherTaskBase() {
    override fun execute(context: Context, info: LaunchInfo) {
        val loadingDialog = LoadingDialog(context).apply { setCancelable(true) }
        // The dialog is skipped only when skipUpgrade and isBlacklisted are both true; for
        // example, true/false still shows it.
        if (!AppConfig.skipUpgrade || !SettingKeys.isBlacklisted) {
            loadingDialog.show()
        }
        UpgradeManager.startUpgradeCheck(context, object : UpdateListener {
            override fun onReady() {
                info.loading = loadingDialog
                next(info)
            }

            override fun onCancel() {
                // Cancel only dismisses the dialog and calls neither next nor fail.
                loadingDialog.dismiss()
            }

            override fun onNeedUpgrade(isForce: Boolean) {
                loadingDialog.dismiss()
                fail(LauncherError.NEED_UPGRADE.value)
            }

            override fun onNoUpgrade() {
                info.loading = loadingDialog
                next(info)
            }

            override fun onFailed() {
                info.loading = loadingDialog
                next(info)
            }

        }, dispatchType = 2, dispatchTransNo = info.transNo)
    }

    override fun getTaskName(): String {
        return "CheckAppUpgrade"
    }
}
