/*
 * Builds a 50dp toolbar from its binding layout with a title, a back icon, an optional right icon
 * and an input field. Both constructors run initView, so the binding exists before setTitle or
 * showRightIcon is called. A tap on the back icon goes to whichever actionListener is set at the
 * moment of the tap. Once the view is attached, the input field is given focus after a delay.
 */
package devtools.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import databinding.DevToolsToolbarBinding
import res.AppRes
import lorratix.dpToPx
import lorratix.getDrawableSafe
import lorratix.onViewClickThrottled

class DevToolsToolbar : RelativeLayout {

    lateinit var binding: DevToolsToolbarBinding

    interface ActionListener {
        fun onBack()
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    /**
     * Read on each back tap, so it can be set or replaced after construction; while it is null a
     * back tap does nothing.
     */
    var actionListener: ActionListener? = null

    fun initView() {
        binding = DevToolsToolbarBinding.inflate(LayoutInflater.from(context), this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50f))
        background = getDrawableSafe(context, AppRes.WolfDrawable.wolf_material_primary)
        binding.mDevToolsToolsBarIvBack.onViewClickThrottled {
            actionListener?.onBack()
        }
        // TYPE_NULL gives the field no input class or variation.
        binding.mDevToolsToolsBarEtInput.inputType = InputType.TYPE_NULL
    }

    fun setTitle(title: String) {
        binding.mDevToolsToolsBarTvTitle.text = title
    }

    fun showRightIcon(iconRes: Int, clickCallback: () -> Unit) {
        binding.mDevToolsToolsBarIvRight.visibility = VISIBLE
        binding.mDevToolsToolsBarIvRight.setImageDrawable(getDrawableSafe(context, iconRes))
        // setOnClickListener replaces any earlier listener, so a second call swaps both the icon
        // and the callback.
        binding.mDevToolsToolsBarIvRight.setOnClickListener {
            clickCallback()
        }
    }

    /**
     * 延迟一段时间后手动让输入框获取焦点
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postDelayed({
            // The check skips the request when the field already has focus; the 500 ms delay
            // counts from attachment, not from construction.
            if (!binding.mDevToolsToolsBarEtInput.hasFocus()) {
                binding.mDevToolsToolsBarEtInput.requestFocus()
            }
        }, 500)
    }


}
