package com.landaren.combo.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A notice with one confirm button and, when a close icon is given, a close button at the top.
 * onConfirm gets the clicked view and 0.
 */
class OneButtonDialog(
    context: Context,
    private val onClose: () -> Unit,
    private val onConfirm: (View?, Int) -> Unit,
    private val title: String,
    private val closeIconPath: String,
    private val content: String,
    private val confirmText: String
) : AlertDialog(context) {

    constructor(context: Context, onConfirm: () -> Unit, content: String, confirmText: String) :
            this(context, {}, { _, _ -> onConfirm() }, "", "", content, confirmText)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        if (closeIconPath.isNotEmpty()) {
            val close = ImageView(context)
            runCatching { context.assets.open(closeIconPath).use { close.setImageBitmap(BitmapFactory.decodeStream(it)) } }
            close.contentDescription = "close"
            close.setOnClickListener { onClose() }
            layout.addView(close, LinearLayout.LayoutParams(padding * 2, padding * 2).apply { gravity = Gravity.END })
        }
        if (title.isNotEmpty()) {
            layout.addView(TextView(context).apply { text = title; gravity = Gravity.CENTER })
        }
        layout.addView(TextView(context).apply { text = content; gravity = Gravity.CENTER })
        layout.addView(Button(context).apply {
            text = confirmText
            setOnClickListener { onConfirm(it, 0) }
        })
        setContentView(layout)
    }
}
