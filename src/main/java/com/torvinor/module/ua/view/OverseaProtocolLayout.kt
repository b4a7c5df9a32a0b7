/*
 * Builds, entirely in code, a centered dialog card that asks the user to accept a user agreement
 * and a privacy policy. Its texts and actions come from the element manager registered as
 * "Combo.OverseaProtocol". Construction runs once from init: create() adds a title, a scrolling
 * notice, an agree-all row, one checkbox row per document and a refuse/accept button row, each
 * only when UPTools accepts its element keys as visible, and then applies a font. The builders
 * store the checkboxes, their label TextViews and the accept button in nullable fields, so a
 * skipped row leaves its fields null. Every checkbox tap goes to onClick, which flips the tapped
 * box, copies the agree-all state down when needed, and then re-derives the agree-all box, the
 * accept button's look and the label colors from the two document checkboxes.
 */
package com.torvinor.module.ua.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.module.ua.R
import com.torvinor.module.ua.Resources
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
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.FlowLayout
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

class OverseaProtocolLayout(context: Context) : RelativeLayout(context), View.OnClickListener {
    /**
     * Fixed resource ids for the three checkboxes. onClick uses allCheckboxId to tell the
     * agree-all box apart, and createFormatTextHyperLinkText compares against the other two to
     * decide which fields a built row fills.
     */
    private val allCheckboxId = R.id.checkbox_oversea_protocol_all
    private val noticeUaCheckboxId = R.id.checkbox_oversea_protocol_userAgreement
    private val noticePrivacyCheckboxId = R.id.checkbox_oversea_protocol_userPrivacy

    /**
     * Declared before the init block so it is already assigned when create() runs, since Kotlin
     * runs property initializers and init blocks in source order. Every title, tip, link and
     * button text, plus the link and button actions, is read through it.
     */
    private val elementsManager: IElementsManager =
        ReplaceableUIManager.getInterfaceEvent("Combo.OverseaProtocol").elementsManager()

    /**
     * Label TextViews recolored by checkAllTextViewState; each stays null if its row was not
     * built.
     */
    private var userAgreementLeftTextView: TextView? = null
    private var userPrivacyLeftTextView: TextView? = null
    private var allAgreeTextView: TextView? = null

    /**
     * Checkbox ImageViews whose isSelected flag is the only checked state this layout keeps; null
     * means the row was not built.
     */
    private var allCheckBox: ImageView? = null
    private var userAgreementCheckBox: ImageView? = null
    private var userPrivacyCheckBox: ImageView? = null
    private var acceptButton: Button? = null
    /**
     * Two backgrounds the accept button swaps between: the clickable one is the default/pressed
     * selector from createTwoButton, and the unclickable one is the disable nine-patch.
     */
    private var acceptButtonClickableDrawable: Drawable? = null
    private var acceptButtonUnClickableDrawable: Drawable? = null

    /**
     * Builds the whole view tree at construction, so no separate setup call is needed before the
     * layout is attached.
     */
    init {
        create()
    }

    /**
     * Gives the accept button its enabled look only when both document checkboxes are selected. If
     * either row was not built the method returns at once, so the button keeps the background set
     * in createTwoButton. Only the appearance changes here; the button stays clickable and its
     * listener does the gating.
     */
    private fun checkAgreeButtonState() {
        if (userAgreementCheckBox == null || userPrivacyCheckBox == null) {
            return
        }
        val isCheckAllClickable = (userAgreementCheckBox?.isSelected ?: false) && (userPrivacyCheckBox?.isSelected ?: false)
        acceptButton?.background = if (isCheckAllClickable) {
            acceptButtonClickableDrawable
        } else {
            acceptButtonUnClickableDrawable
        }
        if (isCheckAllClickable) {
            acceptButton?.setTextColor(Colors.BTN_TEXT_PRIMARY)
        } else {
            acceptButton?.setTextColor(Colors.BTN_TEXT_PRIMARY_DEFAULT)
        }
    }

