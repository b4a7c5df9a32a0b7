/*
 * Shows a guide dialog with a rich-text title; it cannot be cancelled, so its close button is the
 * only way out. Closing dismisses it and passes onCloseClick the whole seconds since show().
 * show() records shownTimeMillis and the close handler reads it. When the m__m director redirects
 * a call, the director handles it and the body is skipped.
 */
package com.landaren.zennorio.commonlib.view.dialog

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver
import app.dialog2.ActivityDialog
import app.language2.LanguageManager
import app.web.HtmlText
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import databinding.VibrationGuideBinding
import Shared.EmptyArgs

class VibrationGuideDialog(
    activity: AppCompatActivity,
    private val onCloseClick: (time: Long) -> Unit
) : ActivityDialog(activity), LifecycleObserver {
    lateinit var binding: VibrationGuideBinding

    //弹出时的时间
    private var shownTimeMillis = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        val director = m__m
        if (director != null && director.isRedirect("-1d58600e", 0)) {
            director.invocationDispatch("-1d58600e", 0, this, savedInstanceState)
            return
        }

        binding =
            VibrationGuideBinding.inflate(layoutInflater, window?.decorView as? ViewGroup, false)
        setContentView(binding.root)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        binding.ivClose.setClickListener {
            dismiss()
            // The seconds are truncated: closing 7.9 s after show() passes 7.
            onCloseClick((System.currentTimeMillis() - shownTimeMillis) / 1000)
        }

        binding.tvTitle.text =
            HtmlText.toSpanned(LanguageManager.getString("rich_tap_migration_guide_title"))
    }

    override fun show() {
        val director = m__m
        if (director != null && director.isRedirect("-1d58600e", 1)) {
            director.invocationDispatch("-1d58600e", 1, this, *EmptyArgs.EMPTY)
            return
        }

        super.show()
        // Recorded after super.show() so the measured time starts once the dialog is showing.
        shownTimeMillis = System.currentTimeMillis()
    }

    companion object {
        // Hotfix hook; when set, redirected calls are dispatched to it instead.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
