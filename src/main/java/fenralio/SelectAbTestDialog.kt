/*
 * Shows a debug dialog for looking up A/B test experiments. Tapping the ID field lists the
 * experiment IDs from the runtime config, and choosing one asks AbTestManager for that
 * experiment's data and writes the outcome into the dialog. Every method first asks the static
 * RuntimeDirector whether its call is redirected for a fixed key and index. If so, the call and
 * its arguments go to invocationDispatch and that result replaces the local body. The dialog and
 * its chooser use overlay window types, so they can appear above other apps when that permission
 * is granted.
 */
package fenralio

import abtest.AbTestManager
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.web.RuntimeConfigManager
import databinding.DebugDialogBinding
import app.dialog2.ContainerDialog
import app.log.SoraLog
import app.util2.createSingleChoiceDialog
import Shared.EmptyArgs

class SelectAbTestDialog(activity: Activity) : ContainerDialog(activity) {
    /**
     * Assigned in onCreate; the click callbacks that read it through getBinding are registered
     * only after the assignment.
     */
    private lateinit var binding: DebugDialogBinding

    fun currentActivity(): Activity {
        val runtimeDirector = m__m
        // Index 0 of the redirect key; a redirected call must return an Activity or the cast
        // fails.
        return if (runtimeDirector != null && runtimeDirector.isRedirect("fa2d261", 0)) {
            runtimeDirector.invocationDispatch(
                "fa2d261",
                0,
                this,
                EmptyArgs.EMPTY
            ) as Activity
        } else {
            this.activity
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        // Index 1; a redirected onCreate replaces the whole setup, so none of the views, listeners
        // or window settings below are applied.
        if (runtimeDirector != null && runtimeDirector.isRedirect("fa2d261", 1)) {
            runtimeDirector.invocationDispatch("fa2d261", 1, this, savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        // The decor view serves only as the parent for layout parameters; false keeps the view
        // detached until setContentView.
        binding = DebugDialogBinding.inflate(
            this.layoutInflater,
            this.window?.decorView as? ViewGroup, false
        )
        val root: View = binding.root
        setContentView(root)


        // IDs are collected once, when the dialog is created, so config changes made afterwards
        // are not listed.
        val ids = mutableListOf<String>()
        for (experiments1 in RuntimeConfigManager.getConfig().abtest.experiments) {
            ids.add(experiments1.id)
        }

        binding.tvId.setClickListener {

            currentActivity().createSingleChoiceDialog(ids.toTypedArray()) { index ->
                getBinding(this).tvId.text = "实验id: ${ids[index]}"





                // The first lambda returns true when an experiment's releaseId equals the chosen
                // ID parsed as Int; otherwise it writes the not-found text and returns false. A
                // non-numeric ID makes toInt throw. The second lambda receives a possibly null
                // result, whose missing fields are printed as null.
                AbTestManager.getExperimentDataAsync({ expBean ->



                    if (expBean.releaseId == ids[index].toInt()) {

                        return@getExperimentDataAsync true
                    } else {
                        getBinding(this).tvResult.text = "实验结果：未找到此实验"
                        SoraLog.debug("AbTestResultCallback: 未找到此实验")
                        return@getExperimentDataAsync false
                    }
                }, {
                    val code = it?.code?.value
                    val isInExperiment = it?.code?.isInExperiment
                    val expId = it?.expId
                    val periodId = it?.periodId
                    val version = it?.version
                    val configMap = it?.configMap

                    val result =
                        "code = $code, isInExperiment = $isInExperiment, " +
                                "config_id = $expId, period_id = $periodId, version = $version, " +
                                "configMap = $configMap"
                    SoraLog.debug("AbTestResultCallback: $result")
                    getBinding(this).tvResult.text = "实验结果：$result"

                })


            }?.create()?.apply {

                // The ?. chain skips create and show when no builder is returned; the chooser gets
                // the same overlay type as this dialog.
                window?.setType(
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    } else {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    }
                )
            }
                ?.show()
        }

        binding.btnClose.setClickListener {
            dismiss()
        }














        // Removes the default background and fixes the width at 300 dp, leaving the height to
        // follow the content.
        window?.setBackgroundDrawable(null)
        window?.setLayout(dpToPx(300), WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setType(
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            } else {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            }
        )
    }

    companion object {
        /**
         * Static and null by default, in which case every method runs its local body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
        private fun getBinding(dialog: SelectAbTestDialog): DebugDialogBinding {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "fa2d261",
                    2
                )
            ) {
                // Index 2; the redirect gets no receiver and the dialog as its only argument, and
                // must return a DebugDialogBinding.
                runtimeDirector.invocationDispatch(
                    "fa2d261",
                    2,
                    null,
                    dialog
                ) as DebugDialogBinding
            } else {
                dialog.binding
            }
        }
    }
}
