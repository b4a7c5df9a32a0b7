/*
 * A clickable vertical LinearLayout that acts as a Checkable and shows up to three text lines,
 * each hidden when its text is empty. The init block inflates a fixed layout into this view, keeps
 * references to the content layout and the three TextViews, and applies text, color and size from
 * XML attributes. The checked flag lives in this view: setChecked stores it and refreshes the
 * drawable state, and onCreateDrawableState adds state_checked so state-based drawables can follow
 * it. A tap toggles the flag, and every member first lets runtimeDirector redirect the call to
 * invocationDispatch.
 */
package com.landaren.zennorio.commonlib.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.config2.ResourceIds
import Shared.EmptyArgs

/**
 * 可以显示多行文本的radioButton
 */
class MoreTextViewRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), Checkable {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * On its own the button toggles on each tap; inside CheckableRadioGroup this listener is
         * replaced by the group's, which checks the button through the group instead.
         */
        private fun onSelfClick(button: MoreTextViewRadioButton, view: View?) {
            if (runtimeDirector?.isRedirect("-66adf900", 11) == true) {
                runtimeDirector?.invocationDispatch("-66adf900", 11, null, button, view)
                return
            }

            button.toggle()
        }
    }

    private var contentLayout: LinearLayout
    private var textView1: TextView
    private var textView2: TextView
    private var textView3: TextView
    /**
     * Backing value for isChecked; the view starts unchecked.
     */
    private var checked: Boolean = false

    init {
        this.orientation = VERTICAL
        // attachToRoot is true, so the inflated views become children of this layout; the lookups
        // below need those ids with exactly these view types, or the casts throw.
        LayoutInflater.from(context).inflate(ResourceIds.Layouts.view_custom_radio_button, this, true)
        contentLayout = findViewById<View>(ResourceIds.IdResources.ll_custom_radio_content) as LinearLayout
        textView1 = findViewById<View>(ResourceIds.IdResources.tv_custom_radio_1) as TextView
        textView2 = findViewById<View>(ResourceIds.IdResources.tv_custom_radio_2) as TextView
        textView3 = findViewById<View>(ResourceIds.IdResources.tv_custom_radio_3) as TextView

        // Views built from code skip all attribute parsing, so the three TextViews keep whatever
        // the inflated layout gives them.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, ResourceIds.ResourceStyleable.MoreTextViewRadioButton)

            // A missing text attribute yields null, which hides the first line. Color and size are
            // applied only when they are set, so the layout's own values remain otherwise.
            setText1(a.getString(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_text1))
            if (a.hasValue(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_textColor1)) {
                val titleColor = a.getColor(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_textColor1, 0)
                textView1.setTextColor(titleColor)
            }
            if (a.hasValue(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_textSize1)) {
                // Read as whole pixels and applied with COMPLEX_UNIT_PX, so the dimension is not
                // scaled a second time.
                val titleSize = a.getDimensionPixelSize(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_textSize1, 0)
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
            }

            setText2(a.getString(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_text2))
            if (a.hasValue(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_textColor2)) {
                val titleColor = a.getColor(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_textColor2, 0)
                textView2.setTextColor(titleColor)
            }
            if (a.hasValue(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_textSize2)) {
                val titleSize = a.getDimensionPixelSize(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_textSize2, 0)
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
            }

            setText3(a.getString(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_text3))
            if (a.hasValue(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_textColor3)) {
                val titleColor = a.getColor(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_textColor3, 0)
                textView3.setTextColor(titleColor)
            }
            if (a.hasValue(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_textSize3)) {
                val titleSize = a.getDimensionPixelSize(ResourceIds.ResourceStyleable.MoreTextViewRadioButton_textSize3, 0)
                textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
            }


            a.recycle()
        }
        // Every tap on the whole row toggles the check through onSelfClick.
        setOnClickListener { view -> onSelfClick(this, view) }
        isClickable = true
        isFocusable = true
    }

    /**
     * Exposes the inner views so callers can style them beyond what the attributes cover.
     */
    fun getContentLayout(): LinearLayout {
        if (runtimeDirector?.isRedirect("-66adf900", 6) == true) {
            return runtimeDirector?.invocationDispatch("-66adf900", 6, this, *EmptyArgs.EMPTY) as LinearLayout
        }
        return contentLayout
    }

    fun getTextView1(): TextView {
        if (runtimeDirector?.isRedirect("-66adf900", 3) == true) {
            return runtimeDirector?.invocationDispatch("-66adf900", 3, this, *EmptyArgs.EMPTY) as TextView
        }
        return textView1
    }

    fun getTextView2(): TextView {
        if (runtimeDirector?.isRedirect("-66adf900", 4) == true) {
            return runtimeDirector?.invocationDispatch("-66adf900", 4, this, *EmptyArgs.EMPTY) as TextView
        }
        return textView2
    }

    fun getTextView3(): TextView {
        if (runtimeDirector?.isRedirect("-66adf900", 5) == true) {
            return runtimeDirector?.invocationDispatch("-66adf900", 5, this, *EmptyArgs.EMPTY) as TextView
        }
        return textView3
    }

    fun setText1(text: CharSequence?) {
        if (runtimeDirector?.isRedirect("-66adf900", 0) == true) {
            runtimeDirector?.invocationDispatch("-66adf900", 0, this, text)
            return
        }
        // Both null and empty text hide the line with GONE, so it takes no space; the previous
        // text stays in the view while it is hidden.
        if (text != null && !TextUtils.isEmpty(text)) {
            textView1.visibility = VISIBLE
            textView1.text = text
        } else {
            textView1.visibility = GONE
        }
    }

    fun setText2(text: CharSequence?) {
        if (runtimeDirector?.isRedirect("-66adf900", 1) == true) {
            runtimeDirector?.invocationDispatch("-66adf900", 1, this, text)
            return
        }
        if (text != null && !TextUtils.isEmpty(text)) {
            textView2.visibility = VISIBLE
            textView2.text = text
        } else {
            textView2.visibility = GONE
        }
    }

    fun setText3(text: CharSequence?) {
        if (runtimeDirector?.isRedirect("-66adf900", 2) == true) {
            runtimeDirector?.invocationDispatch("-66adf900", 2, this, text)
            return
        }
        if (text != null && !TextUtils.isEmpty(text)) {
            textView3.visibility = VISIBLE
            textView3.text = text
        } else {
            textView3.visibility = GONE
        }
    }


    override fun isChecked(): Boolean {
        if (runtimeDirector?.isRedirect("-66adf900", 8) == true) {
            return runtimeDirector?.invocationDispatch("-66adf900", 8, this, *EmptyArgs.EMPTY) as Boolean
        }

        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        if (runtimeDirector?.isRedirect("-66adf900", 10) == true) {
            return runtimeDirector?.invocationDispatch("-66adf900", 10, this, extraSpace) as IntArray
        }

        // One extra slot is reserved because mergeDrawableStates copies state_checked into the
        // free space at the end of the array; without that slot the merge has no room.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            View.mergeDrawableStates(drawableState, intArrayOf(android.R.attr.state_checked))
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        if (runtimeDirector?.isRedirect("-66adf900", 7) == true) {
            runtimeDirector?.invocationDispatch("-66adf900", 7, this, checked)
            return
        }
        // Only a real change refreshes the drawable state, and nothing else is notified, so a
        // containing group learns of taps only through its own click listener.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        if (runtimeDirector?.isRedirect("-66adf900", 9) == true) {
            runtimeDirector?.invocationDispatch("-66adf900", 9, this, *EmptyArgs.EMPTY)
            return
        }

        // Goes through setChecked, so the drawable state is refreshed exactly as for any other
        // change.
        setChecked(!checked)
    }
}
