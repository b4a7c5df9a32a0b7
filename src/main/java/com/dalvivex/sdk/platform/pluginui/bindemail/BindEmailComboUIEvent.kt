/*
 * Builds the overseas bind-email screen by registering seven UI elements (a message, two inputs
 * and four buttons) with the element manager of the event registered under
 * "Login.OverseaBindEmail", and sends their clicks to a BindEmailPluginPresenter. The companion
 * holds shared state: pendingBundle supplies the bind source and ticket is passed on when binding.
 * Both are read only when a button is clicked, so they may be set before or after prepareUI runs.
 * Each accessor, and prepareUI itself, first asks a RuntimeDirector whether its numbered slot is
 * redirected. If it is, the member returns whatever invocationDispatch yields and skips its own
 * body.
 */
package com.dalvivex.sdk.platform.pluginui.bindemail

import android.os.Bundle
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.bind.BindEmailActivity
import Shared.EmptyArgs

/**
 * This class is registered under the same key the companion looks up, so an instance found there
 * supplies the presenter for the whole screen.
 */
abstract class BindEmailComboUIEvent : AbstractComboUIEvent<BindEmailPluginPresenter>(
    "Login.OverseaBindEmail",
) {

    /**
     * The presenter is created on the first read of lifecyclePresenter, and onCreate runs once at
     * that creation. Each event instance holds its own presenter.
     */
    private val lifecyclePresentDelegate = lazy {
        BindEmailPluginPresenter().apply {
            this.onCreate()
        }
    }

    /**
     * This getter checks the companion's m__m director at slot 0. When that slot redirects, the
     * dispatched result is cast and returned, and the lazy presenter is never created.
     */
    override val lifecyclePresenter: BindEmailPluginPresenter get() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && (runtimeDirector.isRedirect(0))) {
            return runtimeDirector.invocationDispatch(
                0,
                this,
                EmptyArgs.EMPTY
            ) as BindEmailPluginPresenter
        }
        return lifecyclePresentDelegate.value
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * This presenter is shared process-wide and is used only when the registered event is not
         * a BindEmailComboUIEvent. As with the instance presenter, onCreate runs once on the first
         * read.
         */
        private val uiPluginPresenterDelegate = lazy {
            BindEmailPluginPresenter().apply {
                this.onCreate()
            }
        }

        private val uiPluginPresenter: BindEmailPluginPresenter
            get() {
                val runtimeDirector = companionRuntimeDirector
                if (runtimeDirector != null && (runtimeDirector.isRedirect(6))) {
                    return runtimeDirector.invocationDispatch(
                        6,
                        this,
                        EmptyArgs.EMPTY
                    ) as BindEmailPluginPresenter
                }
                return uiPluginPresenterDelegate.value
            }


        /**
         * Every companion member consults this director, each through its own slot: 0 for
         * presenter, 1 for prepareUI, 2 and 3 for ticket get and set, 4 and 5 for pendingBundle
         * get and set, and 6 for uiPluginPresenter.
         */
        var companionRuntimeDirector: RuntimeDirector? = null

        val presenter: BindEmailPluginPresenter
            get() {
                val runtimeDirector = companionRuntimeDirector
                if (runtimeDirector != null && (runtimeDirector.isRedirect(0))) {
                    return runtimeDirector.invocationDispatch(
                        0,
                        this,
                        EmptyArgs.EMPTY
                    ) as BindEmailPluginPresenter
                }
                // The presenter of the event currently registered under the screen key is
                // preferred, so the buttons and that event's lifecycle share one instance. Any
                // other event type falls back to the companion's own presenter.
                val event = ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindEmail")
                if (event is BindEmailComboUIEvent) {
                    return event.lifecyclePresenter
                }
                return uiPluginPresenter
            }

        fun prepareUI() {
            val runtimeDirector = companionRuntimeDirector
            if (runtimeDirector != null && (runtimeDirector.isRedirect(1))) {
                runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
                return
            }
            val manager = ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindEmail")
                .elementsManager()

            // The presenter is resolved once here and captured by every click handler. A later
            // change of the registered event therefore does not change which presenter these
            // buttons call.
            val presenter = presenter
            // When skipping is disabled the close button is hidden
            val disableSkipEmailBind =
                if (ConfigCenter.prodConfig().config.containsKey("disable_email_bind_skip") &&
                    ConfigCenter.prodConfig().config["disable_email_bind_skip"] is Boolean
                ) {
                    ConfigCenter.prodConfig().config["disable_email_bind_skip"] as Boolean
                } else {
                    // The flag is true only when the key exists and holds a Boolean true. A
                    // missing key, or a value such as the string "true", leaves it false, so
                    // skipping stays allowed.
                    false
                }


            val newElementFactory = ComboElementFactory
            // Each registration passes a key, a click handler, a text, a Boolean and an optional
            // hint. The message and both inputs get no-op handlers, so only the buttons react to
            // clicks.
            manager.registerElement(
                newElementFactory.baseElement(
                    "Login.OverseaBindEmail.Message",
                    { _, _ -> },
                    OSTools.getString("suggest_bind_email"),
                    true,
                    null
                )
            )


            manager.registerElement(
                newElementFactory.baseElement(
                    "Login.OverseaBindEmail.EmailInput",
                    { _, _ -> },
                    "",
                    true,
                    OSTools.getString("input_email")
                )
            )

            manager.registerElement(
                newElementFactory.baseElement(
                    "Login.OverseaBindEmail.CaptchaInput",
                    { _, _ -> },
                    "",
                    true,
                    OSTools.getString("input_mail_capture")
                )
            )


            manager.registerElement(
                newElementFactory.baseElement(
                    "Login.OverseaBindEmail.GetCaptchaButton",
                    { json, callback ->
                        val email = json?.getString("email")
                        // A null or empty email only shows the email_empty toast, and the
                        // presenter is not asked for a code.
                        if (email.isNullOrEmpty()) {
                            ReplaceableUIManager.showToast(OSTools.getString("email_empty"))
                        } else {
                            // The source falls back to BindEmailActivity.Source.BIND both when
                            // pendingBundle is null and when it lacks "bind_email_source". Because
                            // it is read at click time, a bundle set after prepareUI still counts.
                            val source = pendingBundle?.getInt(
                                "bind_email_source",
                                BindEmailActivity.Source.BIND,
                            ) ?: BindEmailActivity.Source.BIND
                            presenter.check(source, email, callback)
                        }
                    },
                    OSTools.getString("input_get_code"),
                    true,
                    null
                )
            )

            manager.registerElement(
                newElementFactory.baseElement(
                    "Login.OverseaBindEmail.BindEmailButton",
                    { json, callback ->
                        val email = json?.getString("email")

                        val captcha = json?.getString("captcha")
                        val source = pendingBundle?.getInt(
                            "bind_email_source",
                            BindEmailActivity.Source.BIND,
                        ) ?: BindEmailActivity.Source.BIND


                        // Email and captcha are forwarded as read, both null when json is null,
                        // along with the ticket value held at the moment of the click.
                        presenter.pluginBindEmail(
                            source,
                            email,
                            captcha,
                            ticket
                        )
                    },
                    OSTools.getString("bind_email_oversea"),
                    true,
                    null
                )
            )

            // This is the only element whose Boolean depends on configuration. With
            // disable_email_bind_skip set to true, it is registered with false.
            manager.registerElement(
                newElementFactory.baseElement(
                    "Login.OverseaBindEmail.CloseButton",
                    { json, callback ->
                        val source = pendingBundle?.getInt(
                            "bind_email_source",
                            BindEmailActivity.Source.BIND,
                        ) ?: BindEmailActivity.Source.BIND
                        // The source lookup matches the other buttons, and the click callback is
                        // not passed on here.
                        presenter.pluginOnClose(source)

                    },
                    "",
                    !disableSkipEmailBind,
                    null
                )
            )


            manager.registerElement(
                newElementFactory.baseElement(
                    "Login.OverseaBindEmail.BackButton",
                    { json, callback ->
                        presenter.pluginOnBack()
                    },
                    "",
                    true,
                    null
                )
            )

        }

        /**
         * When slot 2 redirects, the stored field is bypassed and the dispatched value, cast to
         * String?, is returned instead.
         */
        var ticket: String? = null
            get() {
                val runtimeDirector = companionRuntimeDirector
                if (runtimeDirector != null && (runtimeDirector.isRedirect(2))) {
                    return runtimeDirector.invocationDispatch(
                        2,
                        this,
                        EmptyArgs.EMPTY
                    ) as String?
                }
                return field
            }
            set(value) {
                // When slot 3 redirects, the new value goes to invocationDispatch wrapped in a
                // one-element array, and the field keeps its previous value.
                val runtimeDirector = companionRuntimeDirector
                if (runtimeDirector != null && (runtimeDirector.isRedirect(3))) {
                    runtimeDirector.invocationDispatch(
                        3,
                        this,
                        arrayOf(value)
                    )
                    return
                }
                field = value
            }

        /**
         * This holds the extras consulted for "bind_email_source". Slots 4 and 5 redirect its
         * getter and setter in the same way as ticket's.
         */
        var pendingBundle: Bundle? = null
            get() {
                val runtimeDirector = companionRuntimeDirector
                if (runtimeDirector != null && (runtimeDirector.isRedirect(4))) {
                    return runtimeDirector.invocationDispatch(
                        4,
                        this,
                        EmptyArgs.EMPTY
                    ) as Bundle?
                }
                return field
            }
            set(value) {
                val runtimeDirector = companionRuntimeDirector
                if (runtimeDirector != null && (runtimeDirector.isRedirect(5))) {
                    runtimeDirector.invocationDispatch(
                        5,
                        this,
                        arrayOf(value)
                    )
                    return
                }
                field = value
            }
    }
}
