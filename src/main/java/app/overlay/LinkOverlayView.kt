package app.overlay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The back-link button that a marketing link leaves on screen: "< buttonText" jumps back to the
 * sending app, "×" closes it. Colours come from the rennotro module's resources
 * (combo_rennotro_back_button_bg_color / _text_color, via RennoTroLauncher.sendEvent); a missing
 * or unreadable one keeps the default dark button with white text.
 */
@SuppressLint("ViewConstructor")
class LinkOverlayView(
    context: Context,
    buttonText: String,
    backgroundColor: String?,
    textColor: String?,
    private val listener: LinkOverlayListener
) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(parseColor(backgroundColor, Color.parseColor("#CC333333")))
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        val color = parseColor(textColor, Color.WHITE)
        addView(TextView(context).apply {
            text = "< $buttonText"
            setTextColor(color)
            setOnClickListener { listener.onJump() }
        })
        addView(TextView(context).apply {
            text = "  ×"
            setTextColor(color)
            setOnClickListener { listener.onClosed() }
        })
    }

    /** The overlay is going into this activity's window; it counts as shown once attached. */
    fun bindActivity(activity: Activity) {
        post { if (parent === activity.window?.decorView) listener.onShown() }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) listener.onCancel()
        return false
    }

    private fun parseColor(value: String?, default: Int): Int =
        try { if (value.isNullOrEmpty()) default else Color.parseColor(value) } catch (e: IllegalArgumentException) { default }
}
