/*
 * Shows a single-choice list of options labelled from each bean's name_i18n and turns a tap into a
 * selection change. The click handler passes the tap to resetDatasIfNeeded. That method applies
 * the change at once, or first shows a confirmation dialog when the network is disconnected and
 * the tapped entry is at or above the current one. Applying the change clears the shared bean
 * flags and marks the tapped bean. It then posts that bean to the view model's floatMlData, stores
 * its id in preferences, sends a tracking log and rebinds every row.
 */
package app.playcenter.floatadapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.ApplicationHolder
import app.context.AppResources.ColorResources
import app.context.AppResources.IconResources
import app.dialog2.MessageRemarkDialog
import app.imagesave.getColorRes
import app.language2.LanguageManager
import app.track.sendLog
import app.util2.NetworkStateMonitor
import app.util2.PreferenceStore
import app.util2.ScreenUtils2
import app.util2.FontApplier
import app.web.toSpanned
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.sp
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingState
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel

class FloatMlRecyclerViewAdapter(
    private val viewModel: PlayCenterViewModel,
    private var datas: List<FloatMlRecyclerViewBean>
) : RecyclerView.Adapter<FloatMlRecyclerViewAdapter.MlViewHolder>() {

    /**
     * Sent as settingno in the tracking log, together with the chosen bean's top value.
     */
    var trackSource: String = ""

    class MlViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun getItemCount(): Int = datas.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MlViewHolder {
        val textView = TextView(viewModel.activity.applicationContext)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = params
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.sp.toFloat())
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setPadding(0, ScreenUtils2.dpToPx(textView.context, 7f), 0, ScreenUtils2.dpToPx(textView.context, 7f))
        textView.setBackgroundResource(IconResources.selectd_bg_comm_select_bg_round18)
        textView.gravity = Gravity.CENTER
        FontApplier.applyFont(textView)
        return MlViewHolder(textView)
    }

    override fun onBindViewHolder(holder: MlViewHolder, position: Int) {
        // Unlike the frame-rate list, binding here has no side effects, so the selection is
        // applied only on a click.
        holder.textView.text = LanguageManager.formatArgs(datas[position].name_i18n)
        holder.textView.isSelected = datas[position].selected
        if (holder.textView.isSelected) {
            holder.textView.setTextColor(getColorRes(ColorResources.control_filter_checked))
        } else {
            holder.textView.setTextColor(getColorRes(ColorResources.control_filter_unchecked))
        }
        holder.textView.setClickListener {
            // The id is stored here only for an entry that is already selected; a new selection
            // stores it in changeMl.
            if (holder.textView.isSelected) {
                PreferenceStore.putLong(ApplicationHolder.application, "mihoyo_app_last_select_ml_id", datas[position].id)
            }
            // Returns at once for the already-selected row, so a repeat tap only stores the id
            // again.
            resetDatasIfNeeded(holder.textView, position)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun resetDatasIfNeeded(view: TextView, position: Int) {
        if (view.isSelected) {
            return
        }
        // Kept as a local function so that the immediate path and the dialog callback run the same
        // steps. It captures position, so it acts on the row that was tapped when the dialog was
        // shown.
        val changeMl = fun() {
            datas.forEach {
                if (it.selected) {
                    it.selected = false
                }
            }
            datas[position].selected = true
            viewModel.floatMlData.postValue(datas[position])
            PreferenceStore.putLong(ApplicationHolder.application, "mihoyo_app_last_select_ml_id", datas[position].id)
            ActionType.GAME_BALL_SETTING.sendLog(TrackGameSettingState(top = datas[position].top, settingno = trackSource))
            notifyDataSetChanged()
        }

        // This is -1 when no bean is selected, so the position test below is false and the change
        // is applied without a dialog. For example, with index 2 selected and the network
        // disconnected, tapping index 1 shows the dialog while tapping index 3 does not.
        val lastSelectPosition = datas.indexOfFirst { it.selected }

        // Switching to an entry at or above the current selection asks for confirmation first
        if (!NetworkStateMonitor.isNetworkConnected() && position <= lastSelectPosition) {
            val contentText = LanguageManager.translate(
                "change_ml_tip_full",
                getColorRes(ColorResources.text_brand_1).colorToHex()
            ).toSpanned()

            // The dialog cannot be cancelled by the back key or an outside touch. Only its cancel
            // callback calls changeMl, and no ensure handler is set here.
            MessageRemarkDialog(viewModel.activity).apply {
                this.setForceVertical(true)
                this.setCancelable(false)
                this.setTitleRaw(LanguageManager.formatArgs("comm_dialog_title_tip"))
                this.setMessage(contentText)
                this.setCancelText(LanguageManager.formatArgs("common_confirm_select"))
                this.setEnsureText(LanguageManager.formatArgs("play_center_think_again"))
                this.setOnCancel {
                    changeMl()
                }
                this.show()
            }
            // Returning here defers the change until the dialog's cancel callback runs.
            return
        }
        changeMl()
    }
}