    /**
     * Re-derives the agree-all box from the two document boxes, where a missing box counts as
     * agreed, so the result is the AND of the boxes present. Example: agreement selected and
     * privacy missing gives true; agreement selected and privacy unselected gives false; both
     * missing gives true.
     */
    private fun checkAllSelectorState() {
        allCheckBox?.let {
            val isAgreeUserChecked = userAgreementCheckBox?.let { uAg -> uAg.isSelected }
                ?: true
            val isAgreePrivacyChecked =
                userPrivacyCheckBox?.let { pri -> isAgreeUserChecked && pri.isSelected }
                    ?: isAgreeUserChecked
            it.isSelected = isAgreePrivacyChecked
        }
    }

    /**
     * Colors each label TITLE_TEXT when its checkbox is selected and BODY_TEXT otherwise, skipping
     * pairs whose checkbox is null. It reads allCheckBox after checkAllSelectorState has updated
     * it, which is why onClick calls this last.
     */
    private fun checkAllTextViewState() {
        userAgreementCheckBox?.let {
            userAgreementLeftTextView?.setTextColor(
                if (it.isSelected) {
                    Colors.TITLE_TEXT
                } else {
                    Colors.BODY_TEXT
                }
            )
        }
        userPrivacyCheckBox?.let {
            userPrivacyLeftTextView?.setTextColor(
                if (it.isSelected) {
                    Colors.TITLE_TEXT
                } else {
                    Colors.BODY_TEXT
                }
            )
        }
        allCheckBox?.let {
            allAgreeTextView?.setTextColor(
                if (it.isSelected) {
                    Colors.TITLE_TEXT
                } else {
                    Colors.BODY_TEXT
                }
            )
        }
    }


    /**
     * Rows are added to the vertical parent in the order of these checks, so this order is the
     * on-screen order from top to bottom. A row tied to several keys is built only when
     * checkElementVisibility accepts that key set.
     */
    private fun create() {
        // This layout wraps its content; the card inside sets its own width in createParent.
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        val parent = createParent()
        if (UPTools.checkElementVisibility(
                elementsManager,
                "Combo.OverseaProtocol.Title"
            )
        ) {
            parent.addView(createTitle(elementsManager))
        }

        if (UPTools.checkElementVisibility(elementsManager, "Combo.OverseaProtocol.Notice")) {
            parent.addView(createTips(elementsManager))
        }

        if (UPTools.checkElementVisibility(
                elementsManager,
                "Combo.OverseaProtocol.AgreeAllCheckBox",
                "Combo.OverseaProtocol.AgreeAllTip"
            )
        ) {
            parent.addView(createAllSelector(elementsManager))
        }

        if (UPTools.checkElementVisibility(
                elementsManager,
                "Combo.OverseaProtocol.AgreeUserAgreementCheckBox",
                "Combo.OverseaProtocol.AgreeUserAgreementTip",
                "Combo.OverseaProtocol.UserAgreementHyperLink",
                "Combo.OverseaProtocol.UserAgreementOptionalTip"
            )
        ) {
            parent.addView(createNoticeUserAgreement(elementsManager))
        }

        if (UPTools.checkElementVisibility(
                elementsManager,
                "Combo.OverseaProtocol.AgreeUserPrivacyCheckBox",
                "Combo.OverseaProtocol.AgreeUserPrivacyTip",
                "Combo.OverseaProtocol.UserPrivacyHyperLink",
                "Combo.OverseaProtocol.UserPrivacyOptionalTip"
            )
        ) {
            parent.addView(createNoticePrivacy(elementsManager))
        }


        if (UPTools.checkElementVisibility(
                elementsManager,
                "Combo.OverseaProtocol.AcceptButton",
                "Combo.OverseaProtocol.RefuseButton"
            )
        ) {
            parent.addView(createTwoButton(elementsManager))
        }
        // The card is added as the only child. setFont runs after this so the complete tree is
        // attached when applyFont receives this layout.
        addView(parent)
        setFont()
    }

