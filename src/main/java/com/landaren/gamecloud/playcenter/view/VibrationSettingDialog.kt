/*
 * A dialog lets the player choose a vibration strength (strong, weak or off) and try sample haptic
 * effects. onCreate inflates the layout, marks the option matching RichTapManager.vibrationType as
 * selected and wires the click handlers. Each option handler resets the three selected flags and
 * then writes the choice to both RichTapManager.vibrationType and viewModel.vibrationType. Each
 * sample button fires a named RichTapManager tap event and logs it through trackSetting. Every
 * method and handler first asks m__m whether to redirect; if it does, the call's arguments go to
 * invocationDispatch and the local body is skipped.
 */
package com.landaren.gamecloud.playcenter.view

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver
import app.dialog2.ActivityDialog
import app.track.sendLog
import databinding.VibrationDialogBinding
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.RichTapSettingClose
import com.landaren.zennorio.track.RichTapSettingGameButton
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * onCloseClick runs only from the close icon, right after the dialog is dismissed.
 */
class VibrationSettingDialog(
    activity: AppCompatActivity,
    private val viewModel: PlayCenterViewModel,
    private val onCloseClick: () -> Unit
) :
    ActivityDialog(activity), LifecycleObserver {
    /**
     * Assigned in onCreate; any handler reads it only after that, since the handlers are attached
     * there.
     */
    private lateinit var binding: VibrationDialogBinding

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Maps the shared vibration type to a code (strong 2, weak 1, anything else 0) and logs it
     * with the button name. For example, weak plus "dash_attack" sends RichTapSettingGameButton(1,
     * "dash_attack").
     */
    private fun trackSetting(type: String) {
        m__m?.let {
            // Id "-1ba7ab63" with index 1 marks this method; onCreate uses index 0 and the
            // sample-button handlers use indexes 2 to 6 under the same id.
            if (it.isRedirect("-1ba7ab63", 1)) {
                it.invocationDispatch("-1ba7ab63", 1, this, type)
                return
            }
        }
        var vt = when (RichTapManager.vibrationType) {
            RichTapManager.VibrationType.VibrationTypeStrong -> 2
            RichTapManager.VibrationType.VibrationTypeWeak -> 1
            else -> 0
        }
        ActionType.RICH_TAP_SETTING_GAME_BUTTON.sendLog(RichTapSettingGameButton(vt, type))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        m__m?.let {
            if (it.isRedirect("-1ba7ab63", 0)) {
                it.invocationDispatch("-1ba7ab63", 0, this, savedInstanceState)
                return
            }
        }
        // decorView only supplies layout params; attachToRoot is false because setContentView
        // attaches the root. A null window gives a null parent.
        binding = VibrationDialogBinding.inflate(layoutInflater, window?.decorView as? ViewGroup, false)
        setContentView(binding.root)
        // With back-press and outside-touch cancelling off, the close icon is the only exit, so
        // onCloseClick and the close log always fire together.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        binding.ivClose.setClickListener {
            m__m?.let {
                if (it.isRedirect("78a233ef", 0)) {
                    it.invocationDispatch("78a233ef", 0, this, *EmptyArgs.EMPTY)
                    return@setClickListener
                }
            }
            dismiss()
            onCloseClick()
            // Same 2/1/0 mapping as trackSetting, read after onCloseClick has run.
            var vt = when (RichTapManager.vibrationType) {
                RichTapManager.VibrationType.VibrationTypeStrong -> 2
                RichTapManager.VibrationType.VibrationTypeWeak -> 1
                else -> 0
            }
            ActionType.RICH_TAP_SETTING_CLOSE.sendLog(RichTapSettingClose(vt))
        }
        // Restores the selection from the shared state. The empty else branch leaves all three
        // options unselected for any value other than the three handled ones.
        when (RichTapManager.vibrationType) {
            RichTapManager.VibrationType.VibrationTypeStrong -> {
                binding.clVibrationOptionClose.isSelected = false
                binding.clVibrationOptionWeak.isSelected = false
                binding.clVibrationOptionStrong.isSelected = true
            }
            RichTapManager.VibrationType.VibrationTypeWeak -> {
                binding.clVibrationOptionClose.isSelected = false
                binding.clVibrationOptionWeak.isSelected = true
                binding.clVibrationOptionStrong.isSelected = false
            }
            RichTapManager.VibrationType.VibrationTypeClose -> {
                binding.clVibrationOptionClose.isSelected = true
                binding.clVibrationOptionWeak.isSelected = false
                binding.clVibrationOptionStrong.isSelected = false
            }
            else -> {
            }
        }

        // The three option handlers each keep exactly one option selected, then store the same
        // value in RichTapManager and the view model, so the two stay equal after any tap.
        binding.clVibrationOptionStrong.setClickListener {
            m__m?.let {
                if (it.isRedirect("78a233f0", 0)) {
                    it.invocationDispatch("78a233f0", 0, this, *EmptyArgs.EMPTY)
                    return@setClickListener
                }
            }
            binding.clVibrationOptionClose.isSelected = false
            binding.clVibrationOptionWeak.isSelected = false
            binding.clVibrationOptionStrong.isSelected = true
            // apply gives both assignments the same enum constant as this.
            RichTapManager.VibrationType.VibrationTypeStrong.apply {
                RichTapManager.vibrationType = this
                viewModel.vibrationType.value = this
            }
        }

        binding.clVibrationOptionWeak.setClickListener {
            m__m?.let {
                if (it.isRedirect("78a233f1", 0)) {
                    it.invocationDispatch("78a233f1", 0, this, *EmptyArgs.EMPTY)
                    return@setClickListener
                }
            }
            binding.clVibrationOptionClose.isSelected = false
            binding.clVibrationOptionWeak.isSelected = true
            binding.clVibrationOptionStrong.isSelected = false
            RichTapManager.VibrationType.VibrationTypeWeak.apply {
                RichTapManager.vibrationType = this
                viewModel.vibrationType.value = this
            }
        }

        binding.clVibrationOptionClose.setClickListener {
            m__m?.let {
                if (it.isRedirect("78a233f2", 0)) {
                    it.invocationDispatch("78a233f2", 0, this, *EmptyArgs.EMPTY)
                    return@setClickListener
                }
            }
            binding.clVibrationOptionClose.isSelected = true
            binding.clVibrationOptionWeak.isSelected = false
            binding.clVibrationOptionStrong.isSelected = false
            RichTapManager.VibrationType.VibrationTypeClose.apply {
                RichTapManager.vibrationType = this
                viewModel.vibrationType.value = this
            }
        }

        // These handlers use setOnClickListener, and their redirect passes null before this and
        // the view. The option handlers use setClickListener instead and pass this with no
        // arguments.
        binding.ultimateAttackButton.setOnClickListener { view ->
            m__m?.let {
                if (it.isRedirect("-1ba7ab63", 2)) {
                    it.invocationDispatch("-1ba7ab63", 2, null, this, view)
                    return@setOnClickListener
                }
            }
            // The event is named by the enum constant's name string. trackSetting then reads
            // vibrationType at tap time, so the log shows whichever strength is selected.
            RichTapManager.triggerTapEvent(RichTapManager.RichTapEventEnum.UltimateAttack.name)
            trackSetting("ultimate_attack")
        }
        binding.switchAgentButton.setOnClickListener { view ->
            m__m?.let {
                if (it.isRedirect("-1ba7ab63", 3)) {
                    it.invocationDispatch("-1ba7ab63", 3, null, this, view)
                    return@setOnClickListener
                }
            }
            // Same pattern as above: fire the SwitchingAgent event, then log "switch_agent".
            RichTapManager.triggerTapEvent(RichTapManager.RichTapEventEnum.SwitchingAgent.name)
            trackSetting("switch_agent")
        }
        binding.dashAttackButton.setOnClickListener { view ->
            m__m?.let {
                if (it.isRedirect("-1ba7ab63", 4)) {
                    it.invocationDispatch("-1ba7ab63", 4, null, this, view)
                    return@setOnClickListener
                }
            }
            RichTapManager.triggerTapEvent(RichTapManager.RichTapEventEnum.DashAttack.name)
            trackSetting("dash_attack")
        }
        binding.basicAttackButton.setOnClickListener { view ->
            m__m?.let {
                if (it.isRedirect("-1ba7ab63", 5)) {
                    it.invocationDispatch("-1ba7ab63", 5, null, this, view)
                    return@setOnClickListener
                }
            }
            // The log names passed to trackSetting are snake_case strings that are separate from
            // the enum names, so renaming one does not change the other.
            RichTapManager.triggerTapEvent(RichTapManager.RichTapEventEnum.BasicAttack.name)
            trackSetting("basic_attack")
        }
        binding.specialAttackButton.setOnClickListener { view ->
            m__m?.let {
                if (it.isRedirect("-1ba7ab63", 6)) {
                    it.invocationDispatch("-1ba7ab63", 6, null, this, view)
                    return@setOnClickListener
                }
            }
            RichTapManager.triggerTapEvent(RichTapManager.RichTapEventEnum.SpecialAttack.name)
            trackSetting("special_attack")
        }
    }
}
