/*
 * Checks whether the app is under maintenance and blocks the user with a dialog that cannot be
 * cancelled. checkMaintenance posts a MaintenanceEvent and requests the maintenance state through
 * CloudApi. A reply goes to handleMaintenanceResponse, and any error goes to showDefaultDialog. A
 * reply with both a title and content shows that title with a message from
 * buildMaintenanceMessage; any other reply shows the localized default dialog. Each method first
 * asks m__m whether its own index under the shared signature is redirected, and if so passes its
 * arguments to invocationDispatch instead of running its body.
 */
package app.maintenance

import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import config.AppConfig
import app.dialog.PopupDialog
import app.input.MaintenanceEvent
import app.language2.LanguageManager
import app.net.ServiceLocator
import app.util2.EventBus
import app.util2.formatTimestamp
import com.landaren.zennorio.commonlib.bean.AppMaintenanceBean
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo
import com.landaren.zennorio.commonlib.bean.BaseBean
import app.netcall.CloudApi
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import lifecycle.bindDestroy

object MaintenanceUtils {
    // Patch redirect hook; when set, redirected calls are dispatched to it.
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * 执行维护状态检查。
     */
    fun checkMaintenance(activity: AppCompatActivity, onConfirm: () -> Unit) {
        if (m__m?.isRedirect("-12519d66", 0) == true) {
            m__m?.invocationDispatch("-12519d66", 0, this, activity, onConfirm)
            return
        }
        // The event is posted before the request is made, so it fires even when the request later
        // fails.
        EventBus.post(MaintenanceEvent())
        val disposable = ServiceLocator.create(
            CloudApi::class.java
        )
            .getAppMaintenance().applySchedulers()
            .subscribe({ entity ->
                handleMaintenanceResponse(activity, onConfirm, entity)
            }, {
                // A failed request still shows the default maintenance dialog, so the user can
                // confirm.
                showDefaultDialog(activity, onConfirm)
            })
        // The subscription is handed to bindDestroy with the activity as its LifecycleOwner. The
        // cast always holds because AppCompatActivity implements LifecycleOwner.
        disposable.bindDestroy(activity as androidx.lifecycle.LifecycleOwner)
    }

    /**
     * 处理系统维护接口返回数据。
     */
    private fun handleMaintenanceResponse(
        activity: AppCompatActivity,
        onConfirm: () -> Unit,
        entity: BaseBean<AppMaintenanceBean>
    ) {
        if (m__m?.isRedirect("-12519d66", 3) == true) {
            m__m?.invocationDispatch(
                "-12519d66",
                3,
                null,
                activity,
                onConfirm,
                entity
            )
            return
        }
        val maintenanceInfo = (entity.data as AppMaintenanceBean?)?.info
        // Both title and content must be non-empty, so a reply with a title but empty content
        // falls through to the default dialog. A null maintenanceInfo never passes this check, so
        // the !! below cannot fail.
        if (!maintenanceInfo?.title.isNullOrEmpty() && !maintenanceInfo?.content.isNullOrEmpty()) {
            PopupDialog(activity, 40000)
                .apply {
                    setTitleRaw(maintenanceInfo?.title.orEmpty())
                    setMessage(buildMaintenanceMessage(maintenanceInfo!!))
                    messageGravity = Gravity.START
                    setCancelVisibleFlag(false)
                    setCancelable(false)
                    setEnsureText(LanguageManager.getText("maintenance_dialog_confirm_text"))
                    popupTag = "app_maintenance"
                    setOnEnsure { onConfirm() }
                    show()
                }
            return
        }
        showDefaultDialog(activity, onConfirm)
    }

    fun buildMaintenanceMessage(info: MaintenanceInfo): String {
        if (m__m?.isRedirect("-12519d66", 2) == true) {
            return m__m?.invocationDispatch(
                "-12519d66",
                2,
                this,
                info
            ) as String
        }
        // Suppose AppConfig.module_maintenanceStartTime is on and both times are positive, e.g.
        // start_time 10 and end_time 20. The result is the content, the localized date prefix,
        // formatTimestamp(10000) and formatTimestamp(20000), one per line. With the flag on and
        // either time not positive, only the content is returned.
        return when {
            AppConfig.module_maintenanceStartTime -> {
                if (info.start_time > 0 && info.end_time > 0) {
                    return info.content.orEmpty() + "\n" +
                            LanguageManager.getText("maintain_alert_date_content_prefix") +
                            "\n" +
                            formatTimestamp(info.start_time * 1000) + "\n" +
                            formatTimestamp(info.end_time * 1000)
                }
                info.content.orEmpty()
            }

            // This branch is reached only with the flag off. An end_time of 20 replaces every
            // MAINTENANCE_END_TIME in the content with formatTimestamp(20000). With the flag on,
            // the placeholder is left as it is.
            info.end_time > 0 -> info.content.orEmpty()
                .replace("MAINTENANCE_END_TIME", formatTimestamp(info.end_time * 1000))

            else -> info.content.orEmpty()
        }
    }

    /**
     * 展示默认弹窗。
     */
    private fun showDefaultDialog(activity: AppCompatActivity, onConfirm: () -> Unit) {
        if (m__m?.isRedirect("-12519d66", 1) == true) {
            m__m?.invocationDispatch("-12519d66", 1, this, activity, onConfirm)
            return
        }
        PopupDialog(activity, 40000)
            .apply {
                setTitleRaw(
                    LanguageManager.getText(
                        "title_default_maintenance",
                        LanguageManager.getText("default_title_default_maintenance")
                    )
                )
                setMessage(
                    LanguageManager.getText(
                        "content_default_maintenance",
                        LanguageManager.getText("default_content_default_maintenance")
                    )
                )
                setCancelVisibleFlag(false)
                setCancelable(false)
                setEnsureText(LanguageManager.getText("maintenance_dialog_confirm_text"))
                popupTag = "app_maintenance"
                setOnEnsure { onConfirm() }
                show()
            }
    }
}
