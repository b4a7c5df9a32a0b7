/*
 * Builds the confirm dialog's content in code: a centred vertical card holding an optional notice
 * text and an optional pair of buttons. Their texts and click actions come from the elements
 * manager registered under "Common.Confirm". The init block creates the card and asks UPTools
 * which elements are visible. It then adds the matching children, attaches the card and applies
 * the font last. Each private builder and each button click first offers itself to an installed
 * RuntimeDirector under its own index, 0 to 5. When redirected, it returns the director's result
 * instead of running its own body.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

internal class ConfirmLayout(context: Context) : RelativeLayout(context) {
    companion object {
        // Hotfix redirection hook, assigned by the patch runtime.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        val parent = createParent()
        // One manager is fetched and passed to both builders, so the notice and the buttons read
        // from the same element set.
        val manager = ReplaceableUIManager.getInterfaceEvent("Common.Confirm").elementsManager()
        if (UPTools.checkElementVisibility(manager, "Common.Confirm.Notice")) {
            parent.addView(createTitle(manager))
        }
        // Both button ids are checked in one call, so the two buttons are always built together or
        // not at all.
        if (UPTools.checkElementVisibility(manager, "Common.Confirm.LeftButton", "Common.Confirm.RightButton")) {
            parent.addView(createTwoButton(manager))
        }
        addView(parent)
        // setFont runs after every child has been added, so the font is applied to the finished
        // tree.
        setFont()
    }

    private fun createParent(): ViewGroup {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(0)) {
                // The director's result is cast to ViewGroup, so a result of any other type throws
                // ClassCastException here.
                return runtimeDirector.invocationDispatch(0, this, arrayOf()) as ViewGroup
            }
        }
        val parent = LinearLayout(context)
        parent.orientation = LinearLayout.VERTICAL
        // The card is 560 units wide through getRealPx and centred in this RelativeLayout. The
        // dialog window sizes the same number through getDesignPx instead.
        val parentLayoutParams = LayoutParams(
            ScreenUtils.getRealPx(context, 560),
            WRAP_CONTENT,
        )
        parentLayoutParams.addRule(CENTER_IN_PARENT)
        parent.layoutParams = parentLayoutParams
        // If the nine-patch cannot be created, the card is left without a background rather than
        // failing.
        DrawableUtils.createNinePatch(context, "sdk/img/m_alert_bg_secondary_default.png")?.let {
            parent.background = it
        }
        val padding = ScreenUtils.getRealPx(context, 30)
        val topPadding = ScreenUtils.getRealPx(context, 70)
        val bottomPadding = 0
        // Bottom padding is zero because the button row's 44-unit bottom margin supplies the gap
        // under the buttons.
        parent.setPadding(padding, topPadding, padding, bottomPadding)
        return parent
    }

    private fun createTitle(manager: IElementsManager): TextView {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, arrayOf(manager)) as TextView
            }
        }
        val userNoticeView = WordWrapTextView(context).apply {
            text = manager.getElement("Common.Confirm.Notice").text
            // The size is set in raw pixels (COMPLEX_UNIT_PX) from getRealPx(28), so the system
            // font scale does not enlarge it.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, 28).toFloat())
            // The layout gravity centres the view within the vertical card, while the gravity set
            // below centres its lines inside the view.
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            gravity = Gravity.CENTER_HORIZONTAL
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        }
        return userNoticeView
    }

    private fun createTwoButton(manager: IElementsManager): LinearLayout {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, arrayOf(manager)) as LinearLayout
            }
        }
        // This is a horizontal row, the LinearLayout default, 80 units tall with a 60-unit margin
        // above and 44 below.
        val layout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getRealPx(context, 80)
            ).apply {
                topMargin = ScreenUtils.getRealPx(context, 60)
                bottomMargin = ScreenUtils.getRealPx(context, 44)
            }
        }
        // Both buttons have weight 1, MATCH_PARENT width and a 9-unit inner margin. They therefore
        // split the row equally with an 18-unit gap between them.
        Button(context).apply {
            // Clearing the state list animator removes Button's default press elevation, so only
            // the selector background changes on press.
            stateListAnimator = null
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1F
            ).apply {
                rightMargin = ScreenUtils.getRealPx(context, 9)
            }
            text = manager.getElement("Common.Confirm.LeftButton").text
            setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)

            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, 28).toFloat())
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, 0)
            // Both drawables are nine-patches built for the 80-unit button height, and newSelector
            // pairs them as the normal and pressed states.
            val stateNormalColor =
                StretchableDrawableUtils.createNinePatch(
                    context,
                    "sdk/img/m_btn_secondary_default.png",
                    ScreenUtils.getRealPx(context, 80)
                )
            val statePressedColor =
                StretchableDrawableUtils.createNinePatch(
                    context,
                    "sdk/img/m_btn_secondary_pressed.png",
                    ScreenUtils.getRealPx(context, 80)
                )
            background = DrawableUtils.newSelector(
                stateNormalColor,
                statePressedColor
            )
            setOnClickListener {
                // This click redirect uses index 4 and passes null as the target, with the manager
                // and the clicked view as arguments.
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(4)) {
                        runtimeDirector.invocationDispatch(4, null, arrayOf(manager, it))
                        return@setOnClickListener
                    }
                }
                // Without redirection, the click invokes the element's action with an empty
                // JSONObject and a null second argument. Nothing here dismisses the dialog.
                manager.getElement("Common.Confirm.LeftButton").invocation(JSONObject(), null)
            }
            layout.addView(this)
        }
        // The primary right button mirrors the left one except for its colours, images, margin
        // side and redirect index 5.
        Button(context).apply {
            stateListAnimator = null
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1F
            ).apply {
                leftMargin = ScreenUtils.getRealPx(context, 9)
            }
            setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, 28).toFloat())
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, 0)
            val stateNormalColor =
                StretchableDrawableUtils.createNinePatch(
                    context,
                    "sdk/img/m_btn_primary_default.png",
                    ScreenUtils.getRealPx(context, 80)
                )
            val statePressedColor =
                StretchableDrawableUtils.createNinePatch(
                    context,
                    "sdk/img/m_btn_primary_pressed.png",
                    ScreenUtils.getRealPx(context, 80)
                )
            background = DrawableUtils.newSelector(
                stateNormalColor,
                statePressedColor
            )
            setOnClickListener {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(5)) {
                        runtimeDirector.invocationDispatch(5, null, arrayOf(manager, it))
                        return@setOnClickListener
                    }
                }
                manager.getElement("Common.Confirm.RightButton").invocation(JSONObject(), null)
            }
            text = manager.getElement("Common.Confirm.RightButton").text
            layout.addView(this)
        }
        return layout
    }

    private fun setFont() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, arrayOf())
                return
            }
        }
        try {
            // The font path depends on UAContext.language. Any Exception from lookup, creation or
            // application is logged at debug level, and the views keep their current fonts.
            val entireFontFilePath = ComboFontManager.getFontEntirePath(context, UAContext.language)
            val typeface = ComboFontManager.createTypeface(context)
            ComboFontManager.applyFont(this, entireFontFilePath, typeface)
        } catch (e: Exception) {
            LogUtils.d(e.message)
        }
    }
}
