/*
 * A card row that shows a DebugPageItem's title and icon. On a throttled tap it notifies an
 * optional listener and then opens the item's page. Either constructor builds the layout. bind
 * must run before the first tap because the click handler reads mFeatureInfo, and the same card
 * can be rebound to another item.
 */
package app.floatingwidget

import app.itembinder.ItemBinder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.landaren.wolf.ui.LorraTixKernel
import databinding.FeatureCardBinding
import wolfconfig.DebugPageItem
import res.AppRes
import lorratix.dpToPx
import lorratix.getDrawableSafe
import lorratix.onViewClickThrottled

class FeatureCardView : LinearLayout, ItemBinder<DebugPageItem> {
    var clickListener: OnCardClickListener? = null
    /**
     * Set only by bind; a tap before the first bind reads it uninitialised and throws.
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
        // Inflates the card layout with this view as its parent.
        val cardBinding = FeatureCardBinding.inflate(LayoutInflater.from(getContext()), this)
        this.binding = cardBinding
        setLayoutParams(ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setOrientation(HORIZONTAL)

        val horizontalPadding = dpToPx(13.0f)
        val topPadding = dpToPx(20.0f)
        val endPadding = dpToPx(10.0f)
        val bottomPadding = dpToPx(20.0f)
        // Padding is left 13dp, top 20dp, right 10dp and bottom 20dp, so the card has less space
        // on the right than on the left.
        setPadding(horizontalPadding, topPadding, endPadding, bottomPadding)

        val backgroundRes = AppRes.WolfDrawable.wolf_bg_card
        setBackground(getDrawableSafe(getContext(), backgroundRes))

        this.onViewClickThrottled { unit -> onRootClick(this, unit) }
    }

    // Opens the item's page; items without a page run their own action instead.
    private fun onRootClick(view: FeatureCardView, unit: Any?) {
        // The listener is optional and runs first, before any navigation.
        val listener = view.clickListener
        if (listener != null) {
            listener.onClick()
        }

        // openPage is called with page even when it is null; the action then runs only in that
        // null case.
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
        featureBinding.iconView.setImageDrawable(getDrawableSafe(getContext(), iconRes))
    }

    interface OnCardClickListener {
        fun onClick()
    }
}
