/*
 * Shows a dialog that the user cannot cancel, offering a prior queue and a normal queue, each
 * described by a PreDispatchVerifyQueueInfo. onCreate inflates the binding and applies an optional
 * background from the CustomizeManager config. It then wires clicks that report an option code to
 * selector, and finally styles each option according to whether its waiting_time_min is empty.
 * Only the close button dismisses the dialog itself. The prior and normal clicks leave dismissal
 * to the selector, which receives the dialog for that purpose.
 */
package V3

import com.landaren.zennorio.R
import app.customize.CustomizeManager
import databinding.SelectQueueTypeDialogBinding
import app.dialog2.ActivityDialog
import app.web.toSpanned
import app.language2.LanguageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.landaren.gamecloud.playcenter.bean.PreDispatchVerifyQueueInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.zennorio.commonlib.utils.colorToHex
import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible

/**
 * Callers get their result only through selector; nothing is returned from the dialog itself.
 */
class SelectQueueTypeDialog(
    activity: AppCompatActivity,
    private val priorQueueInfo: PreDispatchVerifyQueueInfo,
    private val normalQueueInfo: PreDispatchVerifyQueueInfo,
    // Receives the chosen option (PRIOR_OPTION, NORMAL_OPTION or CLOSE_OPTION) and this dialog
    private val selector: (Int, SelectQueueTypeDialog) -> Unit
) : ActivityDialog(activity) {
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: SelectQueueTypeDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        val director = m__m
        // Same redirect check as the other patched methods; when it is taken, no view is inflated.
        if (director != null && director.isRedirect("-1fa3fc1d", 0)) {
            director.invocationDispatch("-1fa3fc1d", 0, this, savedInstanceState)
            return
        }

        super.onCreate(savedInstanceState)
        binding = SelectQueueTypeDialogBinding.inflate(
                layoutInflater, window?.decorView as? ViewGroup, false)
        setContentView(binding.root)
        // With cancel disabled, back presses and outside touches do nothing, so the close button
        // is the way out that reports CLOSE_OPTION.
        setCancelable(false)

        // If the config or its background is null, the layout keeps its default background.
        val selectQueueTypeDialog = CustomizeManager.getConfig()?.selectQueueDialog
        selectQueueTypeDialog?.background?.let {
            val backgroundDrawable = GradientDrawable().apply {
                setColor(Color.parseColor(it.solid))
            }
            // cornerRadii takes an x,y pair per corner, so each radius entry, converted from dp,
            // fills both values of one corner. radius must therefore hold at least four entries;
            // for example [8,8,0,0] rounds only the first two corners. parseColor throws
            // IllegalArgumentException if solid cannot be parsed.
            backgroundDrawable.cornerRadii = floatArrayOf(
                    it.radius[0].dpToPx().toFloat(), it.radius[0].dpToPx().toFloat(),
                    it.radius[1].dpToPx().toFloat(), it.radius[1].dpToPx().toFloat(),
                    it.radius[2].dpToPx().toFloat(), it.radius[2].dpToPx().toFloat(),
                    it.radius[3].dpToPx().toFloat(), it.radius[3].dpToPx().toFloat()
            )
            binding.layoutContent.background = backgroundDrawable
        }

        binding.btnCloseSelectQueueTypeDialog.setClickListener {
            // The dialog is dismissed before the selector hears CLOSE_OPTION.
            dismiss()
            selector(CLOSE_OPTION, this)
        }
        // Both the container and its waiting-time text report the same option, so a tap on the
        // text also selects it.
        listOf(
                binding.clOptionPrior,
                binding.tvOptionPriorWaitingTime
        ).forEach {
            it.setClickListener {
                selector(PRIOR_OPTION, this)
            }
        }
        listOf(
                binding.clOptionNormal,
                binding.tvOptionNormalWaitingTime
        ).forEach {
            it.setClickListener {
                selector(NORMAL_OPTION, this)
            }
        }

        // A non-empty waiting_time_min gives the option the top background and a visible
        // waiting-time line; an empty one gives the all background and removes the line from
        // layout.
        if (priorQueueInfo.waiting_time_min.isNotEmpty()) {
            binding.clOptionPrior.background = ContextCompat.getDrawable(
                    context, R.drawable.bg_select_queue_top_cloudcoin)
            binding.tvOptionPriorWaitingTime.setVisible()
            // A queue_len of zero or less shows the zero-length message, which takes only the gray
            // color hex. Otherwise waitingTimeStr is passed as a second format argument.
            if (priorQueueInfo.queue_len <= 0) {
                binding.tvOptionPriorWaitingTime.text = LanguageManager.translate(
                        "queue_choose_dialog_queue_length_is_zero",
                        ContextCompat.getColor(
                                context, R.color.gray_gray02
                        ).colorToHex()
                ).toSpanned()
            } else {
                binding.tvOptionPriorWaitingTime.text = LanguageManager.translate(
                        "queue_choose_dialog_waiting_time_desc",
                        ContextCompat.getColor(context, R.color.gray_gray02).colorToHex(),
                        priorQueueInfo.waitingTimeStr
                ).toSpanned()
            }
        } else {
            binding.clOptionPrior.background = ContextCompat.getDrawable(
                    context, R.drawable.bg_select_queue_all_cloudcoin)
            binding.tvOptionPriorWaitingTime.setGone()

        }
        // Unlike the prior option, this one never checks queue_len, so it always shows
        // waitingTimeStr when waiting_time_min is non-empty.
        if (normalQueueInfo.waiting_time_min.isNotEmpty()) {
            binding.clOptionNormal.background = ContextCompat.getDrawable(
                    context, R.drawable.bg_select_queue_top_freetime)
            binding.tvOptionNormalWaitingTime.setVisible()
            binding.tvOptionNormalWaitingTime.text = LanguageManager.translate(
                    "queue_choose_dialog_waiting_time_desc",
                    ContextCompat.getColor(context, R.color.gray_gray02).colorToHex(),
                    normalQueueInfo.waitingTimeStr
            ).toSpanned()
        } else {
            binding.clOptionNormal.background = ContextCompat.getDrawable(
                    context, R.drawable.bg_select_queue_all_freetime)
            binding.tvOptionNormalWaitingTime.setGone()
        }
    }

    companion object {
        /**
         * Option codes passed as the first argument to selector.
         */
        const val PRIOR_OPTION = 1
        const val NORMAL_OPTION = 2
        const val CLOSE_OPTION = 3

        /**
         * Shared by all instances; while it is null onCreate runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
