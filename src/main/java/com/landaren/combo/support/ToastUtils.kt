package com.landaren.combo.support

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.torvinor.openapi.ComboApplication

/**
 * Shows a short system toast on the main thread; an empty message shows nothing.
 */
object ToastUtils {

    @JvmStatic
    fun show(message: String?) {
        if (message.isNullOrEmpty()) return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(ComboApplication.getContext(), message, Toast.LENGTH_SHORT).show()
        }
    }
}
