/*
 * A RelativeLayout that inflates one payment-method item, fills its icon and translated name from
 * XML attributes, and mirrors its own selection state onto the inflated child. The constructor
 * reads the attributes, inflates the item, sizes it and adds it as the only child. showTip then
 * toggles the platform tip and the recommendation label on that child. findCachedViewById keeps an
 * id-to-view map that clearViewCache empties.
 */
package com.landaren.gamecloud.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.HashMap

import app.language2.LanguageManager
import app.util2.ScreenUtils2
import com.landaren.gamecloud.playcenter.main.gone
import com.landaren.gamecloud.playcenter.main.visible

import pay.R


class PayWayItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /** 支付方式条目的布局 */
    lateinit var view: View

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PayWayItemView)

        // Missing attributes fall back to the alipay icon and to not selected; a missing name
        // leaves the layout's own text unchanged.
        val imageCode = ta.getResourceId(
            R.styleable.PayWayItemView_imageCode,
            R.drawable.pay_channel_alipay
        )
        val nameRes = ta.getString(R.styleable.PayWayItemView_name)
        val isSelectedRes = ta.getBoolean(
            R.styleable.PayWayItemView_is_selected,
            false
        )

        ta.recycle()

        // 加载条目布局
        val v =
            LayoutInflater.from(context).inflate(R.layout.pay_way_item_layout, null)
        view = v
        // The view must be assigned first, because this goes through the overridden setSelected,
        // which writes view.isSelected; with the order swapped it throws
        // UninitializedPropertyAccessException.
        this.isSelected = isSelectedRes

        // 需要在父容器中居中展示
        val layoutParams = ViewGroup.LayoutParams(ScreenUtils2.dpToPx(context, 106f), ScreenUtils2.dpToPx(context, 120f))
        this.gravity = Gravity.CENTER
        view.layoutParams = layoutParams
        /* 用于显示图标的ImageView */
        view.findViewById<ImageView>(R.id.iv_pay_icon)
            .setImageResource(imageCode)
        nameRes?.let {
            val tvPayName = view.findViewById<TextView>(R.id.tv_pay_name)
            tvPayName.text = LanguageManager.translate(it)
        }

        addView(view)
    }

    /**
     * Initialized only after the init block runs, so the init block must not call
     * findCachedViewById.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        view.isSelected = selected
    }

    fun showTip(tip: String, recommend: Boolean) {
        val payPlatTipView = view.findViewById<TextView>(R.id.tv_pay_plat_tip)
        // INVISIBLE keeps the tip's space in the layout when recommended, while GONE collapses it.
        payPlatTipView.visibility = if (recommend) View.INVISIBLE else View.GONE
        // A blank tip, including one made only of spaces, hides the recommendation label;
        // otherwise the label is shown with the tip text.
        if (tip.isBlank()) {
            val recommendTipView = view.findViewById<TextView>(R.id.tv_pay_way_recommend)
            recommendTipView.gone()
        } else {
            val recommendTipView = view.findViewById<TextView>(R.id.tv_pay_way_recommend)
            recommendTipView.visible()
            val tvPayName = view.findViewById<TextView>(R.id.tv_pay_way_recommend)
            tvPayName.text = tip
        }
    }

    fun findCachedViewById(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A lookup that found nothing stores null, and the map returns null for it, so a missing
        // id is searched again on every call.
        var result: View? = viewCache!![resId]
        if (result == null) {
            result = findViewById<View>(resId)
            viewCache!![resId] = result
        }
        return result
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
