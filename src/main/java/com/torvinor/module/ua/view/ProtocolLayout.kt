package com.torvinor.module.ua.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.FlowLayout
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

/**
 * The user agreement screen (mainland variant): title, the notice with links to the user
 * agreement, privacy policy, minors' and third-party policies, and refuse and accept buttons.
 * Every text and action is an element of "Combo.Protocol", so a game may replace them.
 */
class ProtocolLayout(context: Context) : RelativeLayout(context) {

    private val elementsManager: IElementsManager =
        ReplaceableUIManager.getInterfaceEvent("Combo.Protocol").elementsManager()

    init {
        create()
        setFont()
    }

    private fun px(designPx: Int): Int = ScreenUtils.getRealPx(context, designPx)

    private fun create() {
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val width = if (ScreenUtils.isPortrait(context)) {
                ScreenUtils.getLayoutWidth(context)
            } else {
                ScreenUtils.getHorizenLayoutWidth(context)
            }
            layoutParams = LayoutParams(width, LayoutParams.WRAP_CONTENT).apply {
                addRule(CENTER_IN_PARENT)
            }
            setPadding(px(46), px(30), px(46), px(40))
            background = DrawableUtils.createNinePatch(context, Icon.BG_PRIMARY)
        }
        if (UPTools.checkElementVisibility(elementsManager, "Combo.Protocol.Title")) {
            card.addView(TextView(context).apply {
                text = elementsManager.getElement("Combo.Protocol.Title").text
                setTextColor(Colors.TITLE_TEXT)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, px(32).toFloat())
            })
        }
        if (UPTools.checkElementVisibility(elementsManager, "Combo.Protocol.Notice")) {
            card.addView(WordWrapTextView(context).apply {
                text = elementsManager.getElement("Combo.Protocol.Notice").text
                setTextColor(Colors.SUBTITLE_TEXT)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, px(Text.SIZE_24).toFloat())
                layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = px(24)
                }
            })
        }
        val links = FlowLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = px(16)
            }
        }
        for (id in LINKS) {
            if (UPTools.checkElementVisibility(elementsManager, id)) {
                links.addView(createLink(id))
            }
        }
        card.addView(links)
        card.addView(createButtons())
        addView(card)
    }

    private fun createLink(id: String): View = TextView(context).apply {
        text = elementsManager.getElement(id).text
        setTextColor(Colors.TEXT_INTERACT)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px(Text.SIZE_24).toFloat())
        setPadding(0, 0, px(24), px(8))
        setOnClickListener { elementsManager.getElement(id).invocation.invoke(JSONObject(), null) }
    }

    private fun createButtons(): LinearLayout {
        val row = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, px(80)).apply {
                topMargin = px(39)
            }
        }
        row.addView(createButton("Combo.Protocol.RefuseButton", Icon.BTN_SECONDARY, Icon.BTN_SECONDARY_PRESSED,
            Colors.BTN_TEXT_SECONDARY))
        row.addView(createButton("Combo.Protocol.AcceptButton", Icon.BTN_PRIMARY, Icon.BTN_PRIMARY_PRESSED,
            Colors.BTN_TEXT_PRIMARY).apply {
            (layoutParams as LinearLayout.LayoutParams).leftMargin = px(28)
        })
        return row
    }

    private fun createButton(id: String, normal: String, pressed: String, color: Int): Button = Button(context).apply {
        stateListAnimator = null
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f)
        text = elementsManager.getElement(id).text
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px(28).toFloat())
        gravity = Gravity.CENTER
        setPadding(0, 0, 0, 0)
        background = DrawableUtils.newSelector(
            StretchableDrawableUtils.createNinePatch(context, normal, px(80)),
            StretchableDrawableUtils.createNinePatch(context, pressed, px(80))
        )
        setOnClickListener { elementsManager.getElement(id).invocation.invoke(JSONObject(), null) }
    }

    private fun setFont() {
        try {
            val fontPath = ComboFontManager.getFontEntirePath(context, UAContext.language)
            ComboFontManager.applyFont(this, fontPath, ComboFontManager.createTypeface(context))
        } catch (e: Exception) {
            LogUtils.d(e.message)
        }
    }

    companion object {
        private val LINKS = arrayOf(
            "Combo.Protocol.UserAgreementHyperLink",
            "Combo.Protocol.UserPrivacyHyperLink",
            "Combo.Protocol.MinorsHyperLink",
            "Combo.Protocol.ThirdPrivacyHyperLink"
        )
    }
}
