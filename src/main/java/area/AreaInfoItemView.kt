/*
 * A list row that shows one AreaInfo: its localized name, an optional recommended label, and its
 * selected state on the content layout and a check box. bind also styles the row by position,
 * giving it a gray background with rounded top corners for the first row and rounded bottom
 * corners for the last. Clicking a row clears selected on every adapter item, marks this one, and
 * redraws the list, so this item ends up as the only selection. Both bind and the click handler
 * first consult the static RuntimeDirector; when it redirects, they hand the call off and return
 * early.
 */
package area

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.R
import app.adapter.BaseMultiTypeAdapter
import app.itembinder.ItemBinder
import app.databinding.AreaInfoItemBinding
import app.language2.LanguageManager
import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.main.area.AreaInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class AreaInfoItemView(context: Context, val adapter: BaseMultiTypeAdapter<AreaInfo>): FrameLayout(context), ItemBinder<AreaInfo> {

    /**
     * Passing this as parent attaches the inflated layout to the FrameLayout itself.
     */
    val binding = AreaInfoItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        // AbsListView params make the row fit a list parent: full width, with a height that wraps
        // its content.
        layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * While this stays null, bind and the click handler always run their own code.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun bind(data: AreaInfo, position: Int) {
        // Hotfix patch redirection
        m__m?.let {
            if (it.isRedirect("110c0b89", 0)) {
                it.invocationDispatch("110c0b89", 0, this, data, position)
                return
            }
        }

        // The else branch clears both background and text, because a reused row would otherwise
        // keep a previous item's label.
        if (data.isRecommend) {
            binding.recommendLabel.setBackgroundResource(R.drawable.label_area_recommend)
            binding.recommendLabel.text = LanguageManager.getText("area_select_recommended", "")
        } else {
            binding.recommendLabel.background = null
            binding.recommendLabel.text = ""
        }
        binding.areaName.text = LanguageManager.getText(data.i18nKey, "")
        binding.contentLayout.isSelected = data.selected
        binding.selectCheck.isChecked = data.selected
        val d = GradientDrawable()
        d.setColor(ContextCompat.getColor(context, R.color.gray_gray07))

        // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left, so 4
        // dp in the first two pairs rounds the top. In a one-item list, position 0 wins and only
        // the top is rounded.
        if (position == 0) {
            d.cornerRadii =
                floatArrayOf(
                    4.dpToPx().toFloat(),
                    4.dpToPx().toFloat(),
                    4.dpToPx().toFloat(),
                    4.dpToPx().toFloat(),
                    0f,
                    0f,
                    0f,
                    0f
                )
        } else if (position == adapter.items.size - 1) {
            d.cornerRadii =
                floatArrayOf(
                    0f,
                    0f,
                    0f,
                    0f,
                    4.dpToPx().toFloat(),
                    4.dpToPx().toFloat(),
                    4.dpToPx().toFloat(),
                    4.dpToPx().toFloat()
                )
        } else {
            d.cornerRadii = floatArrayOf(
                    0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f
            )
        }
        background = d

        // Only the first row gets 16 dp above, so every row keeps 16 dp below it.
        if (position == 0) {
            setPadding(0, 16.dpToPx(), 0, 16.dpToPx())
        } else {
            setPadding(0, 0, 0, 16.dpToPx())
        }
        setClickListener {
            // Hotfix patch redirection
            m__m?.let {
                if (it.isRedirect("-25c067b1", 0)) {
                    it.invocationDispatch("-25c067b1", 0, this, *EmptyArgs.EMPTY)
                    return@setClickListener
                }
            }

            // notifyDataSetChanged rebinds every row, which unchecks the row that was selected
            // before.
            for (info in adapter.items) {
                info.selected = false
            }
            data.selected = true
            adapter.notifyDataSetChanged()

        }
    }
}
