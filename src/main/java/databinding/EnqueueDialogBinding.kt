package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/enqueue_dialog. */
class EnqueueDialogBinding private constructor(
    private val rootView: LinearLayout,
    val layoutContainer: LinearLayout,
    val viewHeader: ConstraintLayout,
    val viewPopHead: View,
    val tvTitle: TextView,
    val tvSubtitle: TextView,
    val ivLoading: ImageView,
    val tvQueueInfoWaitTimeDefault: TextView,
    val groupSingle: LinearLayout,
    val tvSingleLabel: TextView,
    val tvSingleValue: TextView,
    val iconMoreInfoForWaitingTimeSingle: ImageView,
    val groupQueueInfo: LinearLayout,
    val tvQueueInfoPositionLabel: TextView,
    val tvQueueInfoPosition: TextView,
    val iconMoreInfoForPosition: ImageView,
    val tvQueueInfoWaitTimeLabel: TextView,
    val tvQueueInfoWaitTime: TextView,
    val iconMoreInfoForWaitingTime: ImageView,
    val groupDoubleLineFallback: LinearLayout,
    val tvDoubleLineFallbackLabel: TextView,
    val tvDoubleLineFallbackValue: TextView,
    val tvDoubleLineFallbackTime: TextView,
    val iconMoreInfoForDoubleLineFallback: ImageView,
    val clSpeedUp: LinearLayout,
    val tvSpeedUpTitle: TextView,
    val tvSpeedUpSubtitle: TextView,
    val ivSpeedUpPayTips: ImageView,
    val btnSpeedUp: TextView,
    val btnQuitQueue: TextView,
    val btnShowEnqueueFloatingView: TextView,
    val btnExpand: TextView,
    val llDeeplinkList: LinearLayout,
    val rvDeeplinkList: RecyclerView,
    val flLoadingLayout: FrameLayout,
    val tvLoading: TextView,
    val llErrorLayout: LinearLayout,
    val tvBadNetwork: TextView,
    val btnRetry: TextView,
    val llEmptyLayout: LinearLayout,
    val tvNoContent: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): EnqueueDialogBinding {
            val root = inflater.inflate(R.layout.enqueue_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): EnqueueDialogBinding = EnqueueDialogBinding(
            root as LinearLayout,
            root.findViewById(R.id.layoutContainer),
            root.findViewById(R.id.viewHeader),
            root.findViewById(R.id.viewPopHead),
            root.findViewById(R.id.tvTitle),
            root.findViewById(R.id.tvSubtitle),
            root.findViewById(R.id.ivLoading),
            root.findViewById(R.id.tvQueueInfoWaitTimeDefault),
            root.findViewById(R.id.groupSingle),
            root.findViewById(R.id.tvSingleLabel),
            root.findViewById(R.id.tvSingleValue),
            root.findViewById(R.id.iconMoreInfoForWaitingTimeSingle),
            root.findViewById(R.id.groupQueueInfo),
            root.findViewById(R.id.tvQueueInfoPositionLabel),
            root.findViewById(R.id.tvQueueInfoPosition),
            root.findViewById(R.id.iconMoreInfoForPosition),
            root.findViewById(R.id.tvQueueInfoWaitTimeLabel),
            root.findViewById(R.id.tvQueueInfoWaitTime),
            root.findViewById(R.id.iconMoreInfoForWaitingTime),
            root.findViewById(R.id.groupDoubleLineFallback),
            root.findViewById(R.id.tvDoubleLineFallbackLabel),
            root.findViewById(R.id.tvDoubleLineFallbackValue),
            root.findViewById(R.id.tvDoubleLineFallbackTime),
            root.findViewById(R.id.iconMoreInfoForDoubleLineFallback),
            root.findViewById(R.id.clSpeedUp),
            root.findViewById(R.id.tvSpeedUpTitle),
            root.findViewById(R.id.tvSpeedUpSubtitle),
            root.findViewById(R.id.ivSpeedUpPayTips),
            root.findViewById(R.id.btnSpeedUp),
            root.findViewById(R.id.btnQuitQueue),
            root.findViewById(R.id.btnShowEnqueueFloatingView),
            root.findViewById(R.id.btnExpand),
            root.findViewById(R.id.llDeeplinkList),
            root.findViewById(R.id.rvDeeplinkList),
            root.findViewById(R.id.flLoadingLayout),
            root.findViewById(R.id.tvLoading),
            root.findViewById(R.id.llErrorLayout),
            root.findViewById(R.id.tvBadNetwork),
            root.findViewById(R.id.btnRetry),
            root.findViewById(R.id.llEmptyLayout),
            root.findViewById(R.id.tvNoContent)
        )
    }
}