    /**
     * Builds the agree-all row, a checkbox image followed by the AgreeAllTip label, laid out
     * horizontally across the card width with a top margin of 30.
     */
    private fun createAllSelector(manager: IElementsManager): LinearLayout {
        val parent = LinearLayout(context)
        parent.apply {
            val layoutParams =
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            layoutParams.rightMargin = ScreenUtils.getRealPx(context, 14)
            layoutParams.topMargin = ScreenUtils.getRealPx(context, 30)
            setLayoutParams(layoutParams)
            orientation = LinearLayout.HORIZONTAL
        }

        allCheckBox = ImageView(this.context).apply {
            id = allCheckboxId

        }

        // The 56 by 42 box with horizontal padding 14 and vertical padding 7 leaves 56-14-14 = 28
        // by 42-7-7 = 28 for the image. That matches the 28 by 28 size the checkbox images are
        // loaded at.
        val imageViewParams = LinearLayout.LayoutParams(ScreenUtils.getRealPx(
            context,
            56),
            ScreenUtils.getRealPx(
                context,
                42))
        imageViewParams.gravity = Gravity.CENTER_VERTICAL
        allCheckBox?.apply {
            setPadding(ScreenUtils.getRealPx(context, 14),
                ScreenUtils.getRealPx(context, 7),
                ScreenUtils.getRealPx(context, 14),
                ScreenUtils.getRealPx(context, 7))
            layoutParams = imageViewParams
            // State-list image built by newSelectedDrawable from the default and pressed checkbox
            // images. The isSelected flag that onClick flips is the state this box tracks.
            val drawable: StateListDrawable = DrawableUtils.newSelectedDrawable(
                DrawableUtils.getDrawable(context,
                    "sdk/img/checkbox_default.png",
                    ScreenUtils.getRealPx(context, 28),
                    ScreenUtils.getRealPx(context, 28)),
                DrawableUtils.getDrawable(context,
                    "sdk/img/checkbox_pressed.png",
                    ScreenUtils.getRealPx(context, 28),
                    ScreenUtils.getRealPx(context, 28))
            )
            setImageDrawable(drawable)
            // Taps go to this layout's onClick, which recognises this box by allCheckboxId.
            setOnClickListener(this@OverseaProtocolLayout)
            isSelected = false
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        allAgreeTextView = TextView(context).apply {
            val textLayoutParams =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            textLayoutParams.gravity = Gravity.CENTER_VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = textLayoutParams
            text = manager.getElement("Combo.OverseaProtocol.AgreeAllTip").text
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils
                    .getRealPx(context, 24)
                    .toFloat())
            // isSelected was set to false just above, so the label always starts in BODY_TEXT.
            // Later colors come from checkAllTextViewState.
            if (allCheckBox?.isSelected == true) {
                setTextColor(Colors.TITLE_TEXT)
            } else {
                setTextColor(Colors.BODY_TEXT)
            }
        }

        parent.apply {
            addView(allCheckBox)
            addView(allAgreeTextView)

        }
        return parent
    }

    /**
     * Builds the agreement row. Each text defaults to an empty string when its element has no
     * text, and tapping the link runs the UserAgreementHyperLink element's invocation with an
     * empty JSONObject and null.
     */
    private fun createNoticeUserAgreement(manager: IElementsManager): View {
        return createFormatTextHyperLinkText(
            noticeUaCheckboxId,
            manager.getElement("Combo.OverseaProtocol.AgreeUserAgreementTip").text.orEmpty(),
            manager.getElement("Combo.OverseaProtocol.UserAgreementHyperLink").text.orEmpty(),
            manager.getElement("Combo.OverseaProtocol.UserAgreementOptionalTip").text.orEmpty(),
        ) {
            manager.getElement("Combo.OverseaProtocol.UserAgreementHyperLink")
                .invocation.invoke(JSONObject(), null)
        }
    }

