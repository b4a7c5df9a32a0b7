/*
 * Shows a non-cancelable dialog comparing the measured network node against the minimum and
 * recommended bandwidth and ping in a DispatchNetworkInfo, and runs a caller's callback for each
 * button. Each method first asks its RuntimeDirector hook whether to redirect, and if so hands
 * over the call and skips its own body. onCreate builds the layout, registers the handlers, fills
 * in the text and then calls setupButtons.
 */
package app.launch.task

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import app.databinding.BadNetworkBinding
import app.dialog2.BaseDialog
import app.language2.LanguageManager
import app.util2.DisplayUtil
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.gamecloud.playcenter.bean.DispatchNetworkInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

open class BadNetworkDialog(
    activity: AppCompatActivity,
    private val info: DispatchNetworkInfo,
    private val onConfirmed: () -> Unit = DefaultConfirmAction,
    private val onCanceled: () -> Unit = DefaultCancelAction,
    private val onClosed: () -> Unit = DefaultCloseAction
) : BaseDialog(activity) {
    /**
     * Assigned only in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: BadNetworkBinding

    /** Whether the close button shows; read in onCreate. */
    var isCloseEnable = true

    /**
     * Computed once at construction; a caller may replace it before onCreate, which copies it into
     * tvDesc.
     */
    var desc = LanguageManager.getText(
            "desc_badnetwork_alert",
            LanguageManager.getText(
                    "default_bad_network_alert"
            ))

    /**
     * The three default callbacks do nothing unless their own hook redirects the call.
     */
    object DefaultConfirmAction : (() -> Unit) {
        @JvmField
        var m__m: RuntimeDirector? = null
        override fun invoke() {
            m__m?.let { if (it.isRedirect("172fa5b0", 0)) {
                it.invocationDispatch("172fa5b0", 0, this, *EmptyArgs.EMPTY)
                return
            } }
        }
    }
    object DefaultCancelAction : (() -> Unit) {
        @JvmField
        var m__m: RuntimeDirector? = null
        override fun invoke() {
            m__m?.let { if (it.isRedirect("172fa5b1", 0)) {
                it.invocationDispatch("172fa5b1", 0, this, *EmptyArgs.EMPTY)
                return
            } }
        }
    }
    object DefaultCloseAction : (() -> Unit) {
        @JvmField
        var m__m: RuntimeDirector? = null
        override fun invoke() {
            m__m?.let { if (it.isRedirect("172fa5b2", 0)) {
                it.invocationDispatch("172fa5b2", 0, this, *EmptyArgs.EMPTY)
                return
            } }
        }
    }

    /**
     * Speeds under 1000 print as whole KB/s, and larger ones are divided by 1024 with two
     * decimals, e.g. 512.4 gives "512KB/s" and 2048 gives "2.00MB/s".
     */
    fun formatSpeed(speed_KBPS: Double): String {
        m__m?.let { if (it.isRedirect("-6024721d", 3)) {
            return it.invocationDispatch("-6024721d", 3, this, speed_KBPS) as String
        } }
        return if (speed_KBPS < 1000) "%.0fKB/s".format(speed_KBPS) else "%.2fMB/s".format(speed_KBPS / 1024)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A redirect returns before any view is inflated, so none of the setup below runs.
        m__m?.let { if (it.isRedirect("-6024721d", 2)) {
            it.invocationDispatch("-6024721d", 2, this, savedInstanceState)
            return
        } }
        binding = BadNetworkBinding.inflate(layoutInflater)
        val view: ConstraintLayout = binding.root
        // The layout is attached before BaseDialog's onCreate runs.
        setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        super.onCreate(savedInstanceState)

        setContentWidth(dpToPx(352))
        setTitleRaw(LanguageManager.getText("zennorio_title_bad_network"))
        // Back presses no longer cancel the dialog, so it closes only through the button handlers
        // below.
        setCancelable(false)

        // Each handler runs its callback before dismissing the dialog.
        setOnCancel {
            onCanceled()
            dismiss()
        }

        setOnEnsure {
            onConfirmed()
            dismiss()
        }

        // This flag is read only here, so changing it after onCreate does not add or remove the
        // extra handler.
        if (isCloseEnable) {
            setOnExtra {
                onClosed()
                dismiss()
            }
        }

        // Bandwidth under the minimum uses the error color, e.g. node 800 KBps against a minimum
        // of 1000.
        if (info.node_info.bandwidth_KBps < info.min_requirement.bandwidth_KBps)
        binding.tvBandwidth.setTextColor(DisplayUtil.getColor(context, R.color.function_error))
        else binding.tvBandwidth.setTextColor(DisplayUtil.getColor(context, R.color.gray_gray03))
        binding.tvBandwidth.text = formatSpeed(info.node_info.bandwidth_KBps)
        binding.tvMinBandwidth.text = ">" + formatSpeed(info.min_requirement.bandwidth_KBps)
        binding.tvRecommendBandwidth.text = ">" + formatSpeed(info.recommend_requirement.bandwidth_KBps)

        // Ping works the other way round: a node at 120 ms against a 100 ms minimum is above it
        // and uses the error color.
        if (info.node_info.ping_result > info.min_requirement.ping_result)
            binding.tvPing.setTextColor(DisplayUtil.getColor(context, R.color.function_error))
        else binding.tvPing.setTextColor(DisplayUtil.getColor(context, R.color.gray_gray03))
        binding.tvPing.text = "${info.node_info.ping_result}ms"
        binding.tvMinPing.text = "<${info.min_requirement.ping_result}ms"
        binding.tvRecommendPing.text = "<${info.recommend_requirement.ping_result}ms"

        binding.tvDesc.text = desc
        // Called last, after all three handlers are registered.
        setupButtons()
    }

    companion object {
        // Hook set by the hotfix runtime to redirect method calls to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
