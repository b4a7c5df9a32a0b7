/*
 * Builds the content of a dialog-style panel that lists devices from a ListDevicesEntity and
 * offers two choices, both handed to an Action listener. The entity goes to SimpleLayout along
 * with a localized title. getContentView then sets a nine-patch background on the parent and
 * stacks a title, a RecyclerView of devices, a bind button and a one-line text link in a vertical
 * container. Taps are forwarded to whatever Action is stored in the action field at the moment of
 * the click. Every method first checks the companion runtimeDirector, and if that director claims
 * the method's index, it returns the cast result of invocationDispatch instead of running the
 * local body.
 */
package com.dalvivex.sdk.platform.module.other.view


import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.adapter.DeviceInfoAdapter
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.MaxHeightLinearLayout
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.ListDevicesEntity
import Shared.EmptyArgs

/**
 * The entity is passed on to SimpleLayout, and getContentView expects to receive it back as its
 * first argument.
 */
class DeviceRemindLayout(
    context: Context,
    entity: ListDevicesEntity,
) : SimpleLayout(
    context,
    OSTools.getString("login_information_device_list_title"),
    true, ViewGroup.LayoutParams.WRAP_CONTENT, true, entity
) {
    /**
     * The listener for both choices may be null, and then both taps do nothing. The click lambdas
     * read this property when the tap happens rather than when the view is built, so an Action set
     * after getContentView still receives the clicks.
     */
    @JvmField
    var action: Action? = null

    /**
     * Builds a full-width button 80 design px tall, with a 27 design px gap above it, whose tap
     * calls Action.bindEmail.
     */
    private fun createBindButton(): MainStyleButton {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return runtimeDirector.invocationDispatch(
                7,
                this,
                EmptyArgs.EMPTY
            ) as MainStyleButton
        }
        val button = MainStyleButton(context)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtils.getDesignPx(context, 80f)
        )
        lp.topMargin = ScreenUtils.getDesignPx(context, 27f)
        button.layoutParams = lp
        button.text = OSTools.getString("bind_email_oversea")
        // The listener has its own dispatch index, 9, and passes null as the receiver with the
        // layout and the clicked view as arguments. When that index is redirected, the stored
        // action is not called at all.
        button.setOnClickListener {
            val runtimeDirector = DeviceRemindLayout.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
                runtimeDirector.invocationDispatch(
                    9,
                    null,
                    arrayOf<Any?>(this, it)
                )
            } else {
                val action = action
                if (action != null) {
                    action.bindEmail()
                }
            }
        }
        return button
    }

    /**
     * Builds a horizontally centered, single-line text link in the interactive colour whose tap
     * calls Action.notRemind through click index 10.
     */
    private fun createDeviceKnowButton(): TextView {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return runtimeDirector.invocationDispatch(
                8,
                this,
                EmptyArgs.EMPTY
            ) as TextView
        }
        val textView = WordWrapTextView(context)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = ScreenUtils.getDesignPx(context, 30f)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        textView.layoutParams = lp
        textView.isClickable = true
        textView.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, getPx(
                Text.SIZE_24
            ).toFloat()
        )
        textView.text = OSTools.getString("other_device_know")
        textView.maxLines = 1
        textView.setOnClickListener {
            val runtimeDirector = DeviceRemindLayout.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
                runtimeDirector.invocationDispatch(
                    10,
                    null,
                    arrayOf<Any?>(this, it)
                )
            } else {
                val action = action
                if (action != null) {
                    action.notRemind()
                }
            }
        }
        return textView
    }

    /**
     * The params use height 0 with weight 1, so inside the vertical container the list takes only
     * the space left after the title and both buttons are measured. It then scrolls within that
     * space rather than pushing the buttons out of the capped container.
     */
    private fun createLoginDeviceInfo(listDevicesEntity: ListDevicesEntity): RecyclerView {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return runtimeDirector.invocationDispatch(
                6,
                this,
                arrayOf<Any>(listDevicesEntity)
            ) as RecyclerView
        }
        val rv = RecyclerView(context)
        rv.layoutManager = LinearLayoutManager(context)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0,
            1f
        )
        lp.topMargin = ScreenUtils.getDesignPx(context, 20f)
        rv.layoutParams = lp
        // The adapter receives the entity's devices directly. An empty list gives an empty
        // RecyclerView, while the buttons are still shown.
        rv.adapter = DeviceInfoAdapter(
            context,
            listDevicesEntity.devices
        )
        // The decoration keeps this layout only to reach its context when it computes the spacing.
        rv.addItemDecoration(DeviceItemDecoration(this))
        return rv
    }

    private fun createLoginDeviceInfoTips(): TextView {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(
                5,
                this,
                EmptyArgs.EMPTY
            ) as TextView
        }
        val textView = WordWrapTextView(context)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = ScreenUtils.getDesignPx(context, 30f)
        textView.layoutParams = lp
        textView.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24)
                .toFloat()
        )
        textView.text = OSTools.getString("other_device_login_device_info")
        textView.maxLines = 2
        return textView
    }

    private fun createSuggest(): TextView {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(
                4,
                this,
                EmptyArgs.EMPTY
            ) as TextView
        }
        val textView = WordWrapTextView(context)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = ScreenUtils.getDesignPx(context, 5f)
        textView.layoutParams = lp
        textView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28)
                .toFloat()
        )
        textView.text = OSTools.getString("other_device_suggest")
        textView.maxLines = 2
        return textView
    }

    /**
     * The title has no top margin of its own because the container's 30 px top margin already
     * separates it from the edge. It wraps to at most two lines.
     */
    private fun createTitle(): TextView {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(
                3,
                this,
                EmptyArgs.EMPTY
            ) as TextView
        }
        val textView = WordWrapTextView(context)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = lp

        textView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28)
                .toFloat()
        )
        textView.text = OSTools.getString("other_device_title")
        textView.maxLines = 2
        return textView
    }

    fun getAction(): Action? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(
                0,
                this,
                EmptyArgs.EMPTY
            ) as Action?
        }
        return action
    }

    fun setAction(action: Action?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOf<Any?>(action),
            )
        } else {
            this.action = action
        }
    }

    /**
     * args[0] must be a ListDevicesEntity. An empty args array throws
     * ArrayIndexOutOfBoundsException, and any other type throws ClassCastException.
     */
    override fun getContentView(vararg args: Any): View {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(
                2,
                this,
                arrayOf<Any>(args)
            ) as View
        }
        val entity = args[0] as ListDevicesEntity
        val drawable = DrawableUtils.createNinePatch(
            context, Icon.getIconPath(
                "sdk/img/m_alert_bg_primary_default.png"
            )
        )
        // If the nine-patch asset cannot be built, drawable is null and the parent keeps whatever
        // background it already had.
        if (drawable != null) {
            parent.background = drawable
        }
        // The container is given 510 design px as its limit and stacks its children vertically,
        // with 40 px side margins and 30 px top and bottom margins converted through getPx.
        val layout = MaxHeightLinearLayout(context, ScreenUtils.getDesignPx(context, 510f))
        layout.orientation = LinearLayout.VERTICAL
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        lp.leftMargin = getPx(40)
        lp.rightMargin = getPx(40)
        lp.topMargin = getPx(30)
        lp.bottomMargin = getPx(30)
        layout.layoutParams = lp
        // The order of the addView calls is the display order: title, device list, bind button,
        // then the link.
        layout.addView(createTitle())
        layout.addView(createLoginDeviceInfo(entity))
        layout.addView(createBindButton())
        layout.addView(createDeviceKnowButton())
        return layout
    }

    // Adds spacing above every device entry except the first one
    private class DeviceItemDecoration(private val layout: DeviceRemindLayout) : RecyclerView.ItemDecoration() {
        /**
         * As a worked example, adapter positions 0, 1 and 2 get top offsets of 0, 20 and 20 design
         * px. A view without an adapter position yields NO_POSITION (-1), which is not 0 and so
         * also gets the 20 px offset.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // This uses the nested class's own companion director, so its index 0 is separate from
            // the outer class's index 0 used by getAction.
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0,
                    this,
                    arrayOf<Any>(outRect, view, parent, state)
                )
            } else {
                val position = parent.getChildAdapterPosition(view)
                if (position != 0) {
                    outRect.top = ScreenUtils.getDesignPx(layout.context, 20f)
                }
            }
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * One director is shared by all instances, and while it is null every method runs its local
     * body. Index 0 is getAction, 1 setAction, 2 getContentView, 3 createTitle, 6 the device list,
     * 7 the bind button, 8 the link, and 9 and 10 the two click handlers.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * The caller implements this interface. bindEmail fires from the button and notRemind from the
     * text link, each from a view click listener on the UI thread.
     */
    interface Action {
        fun bindEmail()
        fun notRemind()
    }
}
