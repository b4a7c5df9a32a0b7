/*
 * Renders one node row in a list and handles choosing it. bind fills four parts of the row. The
 * tag shows "recommend" first; otherwise it shows "last time" when the node matches the id saved
 * in shared preferences; otherwise it is cleared. The name uses the localized alias or falls back
 * to the raw name. The delay and queue labels are colored by state codes. A click moves the single
 * selected flag in the adapter's items to this row, then redraws the whole list.
 */
package app.nodes

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import app.adapter.BaseMultiTypeAdapter
import app.itembinder.ItemBinder
import app.databinding.NodeInfoItemBinding
import app.language2.LanguageManager
import app.context.AppResources
import app.util2.getColor
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.gamecloud.playcenter.bean.NodeInfo

class NodeInfoItemView(context: Context, val adapter: BaseMultiTypeAdapter<NodeInfo>, private val onChangeSelectListener: () -> Unit) : FrameLayout(context), ItemBinder<NodeInfo> {
    /**
     * Inflating with this as parent attaches the layout straight into the frame, so the row has no
     * extra wrapper.
     */
    private val binding = NodeInfoItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        // AbsListView.LayoutParams is the type an AbsListView expects for its children: full
        // width, with height taken from the content.
        layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Every branch below sets or clears each widget, so a recycled row never keeps a tag, color or
     * text from an earlier item.
     */
    override fun bind(data: NodeInfo, position: Int) {
        //recommend
        if (data.recommend) {
            binding.tagText.setBackgroundResource(AppResources.DrawableResources.lable_serve_recommend)
            binding.tagText.setText(LanguageManager.getText("select_node_recommend"))
        } else {
            // The preference is read on every bind. The elvis fallback keeps the value non-null
            // when no preferences object is available.
            val lastNode = SPUtils.getPreferences()?.getString("key_node_of_last_time_enter", "")?:""
            if (data.nodeId == lastNode) {
                binding.tagText.setBackgroundResource(AppResources.DrawableResources.lable_serve_lasttime)
                binding.tagText.setText(LanguageManager.getText("select_node_last_time"))
            } else {
                // Both background and text must be reset here, or a reused view would still show
                // another node's tag.
                binding.tagText.setBackground(null)
                binding.tagText.setText("")
            }
        }
        //selected
        binding.selectedView.setSelected(data.selected)
        //nodename
        binding.nodeNameText.setText(data.nodeAliasI18n?.takeIf { it.isNotEmpty() }?.let {
            // The alias is passed as the lookup key with nodeName as a second argument. A null or
            // empty alias skips the lookup and shows nodeName directly.
            LanguageManager.getText(it, data.nodeName)
        }?:data.nodeName)
        //netvalue
        binding.delayText.setText("${data.netValue}ms")
        // netState 1 gives the success color and 2 gives the notice color. Both 3 and any unknown
        // value give the error color.
        when(data.netState) {
            1-> {
                binding.delayText.setTextColor(getColor(AppResources.ColorIds.function_success))
            }
            2-> {
                binding.delayText.setTextColor(getColor(AppResources.ColorIds.function_notice))
            }
            3-> {
                binding.delayText.setTextColor(getColor(AppResources.ColorIds.function_error))
            }
            else->{
                binding.delayText.setTextColor(getColor(AppResources.ColorIds.function_error))
            }
        }
        //queuestate
        when(data.queueState) {
            // queueState 1 to 4 map to empty, less, crowd and full. Any other value is shown as
            // full in the error color.
            1-> {
                binding.queueStateText.setText(LanguageManager.getText("queue_state_empty"))
                binding.queueStateText.setTextColor(getColor(AppResources.ColorIds.function_success))
            }
            2-> {
                binding.queueStateText.setText(LanguageManager.getText("queue_state_less"))
                binding.queueStateText.setTextColor(getColor(AppResources.ColorIds.function_notice))
            }
            3-> {
                binding.queueStateText.setText(LanguageManager.getText("queue_state_crowd"))
                binding.queueStateText.setTextColor(getColor(AppResources.ColorIds.function_warn))
            }
            4-> {
                binding.queueStateText.setText(LanguageManager.getText("queue_state_full"))
                binding.queueStateText.setTextColor(getColor(AppResources.ColorIds.function_error))
            }
            else -> {
                binding.queueStateText.setText(LanguageManager.getText("queue_state_full"))
                binding.queueStateText.setTextColor(getColor(AppResources.ColorIds.function_error))
            }
        }
        // The listener is set again on each bind so it captures this row's current data and
        // position.
        this@NodeInfoItemView.setClickListener {
            // This finds the previously selected index, or -1 if none. For example, tapping row 2
            // while row 0 is selected fires the listener before the flags change. Tapping the row
            // that is already selected does not fire it.
            val index: Int = adapter.items.indexOfFirst { it.selected }
            if (index != position) onChangeSelectListener()
            // After this loop and the next line, exactly one item is selected.
            adapter.items.forEach { it.selected = false }
            data.selected = true
            // A full refresh is needed so the previously selected row also loses its indicator.
            adapter.notifyDataSetChanged()
        }
    }
}
