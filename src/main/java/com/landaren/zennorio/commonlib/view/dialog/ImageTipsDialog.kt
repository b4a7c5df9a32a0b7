package com.landaren.zennorio.commonlib.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import app.language2.LanguageManager
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import databinding.DialogImageTipsBinding

/**
 * The expectation dialogs shown before or during a session: an image over a title and message,
 * with a primary button and, for some kinds, a secondary one. Each button closes the dialog, then
 * runs its action.
 *
 * @param resItem shows the kind's list of tips under the message
 * @param imageRes an image in place of the kind's own; 0 keeps the kind's
 * @param secondary the second button's action; no second button when null
 */
class ImageTipsDialog(
    activity: AppCompatActivity,
    val imageTipsDialogType: ImageTipsDialogType,
    private val resItem: Boolean = false,
    private val imageRes: Int = 0,
    private val primary: (() -> Unit)? = null,
    private val secondary: (() -> Unit)? = null,
    private val onCloseClick: (() -> Unit)? = null,
) : Dialog(activity, R.style.ImageTipsDialog) {

    /** Each kind with its image and the text keys of its title, message, tips and buttons. */
    enum class ImageTipsDialogType(
        val image: Int,
        val titleKey: String,
        val messageKey: String,
        val tipsKey: String,
        val primaryKey: String,
        val secondaryKey: String
    ) {
        ImageTipsDialogTypeWeakNetwork(
            R.drawable.image_tips_weak_network, "weak_network_entrance_game_dialog_title",
            "weak_network_entrance_game_dialog_content", "weak_network_entrance_game_dialog_tips",
            "common_i_know", ""
        ),
        ImageTipsDialogTypeJaTestWeakNetwork(
            R.drawable.image_tips_weak_network, "non_domestic_network_dialog_title",
            "non_domestic_network_dialog_content", "weak_network_entrance_game_dialog_tips",
            "common_i_know", ""
        ),
        ImageTipsDialogTypeCreditNotEnoughDownloadAlert(
            R.drawable.image_tips_credit, "credit_not_enough_download_native_game_title",
            "credit_not_enough_download_native_game_content", "",
            "credit_not_enough_download_native_game_button", "common_goto_charge"
        ),
        ImageTipsDialogTypeH264(
            R.drawable.image_tips_performance, "performance_issue_tips_dialog_title",
            "performance_issue_tips_dialog_content", "", "performance_issue_tips_dialog_confirm_button", ""
        ),
        ImageTipsDialogTypeBluetoothDisturb(
            R.drawable.image_tips_gamepad, "gamepad_bluetooth_conflict_tips_title",
            "gamepad_bluetooth_conflict_tips_content", "", "common_i_know", ""
        )
    }

    private val binding = DialogImageTipsBinding.inflate(LayoutInflater.from(activity))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // With a close action, the back key closes the dialog and runs it; otherwise only a button does.
        setCancelable(onCloseClick != null)
        setOnCancelListener { onCloseClick?.invoke() }
        val type = imageTipsDialogType
        binding.ivImage.setImageResource(if (imageRes != 0) imageRes else type.image)
        binding.tvTitle.text = LanguageManager.getString(type.titleKey)
        binding.tvMessage.text = LanguageManager.getString(type.messageKey)
        if (resItem && type.tipsKey.isNotEmpty()) {
            binding.tvTips.text = LanguageManager.getString(type.tipsKey)
            binding.tvTips.setVisible()
        } else {
            binding.tvTips.setGone()
        }
        binding.btnPrimary.text = LanguageManager.getString(type.primaryKey)
        binding.btnPrimary.setClickListener {
            dismiss()
            primary?.invoke()
        }
        if (secondary != null && type.secondaryKey.isNotEmpty()) {
            binding.btnSecondary.text = LanguageManager.getString(type.secondaryKey)
            binding.btnSecondary.setVisible()
            binding.btnSecondary.setClickListener {
                dismiss()
                secondary.invoke()
            }
        } else {
            binding.btnSecondary.setGone()
        }
    }
}
