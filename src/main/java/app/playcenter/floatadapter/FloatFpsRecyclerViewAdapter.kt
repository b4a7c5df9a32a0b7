/*
 * Shows a single-choice list of frame-rate options as centred text rows and applies the chosen
 * rate. A tap only changes the selected flags in the shared bean list and calls
 * notifyDataSetChanged. The rebind of the newly selected row is what sends its fps to
 * WalletDataCenter, the SDK service and the preferences. Because of this, every bind of a selected
 * row reapplies the value, including the first bind and any later rebind.
 */
package app.playcenter.floatadapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.AppResources.ColorResources
import app.context.AppResources.IconResources
import app.imagesave.getColorRes
import app.input.WalletDataCenter
import app.language2.LanguageManager
import app.playcenter.SdkHolder
import app.track.sendLog
import app.util2.FontApplier
import app.util2.PreferenceStore
import app.util2.ScreenUtils2
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.sp
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingState
import com.landaren.gamecloud.playcenter.entity.FloatFpsRecyclerViewBean
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel

class FloatFpsRecyclerViewAdapter(
    private val viewModel: PlayCenterViewModel,
    var datas: List<FloatFpsRecyclerViewBean>
) : RecyclerView.Adapter<FloatFpsRecyclerViewAdapter.FpsViewHolder>() {

    /**
     * Sent as the settingno of the tracking log on each selection change, and stays empty unless
     * the owner sets it.
     */
    var trackSource: String = ""

    class FpsViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun getItemCount(): Int = datas.size

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: FpsViewHolder, position: Int) {
        val fpsBean = datas[position]
        holder.textView.text = LanguageManager.translate("float_panel_fps_format", fpsBean.fps)
        holder.textView.isSelected = fpsBean.selected

        // Applying the value here rather than in the click handler means it also runs on the first
        // bind, which restores whichever bean arrives already selected.
        if (fpsBean.selected) {
            WalletDataCenter.setCooldownSeconds(fpsBean.fps)

            val service: SdkHolderService? = SdkHolder.getService()
            // When there is no service yet, the rate still reaches the cooldown and the preference
            // but not the SDK.
            if (service != null) {
                service.setFps(fpsBean.fps)
            }

            PreferenceStore.putInt(viewModel.activity, "mihoyo_app_last_select_fps", fpsBean.fps)
        }

        if (holder.textView.isSelected) {
            holder.textView.setTextColor(getColorRes(ColorResources.control_filter_checked))
        } else {
            holder.textView.setTextColor(getColorRes(ColorResources.control_filter_unchecked))
        }

        holder.textView.setClickListener {
            // Tapping the current choice returns early, so no log is sent and no rebind happens.
            if (holder.textView.isSelected) {
                return@setClickListener
            }
            // Clearing every flag before setting one leaves exactly one bean selected after a tap,
            // even if the incoming list marked several.
            datas.forEach {
                if (it.selected) {
                    it.selected = false
                }
            }
            fpsBean.selected = true
            ActionType.GAME_BALL_SETTING.sendLog(TrackGameSettingState(settingno = trackSource))
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FpsViewHolder {
        val textView = TextView(viewModel.activity.applicationContext)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = params
        // Rows are plain TextViews built in code from the application context, and the text size
        // is passed in pixel units using the value from the sp extension.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.sp.toFloat())
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setPadding(0, ScreenUtils2.dpToPx(textView.context, 7f), 0, ScreenUtils2.dpToPx(textView.context, 7f))
        textView.setBackgroundResource(IconResources.selectd_bg_comm_select_bg_round18)
        textView.gravity = Gravity.CENTER
        FontApplier.applyFont(textView)
        return FpsViewHolder(textView)
    }
}
