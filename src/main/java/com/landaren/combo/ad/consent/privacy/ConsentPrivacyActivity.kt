/*
 * Builds a fixed-size consent dialog, sized entirely through UIHelper's design scaling, and
 * forwards its three choices and the privacy-policy link to a presenter. onCreateSafe sets the
 * theme and inflates the layout. It then fetches the replaceable UI event for
 * "ConsentBanner.Privacy" and its presenter before initViews runs, because the click handlers read
 * both fields. initViews stacks the lower views from the bottom up with RelativeLayout ABOVE
 * rules: manage-preferences text, accept-necessary button, accept-all button, then the
 * description. Each method and click handler first checks a runtime director index and, when
 * redirected, dispatches its arguments there instead.
 */
package com.landaren.combo.ad.consent.privacy

import resources.R
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torvinor.support.base.BaseUIEventActivity
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.ad.consent.nativeui.UIHelper
import com.landaren.combo.ad.consent.nativeui.UIHelper.getConsentDesignPx
import com.landaren.combo.ad.consent.nativeui.UIHelper.getDesignTextSizePx
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ConsentPrivacyActivity : BaseUIEventActivity() {

    /**
     * The click handlers pass this value to the presenter exactly as stored, even when it is null.
     */
    @JvmField
    var interfaceEvent: AbstractComboUIEvent<out IUILifecycle>? = null
    /**
     * Null unless the event's lifecyclePresenter is a ConsentPrivacyPresenter. Every handler uses
     * a safe call, so in that case taps do nothing.
     */
    @JvmField
    var presenter: ConsentPrivacyPresenter? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(
                0, this, arrayOf(savedInstanceState)
            )
        } else {
            // The theme is set before super and setContentView so that the inflated views pick it
            // up.
            setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
            super.onCreateSafe(savedInstanceState)
            setContentView(R.layout.activity_consent_privacy)

            // Both lookups finish before initViews, since the listeners installed there read
            // interfaceEvent and presenter.
            interfaceEvent = ReplaceableUIManager.getInterfaceEvent("ConsentBanner.Privacy")
            presenter = interfaceEvent?.lifecyclePresenter as? ConsentPrivacyPresenter
            initViews()
        }
    }

    private fun initViews() {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(
                1, this, arrayOf()
            )
        } else {
            val root = findViewById<RelativeLayout>(R.id.container)

            // 464 × 326 design units become about 615.6 × 432.5 before ScreenUtils scaling. The
            // root's parent must be a FrameLayout for the cast below.
            val scaleWidth = getConsentDesignPx(this, 464)
            val scaleHeight = getConsentDesignPx(this, 326)
            (root.layoutParams as FrameLayout.LayoutParams).apply {
                width = scaleWidth
                height = scaleHeight
                root.layoutParams = this
            }

            val padding = getConsentDesignPx(this, 24)
            root.setPadding(padding, padding, padding, getConsentDesignPx(this, 10))
            root.background = DrawableUtils.createNinePatch(
                this,
                Icon.getIcon("sdk/img/m_alert_bg_primary_default.png")
            )

            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = MultiLangManager.getString("consent_privacy_title")
            tvTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, getDesignTextSizePx(this, Text.SIZE_24)
            )
            tvTitle.setTextColor(Colors.TITLE_TEXT)

            // Generated before the button exists so that tvDesc can later be placed ABOVE it.
            val btnAcceptAllId = View.generateViewId()
            val btnAcceptAll = Button(this).apply {
                // Clearing the state list animator drops the platform button's press elevation
                // animation, leaving the nine-patch selector to show the pressed state.
                stateListAnimator = null
                val btnHeight = getConsentDesignPx(this@ConsentPrivacyActivity, 40)
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, btnHeight
                ).apply {
                    // R.id.btnAcceptNecessary comes from the inflated layout. RelativeLayout
                    // resolves the rule at layout time, so it holds even though that button is
                    // configured further down.
                    addRule(RelativeLayout.ABOVE, R.id.btnAcceptNecessary)
                    topMargin = getConsentDesignPx(this@ConsentPrivacyActivity, 16)
                }
                id = btnAcceptAllId
                setTextColor(Colors.BTN_TEXT_PRIMARY)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, getDesignTextSizePx(context, Text.SIZE_16)
                )
                gravity = Gravity.CENTER
                // Zero padding keeps the label centered inside the fixed 40-unit height.
                setPadding(0, 0, 0, 0)
                text = MultiLangManager.getString("consent_privacy_accept_all")

                background = DrawableUtils.newSelector(
                    StretchableDrawableUtils.createNinePatch(
                        context,
                        "sdk/img/m_btn_primary_default.png",
                        btnHeight
                    ), StretchableDrawableUtils.createNinePatch(
                        context,
                        "sdk/img/m_btn_primary_pressed.png",
                        btnHeight
                    )
                )
                setOnClickListener {
                    // Redirect index 2 gets a null target, with the activity and the clicked view
                    // as arguments. Indices 3 and 4 below follow the same shape.
                    if (runtimeDirector?.isRedirect(2) == true) {
                        runtimeDirector?.invocationDispatch(
                            2, null, arrayOf(this@ConsentPrivacyActivity, it)
                        )
                    } else {
                        //Accept All
                        presenter?.onAcceptAllClicked(interfaceEvent)
                    }
                }
            }
            root.addView(btnAcceptAll)

            val tvDesc = findViewById<TextView>(R.id.tvDesc)
            (tvDesc.layoutParams as RelativeLayout.LayoutParams).apply {
                topMargin = getConsentDesignPx(this@ConsentPrivacyActivity, 12)
                // Completes the bottom-up chain so that the description sits directly above the
                // accept-all button.
                addRule(RelativeLayout.ABOVE, btnAcceptAllId)
                tvDesc.layoutParams = this
            }
            tvDesc.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, getDesignTextSizePx(this, Text.SIZE_14)
            )
            tvDesc.setTextColor(Colors.SUBTITLE_TEXT)
            tvDesc.setLineSpacing((getConsentDesignPx(this, 3).toFloat()), 1f)
            val privacyContent = MultiLangManager.getString("consent_privacy_content")
            val privacyPolicy = MultiLangManager.getString("consent_privacy_policy")
            // hyperlink searches wholeContent for privacyPolicy exactly as fetched, so the link
            // appears only when the formatted text contains that phrase with the same case.
            val wholeContent = StringUtils.safeFormat(
                privacyContent,
                privacyPolicy
            )
            val stringBuilder = SpannableStringBuilder(wholeContent)
            UIHelper.hyperlink(
                tvDesc.context,
                Text.SIZE_14,
                wholeContent,
                privacyPolicy,
                stringBuilder
            ) {
                // Here this is the activity, since a plain lambda has no receiver of its own.
                if (privacyLinkRuntimeDirector?.isRedirect(0) == true) {
                    privacyLinkRuntimeDirector?.invocationDispatch(
                        0, this, arrayOf()
                    )
                } else {
                    presenter?.onPrivacyLinkClicked()
                }
            }
            tvDesc.text = stringBuilder
            // LinkMovementMethod routes taps on the TextView to the ClickableSpan. The transparent
            // highlight hides the tint a tap would otherwise paint over the link.
            tvDesc.movementMethod = LinkMovementMethod.getInstance()
            tvDesc.highlightColor = ContextCompat.getColor(tvDesc.context, android.R.color.transparent)

            val btnManageId = View.generateViewId()
            // Wrap-content height plus 14-unit padding lets this text grow with its translation.
            // ALIGN_PARENT_BOTTOM makes it the anchor at the bottom of the chain.
            WordWrapTextView(this).apply {
                val btnManagePadding = getConsentDesignPx(this@ConsentPrivacyActivity, 14)
                setPadding(btnManagePadding, btnManagePadding, btnManagePadding, btnManagePadding)
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = getConsentDesignPx(this@ConsentPrivacyActivity, 2)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                }
                id = btnManageId
                gravity = Gravity.CENTER
                text = MultiLangManager.getString("consent_privacy_manage_preferences")
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, getDesignTextSizePx(context, Text.SIZE_16)
                )
                setTextColor(Colors.TEXT_INTERACT)
                setOnClickListener {
                    if (runtimeDirector?.isRedirect(3) == true) {
                        runtimeDirector?.invocationDispatch(
                            3, null, arrayOf(this@ConsentPrivacyActivity, it)
                        )
                    } else {
                        //Manage Preferences
                        presenter?.onManagePreferencesClicked(interfaceEvent)
                    }
                }
            }.run {
                root.addView(this)
            }

            // Reuses the layout's existing params so its other rules stay. The height is forced to
            // 40 units, and the generated id places the button above the manage-preferences text.
            findViewById<Button>(R.id.btnAcceptNecessary).apply {
                val btnHeight = getConsentDesignPx(this@ConsentPrivacyActivity, 40)
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = getConsentDesignPx(this@ConsentPrivacyActivity, 12)
                    height = btnHeight
                    addRule(RelativeLayout.ABOVE, btnManageId)
                }
                stateListAnimator = null
                text = MultiLangManager.getString("consent_privacy_accept_necessary")
                gravity = Gravity.CENTER
                setPadding(0, 0, 0, 0)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, getDesignTextSizePx(context, Text.SIZE_16)
                )
                setTextColor(Colors.BTN_TEXT_SECONDARY)
                background = DrawableUtils.newSelector(
                    StretchableDrawableUtils.createNinePatch(
                        context,
                        "sdk/img/m_btn_secondary_default.png",
                        btnHeight
                    ), StretchableDrawableUtils.createNinePatch(
                        context,
                        "sdk/img/m_btn_secondary_pressed.png",
                        btnHeight
                    )
                )
                setOnClickListener {
                    if (runtimeDirector?.isRedirect(4) == true) {
                        runtimeDirector?.invocationDispatch(
                            4, null, arrayOf(this@ConsentPrivacyActivity, it)
                        )
                    } else {
                        //Accept Necessary
                        presenter?.onAcceptNecessaryClicked(interfaceEvent)
                    }
                }
            }

            // Called after every view, including those created in code, has been added under root.
            UIHelper.setFont(this, root)
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        // redirect hook of the privacy link click action
        @JvmField
        var privacyLinkRuntimeDirector: RuntimeDirector? = null
    }
}
