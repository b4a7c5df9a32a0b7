/*
 * Shows a dialog whose content is a vertical radio group built from items. The group is created
 * lazily and set as the content in onCreate. Each time the dialog attaches to a window, the
 * buttons are rebuilt from items, or the group is hidden when items is empty. A click marks only
 * that item as checked, stores it in selectedItem and passes it to onItemSelected.
 */
package app.dialog2

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import app.config2.ResourceIds
import app.util2.FontApplier
import app.util2.getColorCompat
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.getDrawableSafe
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible

open class RadioChoiceDialog(activity: Activity) : BaseDialog(activity) {

    /**
     * Items are read only when the dialog attaches, so they must be set before it is shown for the
     * buttons to match them.
     */
    var items: List<RadioButtonItem> = mutableListOf()
    /**
     * The group is built on first access, which happens in onCreate when it becomes the content
     * view.
     */
    private val radioGroupLazy = lazy {
        RadioGroup(activity).apply {
            orientation = RadioGroup.VERTICAL
            background = getDrawableSafe(activity, ResourceIds.LoadingDrawables.bg_setting_choose_language)
            setPadding(16.dpToPx(), 15.dpToPx(), 16.dpToPx(), 15.dpToPx())
        }
    }
    val radioGroup:RadioGroup by radioGroupLazy
    var selectedItem: RadioButtonItem? = null
    var onItemSelected: ((RadioButtonItem) -> Unit)? = null

    data class RadioButtonItem(
        var name: String,
        var key: String,
        var checked: Boolean
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(radioGroup, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))

        super.onCreate(savedInstanceState)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (items.isNotEmpty()) {
            radioGroup.setVisible()
            // Clearing first stops a second attach from adding a duplicate set of buttons.
            radioGroup.removeAllViews()
            items.forEachIndexed { index, item ->
                val radioButton = RadioButton(activity)
                val layoutParams = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
                )
                // Only the first button has no top margin, so the 20dp gaps fall between buttons;
                // three items give two gaps.
                layoutParams.setMargins(0, if (index == 0) 0 else 20.dpToPx(), 0, 0)
                radioButton.background = getDrawableSafe(activity, ResourceIds.Colors.transparent)
                radioButton.setTextColor(getColorCompat(activity, ResourceIds.Colors.gray_gray01))
                radioButton.setButtonDrawable(ResourceIds.LoadingDrawables.selector_btn_radio_dialog)
                radioButton.setPadding(10.dpToPx(), 0, 0, 2.dpToPx())
                radioButton.textSize = 14f

                // the view id doubles as the index into items
                radioButton.id = index

                radioButton.isChecked = item.checked
                radioButton.text = item.name

                radioButton.setOnClickListener {
                    // Every item is cleared before the clicked one is set, so exactly one item
                    // ends up checked.
                    items.forEach { t -> t.checked = false }
                    items[it.id].checked = true
                    selectedItem = items[it.id]
                    onItemSelected?.invoke(items[it.id])
                }

                radioGroup.addView(radioButton,layoutParams)
            }

            // This runs after the loop, so the group already holds all of its buttons when it is
            // passed in.
            FontApplier.applyFont(radioGroup)
        } else {
            radioGroup.setGone()
        }
    }
}
