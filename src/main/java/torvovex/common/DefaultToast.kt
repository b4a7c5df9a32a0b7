/*
 * Shows a short toast centred on screen, built from a custom inflated layout whose text view gets
 * the message. It returns silently when no application context is available, and logs and skips
 * empty text. The toast is shown through the ShadowToast helper rather than by its own show call.
 */
package torvovex.common

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import app.env.MessageDisplay
import app.env.TorvoVexInfo
import com.didiglobal.booster.instrument.ShadowToast
import logging.Logger
import shared.R

object DefaultToast : MessageDisplay {
    private const val TAG = "DefaultTorvoVexToast"

    override fun show(text: String) {
        val context = TorvoVexInfo.appContext ?: return
        if (text.isEmpty()) {
            Logger.instance.withTag(TAG).info("text is empty, toast will not show")
            return
        }
        // Inflated with no parent, so the layout's root attributes are not resolved against any
        // container.
        val defaultView = LayoutInflater.from(context)
            .inflate(R.layout.shared_toast_common, null)
        val textView = defaultView.findViewById<TextView>(R.id.toast_text)
        textView.text = text

        val toast = Toast(context)

        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = defaultView
        ShadowToast.show(toast)
    }
}
