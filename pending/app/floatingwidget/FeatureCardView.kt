package app.floatingwidget

import adapter.ItemBinder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.landaren.wolf.ui.LorraTixKernel
import databinding.FeatureCardBinding
import model.DebugPageItem
import res.AppRes
import lorratix.DisplayUtils

class FeatureCardView : LinearLayout, ItemBinder<DebugPageItem> {
    var clickListener: OnCardClickListener? = null
    /**
     * Must be set by bind before a click, or reading it throws.
     */
    lateinit var mFeatureInfo: DebugPageItem
    private lateinit var binding: FeatureCardBinding

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews()
    }

    private fun initViews() {
        val cardBinding = FeatureCardBinding.inflate(LayoutInflater.from(getContext()), this)
        this.binding = cardBinding
        setLayoutParams(ViewGroup.MarginLayoutParams(-1, -2))
        setOrientation(HORIZONTAL)

        // Padding in dp: 13 start, 20 top, 10 end, 20 bottom.
        val horizontalPadding = DisplayUtils.dpToPx(13.0f)
        val topPadding = DisplayUtils.dpToPx(20.0f)
        val endPadding = DisplayUtils.dpToPx(10.0f)
        val bottomPadding = DisplayUtils.dpToPx(20.0f)
        setPadding(horizontalPadding, topPadding, endPadding, bottomPadding)

        val backgroundRes = AppRes.WolfDrawable.wolf_bg_card
        setBackground(DisplayUtils.getDrawableSafe(getContext(), backgroundRes))

        // Clicks on the whole card go through the throttled handler.
        DisplayUtils.onViewClickThrottled(this) { unit -> onRootClick(this, unit) }
    }

    // Opens the item's page; items without a page run their own action instead.
    private fun onRootClick(view: FeatureCardView, unit: Any?) {
        // The listener runs before the page opens.
        val listener = view.clickListener
        if (listener != null) {
            listener.onClick()
        }

        // Called before the null check, so openPage also receives a null page.
        LorraTixKernel.openPage(view.mFeatureInfo.page)

        if (view.mFeatureInfo.page == null) {
            view.mFeatureInfo.action.invoke()
        }
    }

    override fun bind(fearureInfo: DebugPageItem, position: Int) {
        mFeatureInfo = fearureInfo

        val featureBinding = this.binding

        featureBinding.titleView.setText(mFeatureInfo.title)

        val iconRes = mFeatureInfo.icon
        featureBinding.iconView.setImageDrawable(DisplayUtils.getDrawableSafe(getContext(), iconRes))
    }

    interface OnCardClickListener {
        fun onClick()
    }
}
