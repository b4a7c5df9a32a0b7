/*
 * Builds a dialog that offers a guest two choices: register a new account, or bind an existing
 * one. getContentView stacks a notice, a main register button and a tappable text. Taps on the
 * button and the text go to the listener set through setOnBindClickListener. When a font path is
 * configured, a custom font is applied over the layout.
 */
package com.dalvivex.sdk.platform.module.bind.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaren.combo.font.ComboFontManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon

class BindSelectLayout(context: Context) : SimpleLayout(
  context,
  OSTools.getString("bind_account_title"),
  false, false,
  ViewGroup.LayoutParams.WRAP_CONTENT,
  true, true
) {

  /**
   * Read only when a tap happens, so it can be set at any time; while null, both taps do nothing.
   */
  private var listener: OnClickListener? = null
  override fun getContentView(): View {

    val drawable: Drawable? = DrawableUtils.createNinePatch(
      context,
      Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
    )
    if (drawable != null) {
      parent.background = drawable
    }

    val layout = LinearLayout(context)
    layout.orientation = LinearLayout.VERTICAL
    // The content uses RelativeLayout params with full width, wrapped height and 40/10/40/40 px
    // margins.
    val params = RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT,
      RelativeLayout.LayoutParams.WRAP_CONTENT
    )
    params.setMargins(getPx(40), getPx(10), getPx(40), getPx(40))
    layout.layoutParams = params

    // 绑定相关的描述
    layout.addView(createTipsTextView())
    layout.addView(createRegisterButton())
    layout.addView(createBindTextButton())

    // The font is applied to this whole layout, not only to the new content. This happens only
    // when the configured path is non-empty. Any exception is printed and ignored, so the dialog
    // still builds with the default font.
    val fontsPath = SdkConfig.getInstance().getFontsPath()
    if (!TextUtils.isEmpty(fontsPath)) {
      try {
        ComboFontManager.applyFont(
            this, fontsPath, ComboFontManager.createTypeface(context)
        )
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    return layout
  }

  private fun createTipsTextView(): TextView {
    val tv = WordWrapTextView(context)
    tv.layoutParams = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
    tv.setTextColor(Colors.SUBTITLE_TEXT)
    tv.text = OSTools.getString("guest_bind_phone_notice")
    // Drops the font's extra top and bottom padding, so the notice sits closer to the title
    // spacing.
    tv.includeFontPadding = false
    return tv
  }

  private fun createRegisterButton(): MainStyleButton {
    val mainStyleButton = MainStyleButton(context)
    val layoutParams = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      ScreenUtils.getDesignPx(context, 80f)
    )
    // The button is 80 design px high and sits 39 design px below the notice.
    layoutParams.topMargin = ScreenUtils.getDesignPx(context, 39f)
    mainStyleButton.layoutParams = layoutParams
    mainStyleButton.setText(OSTools.getString("register_new_account"))
    mainStyleButton.setOnClickListener {
      listener?.onRegister()
    }
    return mainStyleButton
  }

  /**
   * Plain text used as a secondary button. Its 15 px padding on all sides enlarges the tap area.
   * params.gravity centers the view horizontally, and tv.gravity centers the text inside it.
   */
  private fun createBindTextButton(): TextView {
    val tv = WordWrapTextView(context)
    val params = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )
    val padding = getPx(15)
    tv.setPadding(padding, padding, padding, padding)
    params.topMargin = getPx(26)
    params.gravity = Gravity.CENTER
    tv.layoutParams = params
    tv.gravity = Gravity.CENTER
    tv.text = OSTools.getString("existing_account")
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
    tv.setOnClickListener {
      listener?.onBind()
    }
    tv.setTextColor(Colors.TEXT_INTERACT)
    return tv
  }

  /**
   * Passing null clears the listener, and later taps are then ignored.
   */
  fun setOnBindClickListener(listener: OnClickListener?) {
    this.listener = listener
  }

  interface OnClickListener {
    fun onRegister()
    fun onBind()
  }
}
