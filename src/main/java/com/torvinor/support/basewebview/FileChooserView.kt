package com.torvinor.support.basewebview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.landaren.combo.language.MultiLangManager

/**
 * What a page's file input offers: take a photo, pick from the photos, or cancel, as a sheet at
 * the bottom of a dimmed screen; a tap outside the sheet cancels.
 */
class FileChooserView(context: Context) : FrameLayout(context) {

    interface FileChooserClickListener {
        fun onCameraClick()
        fun onPhotosClick()
        fun onCancelClick()
    }

    private var listener: FileChooserClickListener? = null

    init {
        setBackgroundColor(0x99000000.toInt())
        setOnClickListener { listener?.onCancelClick() }
        val sheet = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            isClickable = true
        }
        sheet.addView(item("file_chooser_camera", "Camera") { listener?.onCameraClick() })
        sheet.addView(item("file_chooser_photos", "Photos") { listener?.onPhotosClick() })
        sheet.addView(item("file_chooser_cancel", "Cancel") { listener?.onCancelClick() })
        addView(sheet, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    private fun item(key: String, default: String, onClick: () -> Unit): TextView =
        TextView(context).apply {
            text = MultiLangManager.getStringOrDefault(key, default)
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            textSize = 16f
            minHeight = (48 * resources.displayMetrics.density).toInt()
            setOnClickListener { onClick() }
        }

    fun setFileChooserClickListener(listener: FileChooserClickListener) {
        this.listener = listener
    }
}
