/*
 * Builds one horizontal row with key text, a thin divider and value text, and fills it from a
 * KeyValueInfo when a list binds it. The three children are created as fields and added once from
 * the constructor. bind only swaps the text and the color, so a reused row keeps the same child
 * views.
 */
package app.track.log

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import app.itembinder.ItemBinder
import com.landaren.zennorio.commonlib.utils.dpToPx

class KeyValueRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ItemBinder<KeyValueInfo> {

    /**
     * Its width is 0 with weight 0.4, so after the fixed-width divider is measured, the key gets
     * 40% of the remaining width and valueView gets the other 60%.
     */
    val keyView = TextView(context).apply {
        layoutParams = LayoutParams(0,
            LinearLayout.LayoutParams.MATCH_PARENT).apply {
            weight = 0.4f
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        // This color lasts only until bind, which sets a color from textStyle on both text views.
        setTextColor(resources.getColor(R.color.wolf_black))
        gravity = Gravity.CENTER_VERTICAL
        setPadding(10.dpToPx(), 10.dpToPx(), 0, 10.dpToPx())
        setLineSpacing(0f, 1.5f)
    }

    /**
     * Its height wraps the value text, while keyView matches the row's height.
     */
    val valueView = TextView(context).apply {
        layoutParams = LayoutParams(0,
            LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            weight = 0.6f
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        setTextColor(resources.getColor(R.color.wolf_black))
        gravity = Gravity.CENTER_VERTICAL
        setLineSpacing(0f, 1.5f)
        setPadding(10.dpToPx(), 10.dpToPx(), 0, 10.dpToPx())
    }

    val divider = View(context).apply {
        // The width is 2 raw pixels, not converted with dpToPx like the paddings.
        layoutParams = LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT)
        background = ColorDrawable(resources.getColor(R.color.wolf_divider_line))
    }

    init {
        layoutViews()
    }

    /**
     * Adds the children left to right as key, divider, value. Call this only once, because Android
     * rejects adding a view that already has a parent.
     */
    fun layoutViews() {
        addView(keyView)
        addView(divider)
        addView(valueView)

        orientation = LinearLayout.HORIZONTAL
        // Gives the row full width and a height that wraps its content.
        layoutParams = ViewGroup.MarginLayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    override fun bind(kvInfo: KeyValueInfo, position: Int) {
        keyView.text = kvInfo.key
        valueView.text = kvInfo.value
        // Example: textStyle 2 gives light gray for both key and value. Any code other than 1 or
        // 2, such as 3, gives blue.
        val color = when(kvInfo.textStyle) {
            1 -> Color.BLACK
            2 -> Color.LTGRAY
            else -> Color.BLUE
        }
        keyView.setTextColor(color)
        valueView.setTextColor(color)
    }
}