    /**
     * Same as the agreement row, but built from the privacy elements and noticePrivacyCheckboxId,
     * which routes the created views into the privacy fields.
     */
    private fun createNoticePrivacy(manager: IElementsManager): View {
        return createFormatTextHyperLinkText(
            noticePrivacyCheckboxId,
            manager.getElement("Combo.OverseaProtocol.AgreeUserPrivacyTip").text.orEmpty(),
            manager.getElement("Combo.OverseaProtocol.UserPrivacyHyperLink").text.orEmpty(),
            manager.getElement("Combo.OverseaProtocol.UserPrivacyOptionalTip").text.orEmpty()
        ) {
            manager.getElement("Combo.OverseaProtocol.UserPrivacyHyperLink")
                .invocation.invoke(JSONObject(), null)
        }
    }

    /**
     * Builds one document row: a checkbox on the left and a weighted FlowLayout holding the left
     * text, the clickable link and the optional text, in that order. The id sets the checkbox id
     * and decides which link id and which fields (checkbox, left label) are filled. An id matching
     * neither document leaves every field untouched and the link without an id.
     */
    @SuppressLint("SetTextI18n")
    private fun createFormatTextHyperLinkText(
        id: Int,
        leftText: String,
        hyperLinkText: String,
        optionalText: String,
        callback: () -> Unit
    ): View {
        val hyperLink = TextView(context).apply {
            if (id == noticeUaCheckboxId) {
                this.id = R.id.text_oversea_protocol_userAgreement
            } else if (id == noticePrivacyCheckboxId) {
                this.id = R.id.text_oversea_protocol_userPrivacy
            }
            text = hyperLinkText
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils
                    .getRealPx(context, Text.SIZE_24)
                    .toFloat())
            val textLayoutParams =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            textLayoutParams.gravity = Gravity.CENTER_VERTICAL
            layoutParams = textLayoutParams
            setTextColor(Colors.TEXT_INTERACT)
            isClickable = true
            // The link only runs the caller's callback; it does not change any checkbox state.
            setOnClickListener {
                callback()
            }
        }

        val parent = LinearLayout(context).apply {
            val rootLayoutParams =
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            rootLayoutParams.topMargin = ScreenUtils.getRealPx(context, 20)
            rootLayoutParams.rightMargin = ScreenUtils.getRealPx(context, 14)
            layoutParams = rootLayoutParams

            orientation = LinearLayout.HORIZONTAL
        }

        // Sized and padded like the agree-all box, so 56 by 42 minus padding leaves 28 by 28 for
        // the image. It is wired to the same onClick.
        val imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            val stateListDrawable = DrawableUtils.newSelectedDrawable(
                DrawableUtils.getDrawable(context,
                    "sdk/img/checkbox_default.png",
                    ScreenUtils.getRealPx(context, 28),
                    ScreenUtils.getRealPx(context, 28)),
                DrawableUtils.getDrawable(context,
                    "sdk/img/checkbox_pressed.png",
                    ScreenUtils.getRealPx(context, 28),
                    ScreenUtils.getRealPx(context, 28))
            )
            setImageDrawable(stateListDrawable)
            this.id = id
            setPadding(ScreenUtils.getRealPx(context, 14),
                ScreenUtils.getRealPx(context, 7),
                ScreenUtils.getRealPx(context, 14),
                ScreenUtils.getRealPx(context, 7))

            // Stored in the matching field so onClick, the state checks and the accept listener
            // can read this row's checked state.
            if (id == noticeUaCheckboxId) {
                userAgreementCheckBox = this
            } else if (id == noticePrivacyCheckboxId) {
                userPrivacyCheckBox = this
            }

