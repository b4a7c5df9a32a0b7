/*
 * Shows a transparent, full-screen dialog anchored to the bottom that holds an input-field layout,
 * and exposes that layout as the only root for snapshot scanning. openPage inflates the binding,
 * sets the hint, wraps the layout in a ContainerDialog and stores both the dialog and its root
 * view. snapshotScanRoots reads that root, and closePage dismisses the dialog and clears both
 * fields. Each method first hands the call to m__m when it is set and its redirect is taken.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.ContainerDialog
import app.language2.LanguageManager
import app.util2.FontApplier
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import databinding.GameInputDialogBinding
import Shared.EmptyArgs

@Route(path = "/gameInputDialog/gameInputDialog", name = "GameInputDialogPageProvider")
class GameInputDialogPageProvider : IPageProvider {

    @JvmField
    var dialog: ContainerDialog? = null
    @JvmField
    var contentRoot: View? = null

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-d9d15ff", 0) == true) {
            runtimeDirector.invocationDispatch("-d9d15ff", 0, this, activity, params)
            return
        }
        (activity as? AppCompatActivity)
            ?.let {
                GameInputDialogBinding.inflate(LayoutInflater.from(it)).apply {
                    inputView.apply {
                        // The hint text is resolved through LanguageManager, while
                        // contentDescription carries the same key with an "l10n:" prefix.
                        hint = LanguageManager.getString("input_hint")
                        contentDescription = "l10n:input_hint"
                        // With both focus flags off, the field cannot take focus.
                        // SOFT_INPUT_STATE_ALWAYS_HIDDEN on the window below also asks for the
                        // keyboard to stay hidden.
                        isFocusable = false
                        isFocusableInTouchMode = false
                    }
                    // Applied after the hint is set, to the whole inflated tree from its root.
                    FontApplier.applyFont(root)
                }.also { binding ->
                    ContainerDialog(it).apply {
                        setContentView(binding.root)
                        // Not cancelable, so in the shown code only closePage dismisses it.
                        setCancelable(false)
                        show()
                        // The window attributes are applied after show(). If window is null, this
                        // block is skipped and the dialog keeps its default layout.
                        window?.apply {
                            setGravity(Gravity.BOTTOM)
                            setBackgroundDrawableResource(android.R.color.transparent)
                            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                            // A dim amount of 0 leaves the activity behind the transparent dialog
                            // undimmed.
                            setDimAmount(0f)
                            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                        }
                    }.also { containerDialog ->
                        contentRoot = binding.root
                        dialog = containerDialog
                    }
                }
            }

    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-d9d15ff", 3) == true) {
            runtimeDirector.invocationDispatch("-d9d15ff", 3, this, params) as Map<String, Any>
        } else {
            super.buildParams(params)
        }
    }

    override fun snapshotScanRoots(): List<View> {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-d9d15ff", 1) == true) {
            runtimeDirector.invocationDispatch("-d9d15ff", 1, this, *EmptyArgs.EMPTY) as List<View>
        } else {
            // Returns an empty list before openPage, after closePage, or when the activity was not
            // an AppCompatActivity. Otherwise it returns the single inflated root.
            listOfNotNull(contentRoot)
        }
    }

    override fun captureDelayMs(): Long {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-d9d15ff", 4) == true) {
            runtimeDirector.invocationDispatch("-d9d15ff", 4, this, *EmptyArgs.EMPTY) as Long
        } else {
            super.captureDelayMs()
        }
    }

    override fun closePage() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-d9d15ff", 2) == true) {
            runtimeDirector.invocationDispatch("-d9d15ff", 2, this, *EmptyArgs.EMPTY)
            return
        }
        dialog?.dismiss()
        dialog = null
        // Clearing contentRoot as well makes snapshotScanRoots return an empty list after a close.
        contentRoot = null
    }

    override fun init(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-d9d15ff", 5) == true) {
            runtimeDirector.invocationDispatch("-d9d15ff", 5, this, context)
            return
        }
        super.init(context)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
