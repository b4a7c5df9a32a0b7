package com.landaren.combo.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A loading dialog: a spinner with a line of text, set after show().
 */
class ProgressDialog(context: Context?) : AlertDialog(context) {

    /** The activity the dialog was opened on; null when it was given another context. */
    val sdkRelatedActivity: Activity? = context as? Activity

    private var loadingView: TextView? = null
    private var loadingText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }
        layout.addView(ProgressBar(context))
        loadingView = TextView(context).apply { text = loadingText }
        layout.addView(loadingView)
        setContentView(layout)
    }

    fun setLoadingText(text: String?) {
        loadingText = text
        loadingView?.text = text
    }
}
