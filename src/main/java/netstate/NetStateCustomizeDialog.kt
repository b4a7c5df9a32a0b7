package netstate

import android.app.Dialog
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.language2.LanguageManager
import app.track.sendLog
import app.util2.putString
import com.google.gson.Gson
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.gamecloud.playcenter.view.NetStateView
import com.landaren.gamecloud.playcenter.view.NetStateView.NetStateViewRecord
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingState

/**
 * Lets the player pick which figures the net-state view shows (network type, latency, loss,
 * bandwidth, fps), starting from recordJson, the stored record. Confirm stores the record under
 * NetStateView.KEY_NET_STATE_RECORD, tracks the setting change and shows it in the detail mode; closing ends the float view's
 * customizing either way.
 */
class NetStateCustomizeDialog(
    activity: AppCompatActivity,
    private val viewModel: PlayCenterViewModel,
    recordJson: String,
    private val settingNo: String
) : Dialog(activity) {

    private val record: NetStateViewRecord =
        runCatching { Gson().fromJson(recordJson, NetStateViewRecord::class.java) }.getOrNull()
            ?: NetStateViewRecord.createDefault()

    init {
        val labels = listOf(
            "net_state_network_type", "net_state_latency", "net_state_loss", "net_state_bandwidth", "net_state_fps"
        )
        val boxes = labels.mapIndexed { index, key ->
            CheckBox(activity).apply {
                text = LanguageManager.getText(key)
                isChecked = record.flags.getOrElse(index) { true }
            }
        }
        val confirm = TextView(activity).apply {
            text = LanguageManager.getText("ok")
            setPadding(0, 12.dpToPx(), 0, 0)
            setOnClickListener {
                boxes.forEachIndexed { index, box -> if (index < record.flags.size) record.flags[index] = box.isChecked }
                SPUtils.getPreferences().putString(NetStateView.KEY_NET_STATE_RECORD, Gson().toJson(record))
                ActionType.GAME_BALL_SETTING.sendLog(TrackGameSettingState(settingno = settingNo))
                // The detail mode, which the record customizes, shows it on the play screen.
                viewModel.redDotCount.postValue(2)
                dismiss()
            }
        }
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16.dpToPx(), 16.dpToPx(), 16.dpToPx(), 16.dpToPx())
            boxes.forEach { addView(it) }
            addView(confirm)
        })
        setOnDismissListener { FloatViewManager.getInstance().setCustomizing(false) }
    }
}
