/*
 * Builds a fullscreen consent preferences dialog with three category rows (necessary, analytical,
 * advertising) and two action buttons, and passes button taps to a presenter obtained through
 * ReplaceableUIManager. onCreateSafe sets the theme and layout, looks up the interface event and
 * presenter, then calls initViews. initViews sizes the container, styles the title, creates the
 * buttons through initButtons and styles each row through initItemViews. The analytics and ad
 * switches are kept in fields during row setup so the save button can read their checked states
 * when tapped. Every method and listener first asks runtimeDirector whether its index is
 * redirected, and if so dispatches there and skips its own body.
 */
package com.landaren.combo.ad.consent.manage

import resources.R
import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.torvinor.support.base.BaseUIEventActivity
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.utils.DrawableUtils
import com.landaren.combo.ad.consent.ConsentModel
import com.landaren.combo.ad.consent.nativeui.SwitchButton
import com.landaren.combo.ad.consent.nativeui.UIHelper
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class ConsentManagePreferencesActivity : BaseUIEventActivity() {

    /**
     * Shared by all instances. When null, every method runs its own body. Indexes 0 to 6 map to
     * onCreateSafe, initViews, initButtons, initItemViews, the save listener, the accept-necessary
     * listener and the show-details listener.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Looked up by the key "ConsentBanner.ManagePreferences" in onCreateSafe; its
     * lifecyclePresenter supplies presenter.
     */
    @JvmField
    var interfaceEvent: AbstractComboUIEvent<out IUILifecycle>? = null
    /**
     * Stays null when the lifecyclePresenter is not a ConsentManagePreferencesPresenter, because
     * of the safe cast; both buttons then do nothing on tap.
     */
    @JvmField
    var presenter: ConsentManagePreferencesPresenter? = null

    /**
     * Assigned only for the itemAnalytical row in initItemViews and read by the save listener,
     * which treats null as unchecked.
     */
    @JvmField
    var switchAnalytics: SwitchButton? = null
    /**
     * Assigned only for the itemAd row; like switchAnalytics, a null value is read as unchecked
     * when saving.
     */
    @JvmField
    var switchAd: SwitchButton? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        // When index 0 is redirected, the bundle is forwarded and the theme, layout and views
        // below are never set up here.
        runtimeDirector?.takeIf { it.isRedirect(0) }?.let { it.invocationDispatch(0, this, arrayOf(savedInstanceState)); return }
        // The theme is set before super.onCreateSafe and setContentView so that the inflated
        // layout uses it.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        super.onCreateSafe(savedInstanceState)
        setContentView(R.layout.activity_manage_preferences)

        interfaceEvent = ReplaceableUIManager.getInterfaceEvent("ConsentBanner.ManagePreferences")
        // The listeners read this field at tap time, so a null presenter only disables the
        // buttons; it does not stop the views from being built.
        presenter = interfaceEvent?.lifecyclePresenter as? ConsentManagePreferencesPresenter

        initViews()
    }

    private fun initViews() {
        runtimeDirector?.takeIf { it.isRedirect(1) }?.let { it.invocationDispatch(1, this, EmptyArgs.EMPTY); return }
        val container = findViewById<RelativeLayout>(R.id.container)
        // The cast assumes the container's parent is a FrameLayout; any other parent type makes it
        // throw.
        val contentParams = container.layoutParams as android.widget.FrameLayout.LayoutParams
        // Design sizes (484 by 374, padding 24) go through getConsentDesignPx so the dialog scales
        // with the screen.
        contentParams.width = UIHelper.getConsentDesignPx(this, 484)
        contentParams.height = UIHelper.getConsentDesignPx(this, 374)
        container.layoutParams = contentParams
        val padding = UIHelper.getConsentDesignPx(this, 24)
        container.setPadding(padding, padding, padding, padding)
        container.setBackgroundDrawable(
            DrawableUtils.createNinePatch(
                this,
                Icon.getIcon("sdk/img/m_alert_bg_primary_default.png")
            )
        )

        // title
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = MultiLangManager.getString("consent_preferences_title")
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIHelper.getDesignTextSizePx(this, Text.SIZE_24).toFloat())
        tvTitle.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        // Runs before the rows are styled; it adds the save button to the container and anchors
        // the scroll view between the title and that button.
        initButtons(container)

        // necessary
        val necessaryView: View = findViewById(R.id.itemNecessary)
        // All three rows share the same styling; initItemViews picks each row's texts and switch
        // state from the view's id.
        initItemViews(necessaryView)

        // analytical
        val analyticalView: View = findViewById(R.id.itemAnalytical)
        initItemViews(analyticalView)

        // ad
        val adView: View = findViewById(R.id.itemAd)
        initItemViews(adView)

        // Runs last, once every child of the container is in place, including the button created
        // in code in initButtons.
        UIHelper.setFont(this, container)
    }

    /**
     * The row must hold tvItemTitle, tvItemDesc, switchItem and tvItemShowDesc, and the
     * layoutParams casts require those children to sit in a RelativeLayout. A row whose id matches
     * no branch is styled but gets no texts.
     */
    private fun initItemViews(itemView: View) {
        runtimeDirector?.takeIf { it.isRedirect(3) }?.let { it.invocationDispatch(3, this, arrayOf(itemView)); return }
        val tvTitle: TextView = itemView.findViewById(R.id.tvItemTitle)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIHelper.getDesignTextSizePx(this, Text.SIZE_16).toFloat())
        tvTitle.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)

        val tvDesc: TextView = itemView.findViewById(R.id.tvItemDesc)
        val descParams = tvDesc.layoutParams as RelativeLayout.LayoutParams
        descParams.topMargin = UIHelper.getConsentDesignPx(this, 8)
        tvDesc.layoutParams = descParams
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIHelper.getDesignTextSizePx(this, Text.SIZE_14).toFloat())
        tvDesc.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
        tvDesc.setLineSpacing(UIHelper.getConsentDesignPx(this, 3).toFloat(), 1f)
        // The description starts hidden, and the show-details link toggles it.
        tvDesc.visibility = View.GONE

        val switch: SwitchButton = itemView.findViewById(R.id.switchItem)
        val switchParams = switch.layoutParams as RelativeLayout.LayoutParams
        switchParams.setMarginStart(UIHelper.getConsentDesignPx(this, 4))
        switchParams.width = UIHelper.getConsentDesignPx(this, 40)
        switch.layoutParams = switchParams

        val tvShowDesc: TextView = itemView.findViewById(R.id.tvItemShowDesc)
        val showDescParams = tvShowDesc.layoutParams as RelativeLayout.LayoutParams
        showDescParams.topMargin = UIHelper.getConsentDesignPx(this, 4)
        tvShowDesc.layoutParams = showDescParams
        tvShowDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIHelper.getDesignTextSizePx(this, Text.SIZE_14).toFloat())
        tvShowDesc.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
        // Each tap flips tvDesc between GONE and VISIBLE and swaps the link label to match. The
        // redirect passes a null receiver plus the two captured views and the clicked view.
        tvShowDesc.setOnClickListener { view ->
            runtimeDirector?.takeIf { director -> director.isRedirect(6) }?.let { it.invocationDispatch(6, null, arrayOf(tvDesc, tvShowDesc, view)); return@setOnClickListener }
            if (tvDesc.visibility == View.GONE) {
                tvDesc.visibility = View.VISIBLE
                tvShowDesc.text = MultiLangManager.getString("consent_preferences_hide_details")
            } else {
                tvDesc.visibility = View.GONE
                tvShowDesc.text = MultiLangManager.getString("consent_preferences_show_details")
            }
        }

        // A new drawable is made for each row, so the rows never share one background instance.
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = UIHelper.getConsentDesignPx(this, 5).toFloat()
        drawable.setColor(UIConfigCenter.Colors.MODULE_FILL)
        itemView.background = drawable
        val vPadding = UIHelper.getConsentDesignPx(this, 8)
        val hPadding = UIHelper.getConsentDesignPx(this, 12)
        itemView.setPadding(hPadding, vPadding, hPadding, vPadding)

        when (itemView.id) {
            R.id.itemNecessary -> {
                tvTitle.text = MultiLangManager.getString("consent_preferences_essential_text")
                tvDesc.text = MultiLangManager.getString("consent_preferences_essential_description")
                tvShowDesc.text = MultiLangManager.getString("consent_preferences_show_details")
                // The necessary category is always on and cannot be toggled. Its switch is not
                // kept in a field, and saving ignores it.
                switch.checked = true
                switch.setDisable(true)
            }
            R.id.itemAnalytical -> {
                tvTitle.text = MultiLangManager.getString("consent_preferences_analytical_text")
                tvDesc.text = MultiLangManager.getString("consent_preferences_analytical_description")
                tvShowDesc.text = MultiLangManager.getString("consent_preferences_show_details")
                // A stored choice wins; otherwise the switch defaults to on. For example, on a
                // first visit it is checked, and after the user saved analytics as denied it opens
                // unchecked.
                switch.checked = if (ConsentModel.getUserAlreadySet()) ConsentModel.getAnalyticsCookiesStatus() else true
                switchAnalytics = switch
                // This cast requires the row to sit in a LinearLayout. The 8 design px top margin
                // separates it from the row above, while the necessary row keeps its own margin.
                val params = itemView.layoutParams as LinearLayout.LayoutParams
                params.topMargin = UIHelper.getConsentDesignPx(this, 8)
                itemView.layoutParams = params
            }
            R.id.itemAd -> {
                tvTitle.text = MultiLangManager.getString("consent_preferences_advertising_text")
                tvDesc.text = MultiLangManager.getString("consent_preferences_advertising_description")
                tvShowDesc.text = MultiLangManager.getString("consent_preferences_show_details")
                // Same rule as the analytics switch: the stored ad status if the user already
                // chose, otherwise on.
                switch.checked = if (ConsentModel.getUserAlreadySet()) ConsentModel.getAdCookiesStatus() else true
                switchAd = switch
                val params = itemView.layoutParams as LinearLayout.LayoutParams
                params.topMargin = UIHelper.getConsentDesignPx(this, 8)
                itemView.layoutParams = params
            }
        }
    }

    /**
     * From top to bottom the order is title, scroll view, save button (created here), then
     * btnAcceptNecessary from the layout. The save button needs btnAcceptNecessary's id for its
     * ABOVE rule, and the scroll view needs the save button's generated id.
     */
    private fun initButtons(parent: RelativeLayout) {
        runtimeDirector?.takeIf { it.isRedirect(2) }?.let { it.invocationDispatch(2, this, arrayOf(parent)); return }
        val btnAccept = Button(this)
        // Clearing the state list animator removes the default press elevation effect, leaving the
        // selector drawable as the only press feedback.
        btnAccept.stateListAnimator = null
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            UIHelper.getConsentDesignPx(this, 40)
        )
        params.addRule(RelativeLayout.ABOVE, R.id.btnAcceptNecessary)
        params.topMargin = UIHelper.getConsentDesignPx(this, 16)
        btnAccept.layoutParams = params
        // The generated id lets the scroll view reference this button with its ABOVE rule.
        btnAccept.id = View.generateViewId()
        btnAccept.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        btnAccept.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIHelper.getDesignTextSizePx(this, Text.SIZE_16).toFloat())
        btnAccept.gravity = Gravity.CENTER
        btnAccept.setPadding(0, 0, 0, 0)
        btnAccept.text = MultiLangManager.getString("consent_preferences_save_and_accept")

        val btnAcceptPressed = com.torvinor.support.base.utils.StretchableDrawableUtils.createNinePatch(btnAccept.context, "sdk/img/m_btn_primary_pressed.png", UIHelper.getConsentDesignPx(this, 40))
        val btnAcceptNormal = com.torvinor.support.base.utils.StretchableDrawableUtils.createNinePatch(btnAccept.context, "sdk/img/m_btn_primary_default.png", UIHelper.getConsentDesignPx(this, 40))
        // A selector combines normal and pressed nine-patches, both stretched to the 40 design px
        // button height.
        val btnAcceptBackground = DrawableUtils.newSelector(btnAcceptNormal, btnAcceptPressed)
        btnAccept.background = btnAcceptBackground

        btnAccept.setOnClickListener { view ->
            runtimeDirector?.takeIf { dire -> dire.isRedirect(4) }?.let { it.invocationDispatch(4, null, arrayOf(this, view)); return@setOnClickListener }
            // The current switch states are passed as analytics first, then advertising; a missing
            // switch counts as false.
            presenter?.onSaveClicked(switchAnalytics?.checked ?: false, switchAd?.checked ?: false)
        }
        // The view is added only after its layout params and rules are set, so it lands directly
        // above btnAcceptNecessary.
        parent.addView(btnAccept)

        val scrollViewParams = findViewById<ScrollView>(R.id.scrollView).layoutParams as RelativeLayout.LayoutParams
        scrollViewParams.addRule(RelativeLayout.ABOVE, btnAccept.id)
        scrollViewParams.addRule(RelativeLayout.BELOW, R.id.tvTitle)
        scrollViewParams.topMargin = UIHelper.getConsentDesignPx(this, 12)
        // The params are reassigned so that the new rules and margin take effect on the scroll
        // view.
        findViewById<ScrollView>(R.id.scrollView).layoutParams = scrollViewParams

        val btnAcceptNecessary = findViewById<Button>(R.id.btnAcceptNecessary)
        val necessaryParams = btnAcceptNecessary.layoutParams as RelativeLayout.LayoutParams
        // The accept-necessary button is restyled to the same 40 design px height as the save
        // button, with its own 12 design px top margin.
        necessaryParams.height = UIHelper.getConsentDesignPx(this, 40)
        necessaryParams.topMargin = UIHelper.getConsentDesignPx(this, 12)
        btnAcceptNecessary.layoutParams = necessaryParams
        btnAcceptNecessary.stateListAnimator = null
        btnAcceptNecessary.text = MultiLangManager.getString("consent_preferences_accept_essential")
        btnAcceptNecessary.gravity = Gravity.CENTER
        btnAcceptNecessary.setPadding(0, 0, 0, 0)
        btnAcceptNecessary.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIHelper.getDesignTextSizePx(this, Text.SIZE_16).toFloat())
        btnAcceptNecessary.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
        val necessaryPressed = com.torvinor.support.base.utils.StretchableDrawableUtils.createNinePatch(btnAcceptNecessary.context, "sdk/img/m_btn_secondary_pressed.png", UIHelper.getConsentDesignPx(this, 40))
        val necessaryNormal = com.torvinor.support.base.utils.StretchableDrawableUtils.createNinePatch(btnAcceptNecessary.context, "sdk/img/m_btn_secondary_default.png", UIHelper.getConsentDesignPx(this, 40))
        val necessaryBg = DrawableUtils.newSelector(necessaryNormal, necessaryPressed)
        btnAcceptNecessary.background = necessaryBg

        btnAcceptNecessary.setOnClickListener { view ->
            runtimeDirector?.takeIf { dire -> dire.isRedirect(5) }?.let { it.invocationDispatch(5, null, arrayOf(this, view)); return@setOnClickListener }
            // This tap does nothing if presenter is null.
            presenter?.onAcceptNecessaryClicked()
        }
    }
}