            val layoutParams = LinearLayout.LayoutParams(ScreenUtils.getRealPx(context, 56),
                ScreenUtils.getRealPx(context, 42))
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            setLayoutParams(layoutParams)
            setOnClickListener(this@OverseaProtocolLayout)
            isSelected = false
        }
        val flowLayout = FlowLayout(context).apply {
            val flowLayoutParam =
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // Weight 1 lets the text block take whatever width the 56-wide checkbox leaves in the
            // row.
            flowLayoutParam.weight = 1f
            flowLayoutParam.gravity = Gravity.CENTER_VERTICAL
            layoutParams = flowLayoutParam

        }

        val textView = TextView(context).apply {
            val layoutParams =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            setLayoutParams(layoutParams)
            // The trailing space keeps the left text from touching the link; the optional text
            // below gets a leading space for the same reason.
            text = "$leftText "
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils
                    .getRealPx(context, Text.SIZE_24)
                    .toFloat())
            // imageView.isSelected was set to false when it was built, so this always starts as
            // BODY_TEXT until checkAllTextViewState recolors it.
            if (imageView.isSelected) {
                setTextColor(Colors.TITLE_TEXT)
            } else {
                setTextColor(Colors.BODY_TEXT)
            }
            if (id == noticeUaCheckboxId) {
                userAgreementLeftTextView = this
            } else if (id == noticePrivacyCheckboxId) {
                userPrivacyLeftTextView = this
            }
        }

        val textView1 = TextView(context).apply {
            val layoutParams =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            setLayoutParams(layoutParams)
            text = " $optionalText"
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils
                    .getRealPx(context, Text.SIZE_24)
                    .toFloat())

            setTextColor(Colors.CIPHER_TEXT)
        }
        // The checkbox goes straight into the row, while the three texts go into the FlowLayout,
        // which becomes the row's second child.
        parent.addView(imageView)

        flowLayout.addView(textView)
        flowLayout.addView(hyperLink)
        flowLayout.addView(textView1)

        parent.addView(flowLayout)
        return parent
    }

    /**
     * Builds the rounded card that holds every row. Its width follows orientation, using the
     * portrait layout width or the horizontal one, and CENTER_IN_PARENT centers it in this
     * RelativeLayout.
     */
    private fun createParent(): ViewGroup {
        val relativeLayout = LinearLayout(context).apply {
            id = R.id.layout_oversea_protocol
            orientation = LinearLayout.VERTICAL
            val width = if (ScreenUtils.isPortrait(context)) {
                ScreenUtils.getLayoutWidth(context)
            } else {
                ScreenUtils.getHorizenLayoutWidth(context)
            }
            val linearLayoutParams =
                LayoutParams(width, LayoutParams.WRAP_CONTENT)
            linearLayoutParams.addRule(CENTER_IN_PARENT)
            layoutParams = linearLayoutParams
            val gradientDrawable = GradientDrawable()
            gradientDrawable.run {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = ScreenUtils.getPx(context, 22).toFloat()
                setColor(Color.WHITE)
            }
            background = gradientDrawable
            // Bottom padding is 0; when the button row is present, its bottom margin of 50
            // provides the space under the buttons.
            setPadding(ScreenUtils.getRealPx(context,
                46),
                ScreenUtils.getRealPx(context, 30),
                ScreenUtils.getRealPx(context, 46),
                0)
            setBackgroundDrawable(
                DrawableUtils.createNinePatch(
                    context,
                    Icon.getIcon("sdk/img/m_alert_bg_primary_default.png")
                )
            )
        }
        return relativeLayout
    }

    /**
     * Title text from the Title element, start-aligned with a left margin of 10 and a text size of
     * 32.
     */
    private fun createTitle(manager: IElementsManager): TextView {
        val textView = TextView(context).apply {
            id = R.id.text_oversea_protocol_title
            text = manager.getElement("Combo.OverseaProtocol.Title").text
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, 32).toFloat())

            val layoutParams =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.START
            layoutParams.leftMargin = ScreenUtils.getRealPx(context, 10)
            setLayoutParams(layoutParams)
            gravity = Gravity.START
            setTextColor(Colors.TITLE_TEXT)
        }
        return textView
    }

    /**
     * Puts the notice text inside a MaxHeightScrollView constructed with getRealPx(context, 120),
     * with its scroll bar hidden; the text view is its only child.
     */
    private fun createTips(manager: IElementsManager): ViewGroup {
        val scrollView = MaxHeightScrollView(context, ScreenUtils.getRealPx(context, 120)).apply {
            isVerticalScrollBarEnabled = false
            layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ScreenUtils.getRealPx(context, 24)
                }
        }

        // The content id is assigned here, after createTipsView returns, rather than inside the
        // builder.
        val tipsTextView = createTipsView(manager).apply {
            id = R.id.text_oversea_protocol_content
        }
        scrollView.addView(tipsTextView)
        return scrollView
    }

    private fun createTipsView(manager: IElementsManager): TextView {
        // Notice text shown in SUBTITLE_TEXT with side margins of 14.
        val tipsTextView = WordWrapTextView(context).apply {
            text = manager.getElement("Combo.OverseaProtocol.Notice").text
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, Text.SIZE_24).toFloat())
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = ScreenUtils.getRealPx(context, 14)
                rightMargin = ScreenUtils.getRealPx(context, 14)
            }
            setTextColor(Colors.SUBTITLE_TEXT)
        }
        return tipsTextView
    }

    /**
     * Builds the refuse and accept buttons side by side in a row 80 tall. Both use width
     * MATCH_PARENT with weight 1, so the row's width is split equally, and the 14 margins on their
     * inner sides make a 28 gap between them.
     */
    private fun createTwoButton(manager: IElementsManager): LinearLayout {
        val row = LinearLayout(context).apply {
            layoutParams = LinearLayout
                .LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getRealPx(context, 80))
                .apply {
                    topMargin = ScreenUtils.getRealPx(context, 39)
                    leftMargin = ScreenUtils.getRealPx(context, 14)
                    rightMargin = ScreenUtils.getRealPx(context, 14)
                    bottomMargin = ScreenUtils.getRealPx(context, 50)
                }
        }

        val gameResource = Resources.gameResource

        val btnRefuse = Button(context).apply {
            id = R.id.button_oversea_protocol_cancel
            // Clearing stateListAnimator removes the platform's default press elevation animation,
            // so only the nine-patch backgrounds show the pressed state.
            stateListAnimator = null
            layoutParams = LinearLayout
                .LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f)
                .apply {
                    rightMargin = ScreenUtils.getRealPx(context, 14)
                }
            text = manager.getElement("Combo.OverseaProtocol.RefuseButton").text
            if (!TextUtils.isEmpty(gameResource["refuseBottomColor"])) {
                setTextColor(StringUtils.str2Hex(gameResource["refuseBottomColor"]).toInt())
            } else {
                setTextColor(-0xff3c01)
            }
            setTextColor(Colors.BTN_TEXT_SECONDARY)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, 28).toFloat())
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, 0);

            // If the pressed nine-patch is null, the button keeps only the default nine-patch with
            // no pressed variant.
            val selected: Drawable? = StretchableDrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_secondary_pressed.png",
                ScreenUtils.getRealPx(context, 80))
            var unSelected: Drawable = StretchableDrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_secondary_default.png",
                ScreenUtils.getRealPx(context, 80))
            if (selected != null) {
                unSelected = DrawableUtils.newSelector(unSelected, selected)
            }
            setBackground(unSelected)
            // Refusing runs the RefuseButton element's invocation whatever the checkbox state.
            setOnClickListener {
                manager.getElement("Combo.OverseaProtocol.RefuseButton").invocation
                    .invoke(JSONObject(), null)
            }
        }

        val btnAccepted = Button(context).apply {
            id = R.id.button_oversea_protocol_confirm
            // Stored so checkAgreeButtonState can restyle this button after each checkbox tap.
            acceptButton = this
            stateListAnimator = null
            layoutParams = LinearLayout
                .LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f)
                .apply {
                    leftMargin = ScreenUtils.getRealPx(context, 14)
                }
            if (!TextUtils.isEmpty(gameResource["acceptBottomUnselectedColor"])) {
                setTextColor(StringUtils.str2Hex(gameResource["acceptBottomUnselectedColor"]).toInt())
            } else {
                setTextColor(-0x1)
            }
            setTextColor(Colors.BTN_TEXT_PRIMARY_DEFAULT)

            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, 28).toFloat())
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, 0);

            val selected: Drawable? = StretchableDrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_primary_pressed.png",
                ScreenUtils.getRealPx(context, 80))
            var unSelected: Drawable = StretchableDrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_primary_default.png",
                ScreenUtils.getRealPx(context, 80))
            if (selected != null) {
                unSelected = DrawableUtils.newSelector(unSelected, selected)
            }
            this@OverseaProtocolLayout.acceptButtonUnClickableDrawable =
                StretchableDrawableUtils.createNinePatch(
                    context,
                    "sdk/img/m_btn_primary_disable.png",
                    ScreenUtils.getRealPx(context, 80)
                )
            this@OverseaProtocolLayout.acceptButtonClickableDrawable = unSelected
            // Starts with the unclickable background because every checkbox begins unselected.
            // checkAgreeButtonState switches to acceptButtonClickableDrawable once both document
            // boxes are selected.
            background = this@OverseaProtocolLayout.acceptButtonUnClickableDrawable
            text = manager.getElement("Combo.OverseaProtocol.AcceptButton").text
            // The listener does the real gating: when both document rows exist and either box is
            // unselected, it shows "Common.Toast" and stops. When either row is missing the check
            // is skipped and the AcceptButton invocation runs at once.
            setOnClickListener {
                if (userAgreementCheckBox != null && userPrivacyCheckBox != null) {
                    if (userAgreementCheckBox?.isSelected?.not() == true) {
                        ReplaceableUIManager.showUserInterface("Common.Toast")
                        return@setOnClickListener
                    }
                    if (userPrivacyCheckBox?.isSelected?.not() == true) {
                        ReplaceableUIManager.showUserInterface("Common.Toast")
                        return@setOnClickListener
                    }
                }
                manager.getElement("Combo.OverseaProtocol.AcceptButton").invocation
                    .invoke(JSONObject(), null)
            }
        }

        row.apply {
            addView(btnRefuse)
            addView(btnAccepted)
        }

        return row
    }


    /**
     * Loads the font for UAContext.language and applies it from this layout down. Any exception is
     * logged with LogUtils.d and swallowed, leaving the default typeface.
     */
    private fun setFont() {
        try {
            val fontPath = ComboFontManager.getFontEntirePath(context, UAContext.language)
            ComboFontManager.applyFont(this, fontPath, ComboFontManager.createTypeface(context))
        } catch (e: Exception) {
            LogUtils.d(e.message)
        }
    }

    /**
     * Shared tap handler for every checkbox. The tapped box flips first, and if it is the
     * agree-all box its new state is copied to both document boxes. Example: with both boxes
     * ticked, tapping privacy unticks it; agree-all then becomes false, the accept button gets its
     * unclickable background, and the privacy and agree-all labels turn BODY_TEXT.
     */
    override fun onClick(v: View) {
        v.isSelected = !v.isSelected
        if (v.id == allCheckboxId) {
            allCheckBox?.let {
                userAgreementCheckBox?.isSelected = it.isSelected
                userPrivacyCheckBox?.isSelected = it.isSelected
            }
        }
        // Order matters: agree-all is recomputed first, then the button is restyled, and the
        // labels are recolored last because the agree-all label reads the recomputed value. With
        // neither document row present, the recomputed agree-all value is always true.
        checkAllSelectorState()
        checkAgreeButtonState()
        checkAllTextViewState()
    }
}
