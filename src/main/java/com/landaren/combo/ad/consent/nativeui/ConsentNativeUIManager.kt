/*
 * Hands two consent screens to ReplaceableUIManager.registerDefaultInterfaceImpl, each as an
 * anonymous BaseActivityComboUIEvent under its own string key. Each event uses the given presenter
 * both as its default UI lifecycle and as its lifecyclePresenter. It attaches a listener that
 * ignores back presses and reports an error result through ConsentManager.callback when the screen
 * is destroyed. show() starts the matching activity from ComboApplication's current activity, and
 * closeActivity finishes only an instance of that same activity class. The two registration
 * methods differ only in key, presenter type and activity class.
 */
package com.landaren.combo.ad.consent.nativeui

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.ad.consent.ConsentManager
import com.landaren.combo.ad.consent.manage.ConsentManagePreferencesActivity
import com.landaren.combo.ad.consent.manage.ConsentManagePreferencesPresenter
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyActivity
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyPresenter
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

object ConsentNativeUIManager {

    /**
     * Registers the privacy screen under the key "ConsentBanner.Privacy". The presenter passed in
     * is wired in twice: once through registerDefaultUILifecycle and once as lifecyclePresenter.
     */
    fun registerDefaultConsentPrivacyUI(presenter: ConsentPrivacyPresenter) {
        ReplaceableUIManager.registerDefaultInterfaceImpl(
            object : BaseActivityComboUIEvent<IUILifecycle>("ConsentBanner.Privacy") {
                init {
                    registerDefaultUILifecycle(presenter)
                    registerActivityLikeListener(object : DefaultActivityLikeListener() {
                        // Left empty, so this listener runs no code when back is pressed.
                        override fun onBackPressed() {
                            // NOTE do nothing
                        }

                        // Every destroy delivered to this listener reports RETURN_CODE_ERROR with
                        // an empty message and shouldShowEdit set to false. Nothing here checks
                        // whether the user finished the flow first.
                        override fun onDestroyed() {
                            ConsentManager.callback(
                                ConsentManager.RETURN_CODE_ERROR,
                                "",
                                mapOf("shouldShowEdit" to false)
                            )
                        }
                    })
                }

                public override fun show() {
                    val currentActivity = ComboApplication.getCurrentActivity()
                    val intent = Intent(currentActivity, ConsentPrivacyActivity::class.java)
                    // NEW_TASK is the flag Android requires when the start does not come from an
                    // Activity context. CLEAR_TOP reuses an existing instance in the task and
                    // clears the activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(currentActivity, intent)
                }

                override val lifecyclePresenter: IUILifecycle
                    get() = presenter

                // Any other activity passed in is left running.
                public override fun closeActivity(activity: Activity) {
                    if (activity is ConsentPrivacyActivity) {
                        activity.finish()
                    }
                }
            }
        )
    }

    /**
     * Same wiring as the privacy registration, but under the key "ConsentBanner.ManagePreferences"
     * and with ConsentManagePreferencesActivity.
     */
    fun registerDefaultConsentManagePreferencesUI(presenter: ConsentManagePreferencesPresenter) {
        ReplaceableUIManager.registerDefaultInterfaceImpl(
            object : BaseActivityComboUIEvent<IUILifecycle>("ConsentBanner.ManagePreferences") {
                init {
                    registerDefaultUILifecycle(presenter)
                    registerActivityLikeListener(object : DefaultActivityLikeListener() {
                        override fun onBackPressed() {
                            // NOTE do nothing
                        }

                        // Reports the same error result as the privacy screen whenever this screen
                        // is destroyed.
                        override fun onDestroyed() {
                            ConsentManager.callback(
                                ConsentManager.RETURN_CODE_ERROR,
                                "",
                                mapOf("shouldShowEdit" to false)
                            )
                        }
                    })
                }

                public override fun show() {
                    val currentActivity = ComboApplication.getCurrentActivity()
                    val intent =
                        Intent(currentActivity, ConsentManagePreferencesActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(currentActivity, intent)
                }

                override val lifecyclePresenter: IUILifecycle
                    get() = presenter

                // Only a ConsentManagePreferencesActivity is finished here.
                public override fun closeActivity(activity: Activity) {
                    if (activity is ConsentManagePreferencesActivity) {
                        activity.finish()
                    }
                }
            }
        )
    }
}
