/*
 * Shows a page with two buttons, wired through onViewClickThrottled. One empties the stored log
 * tables through WolfStorage and confirms this with a message; the other shows a fixed message.
 * init inflates the binding, adds it below the title offset and then wires the buttons. As in the
 * other pages, each method hands off to m__m when that director reports a redirect.
 */
package app.debug.pages

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import databinding.QuickBinding
import lorratix.onViewClickThrottled
import res.AppRes
import app.storage2.WolfStorage
import Shared.EmptyArgs

class QuickPage(context: Context) : BasePage(context) {
    private val binding: QuickBinding
    /**
     * Returns INVALID_RES_ID; the layout comes from QuickBinding in init.
     */
    override fun getLayoutResId(): Int {
        val director = m__m
        if (director != null && director.isRedirect("-3cbfbc77", 0)) {
            return director.invocationDispatch("-3cbfbc77", 0, this, *EmptyArgs.EMPTY) as Int
        }
        return INVALID_RES_ID
    }
    init {
        setTitle(resources.getString(AppRes.AppStrings.wolf_quick_title))
        binding = QuickBinding.inflate(LayoutInflater.from(context), null, false)
        binding.root.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply { topMargin = ACTION_BAR_HEIGHT }
        addView(binding.root)
        // Called last, after binding is assigned, because it reads the button views from the
        // binding.
        bindClickListeners()
    }

    fun bindClickListeners() {
        val director = m__m
        if (director != null && director.isRedirect("-3cbfbc77", 1)) {
            director.invocationDispatch("-3cbfbc77", 1, this, *EmptyArgs.EMPTY)
            return
        }
        binding.mWolfQuickPageClearAllDataBtn.onViewClickThrottled { onClearClick(it) }
        binding.mWolfQuickPageViewAbout.onViewClickThrottled { onAboutClick(it) }
    }

    /**
     * The click argument v is not used locally and is only passed on to the director.
     */
    private fun onClearClick(v: Any?) {
        val director = m__m
        if (director != null && director.isRedirect("-3cbfbc77", 2)) {
            director.invocationDispatch("-3cbfbc77", 2, null, this, v)
            return
        }
        // The confirmation message is shown once this call returns.
        WolfStorage.clearLogTables()
        showMessage(resources.getString(AppRes.AppStrings.wolf_clear_log))
    }

    private fun onAboutClick(v: Any?) {
        val director = m__m
        if (director != null && director.isRedirect("-3cbfbc77", 3)) {
            director.invocationDispatch("-3cbfbc77", 3, null, this, v)
            return
        }
        // A literal string rather than a resource, so it is the same in every locale.
        showMessage("emmmm.....")
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
