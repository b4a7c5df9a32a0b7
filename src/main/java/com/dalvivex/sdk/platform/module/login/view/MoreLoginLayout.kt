/*
 * Builds the content of a page that stacks the MultipleLoginLayout views it is given into one
 * vertical column. getContentView sets the shared parent's nine-patch background and id, turns its
 * vararg extras back into a typed list through castType, and passes that list to
 * createOtherLoginLayout, which places each view with fixed left and top margins. Only an array
 * arriving as the first extra produces entries; any other shape yields an empty column.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.landaRen.support.utils.DrawableUtils
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon
import res.R

/**
 * 更多登陆方式选择页面
 */
class MoreLoginLayout(
    sdkActivity: SdkActivity,
    gravityCenter: Boolean,
    multipleLoginLayouts: List<MultipleLoginLayout>
) : SimpleLayout(
        sdkActivity,
        gravityCenter,
        ScreenUtils.getDesignPx(sdkActivity, 628f),
        multipleLoginLayouts
    ) {

    override fun getContentView(vararg exts: Any?): View {
        val bgDrawable: Drawable? = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath(
                "sdk/img/m_alert_bg_primary_default.png"
            )
        )

        // The background is replaced only when the nine-patch loads; otherwise the parent keeps
        // whatever background it already has.
        if (bgDrawable != null) {
            parent.background = bgDrawable
        }
        parent.id = R.id.layout_oversea_more_login
        // the whole vararg array is handed over as a single element
        val list = castType(MultipleLoginLayout::class.java, exts)!!
        return createOtherLoginLayout(list)
    }

    private fun <T> castType(c: Class<T>, vararg objects: Any?): List<T>? {
        // Empty input gives null, which the !! in getContentView would turn into a
        // NullPointerException; that caller always passes exactly one element, the exts array.
        if (objects.isEmpty()) return null

        val list = mutableListOf<T>()

        // A null or non-array first element adds nothing, so the result is then an empty list
        // rather than null.
        objects[0]?.let {
            if (it is Array<*>) {
                for (temp in it) {
                    // T is erased, so this cast checks nothing; a wrong element type only fails,
                    // with ClassCastException, when createOtherLoginLayout reads it as a
                    // MultipleLoginLayout.
                    @Suppress("UNCHECKED_CAST")
                    list.add(temp as T)
                }
            }
        }

        return list
    }

    /**
     * 创建其它登陆方式布局
     */
    private fun createOtherLoginLayout(layouts: List<MultipleLoginLayout>): ViewGroup {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = getPx(28)
        linearLayout.layoutParams = layoutParams
        for (layout in layouts) {
            val layoutParams1 = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams1.leftMargin = getPx(186)
            layoutParams1.topMargin = getPx(60)
            // Any layout params the view already had are replaced, so margins set elsewhere are
            // lost.
            layout.layoutParams = layoutParams1
            linearLayout.addView(layout)
        }
        return linearLayout
    }

}
