/*
 * Builds a dialog-style layout, sized from 600 by 600 design pixels, whose content is a centred
 * vertical column holding a list of social login entries. getContentView creates the column and
 * adds the list built by createSocialListView. That list gets a spacing decoration and a
 * SocialLoginAdapter, which passes guest and third-party choices on to the two constructor
 * callbacks. Each method first checks m__m, and when it reports that method's index as redirected,
 * the method returns the dispatched result instead of running its body.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.adapter.SocialLoginAdapter
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.SimpleLayout

class SocialLoginLayout(
    context: Context?,
    outsideTouch: Boolean,
    val onGuestLogin: () -> Unit = {},
    val onThirdPartyLogin: (Int) -> Unit = {},
) : SimpleLayout(
    context,
    outsideTouch,
    ScreenUtils.getDesignPx(context, 600f),
    ScreenUtils.getDesignPx(context, 600f)
) {

    companion object {
        // RuntimeDirector m__m 是用于修复代码中动态插装所用字段，不是错误
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private fun createSocialListView(): RecyclerView {
        // Index 1 belongs to this method and index 0 to getContentView, so each redirect check
        // replaces only its own method's body.
        m__m?.let { if (it.isRedirect(1)) return it.invocationDispatch(1, this, emptyArray<Any>()) as RecyclerView }
        return RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Every item except the first gets a top spacing
                    if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.top = getPx(15)
                    }
                }
            })
            // The lambdas read the callback properties when they are invoked, and the Int from the
            // adapter reaches onThirdPartyLogin unchanged.
            adapter = SocialLoginAdapter(context, { onGuestLogin() }, { onThirdPartyLogin(it) })
        }
    }

    override fun getContentView(vararg exts: Any): View {
        // exts is wrapped as a single element, so the dispatcher receives the whole vararg array
        // as one argument rather than its separate items.
        m__m?.let { if (it.isRedirect(0)) return it.invocationDispatch(0, this, arrayOf<Any>(exts)) as View }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = getPx(30)
            }
            gravity = Gravity.CENTER_HORIZONTAL
            // The list gets a fixed 600 by 402 size with 40 on each side, all passed through
            // getPx, and is centred by both its own layout gravity and the column's gravity.
            addView(createSocialListView().apply {
                layoutParams = LinearLayout.LayoutParams(
                    getPx(600),
                    getPx(402)
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    leftMargin = getPx(40)
                    rightMargin = getPx(40)
                }
            })
        }
    }

}
