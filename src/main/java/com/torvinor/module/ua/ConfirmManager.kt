/*
 * Builds and shows the "Common.Confirm" screen for a user who is leaving the agreement flow. It
 * registers a default UI implementation that launches ConfirmActivity and routes back-press to
 * close that screen. It then registers three elements (notice text, exit button and re-read
 * button) before showing the screen. Only the exit button reports a refusal through the presenter,
 * and it also closes the screen named by lastUIId. Re-read and back close only the confirm screen
 * and leave lastUIId open. Each method checks runtimeDirector with its own index, 0 to 3.
 */
package com.torvinor.module.ua

import android.app.Activity
import android.content.Intent
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.ConfirmActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object ConfirmManager {

    @JvmField
    var runtimeDirector: RuntimeDirector? = null
    fun showConfirmUI(presenter: BasePresenter, lastUIId: String) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(presenter, lastUIId))
            return
        }
        // The default implementation is registered on every call, before the event for the same id
        // is fetched and its elements are set up below.
        ReplaceableUIManager.registerDefaultInterfaceImpl(
            object : BaseActivityComboUIEvent<IUILifecycle>("Common.Confirm") {
                override fun show() {
                    val currentActivity = ComboApplication.getCurrentActivity()
                    val intent = Intent(currentActivity, ConfirmActivity::class.java)
                    // NEW_TASK allows the start even when the context is not an activity task.
                    // CLEAR_TOP means an existing ConfirmActivity in the task is brought forward,
                    // with the activities above it cleared, instead of a second copy being
                    // stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(currentActivity, intent)
                }

                override fun closeActivity(activity: Activity) {
                    activity.finish()
                }

                // The getter creates a fresh presenter, bound to this event's interfaceId, on each
                // access.
                override val lifecyclePresenter: IUILifecycle
                    get() = object : BaseInterfacePresenterWithOutSub(interfaceId) {}

            }
        )

        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent("Common.Confirm")
        interfaceEvent.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            // Back press closes only the confirm screen and reports nothing, unlike the exit
            // button.
            override fun onBackPressed() {
                ReplaceableUIManager.closeUserInterface("Common.Confirm")
            }
        })

        val elementsManager = interfaceEvent.elementsManager()
        // All three elements are registered before showUserInterface, so the screen shows with
        // them in place.
        registerNotice(elementsManager)
        registerExitButton(
            elementsManager,
            presenter,
            lastUIId
        )
        registerRereadButton(elementsManager)
        ReplaceableUIManager.showUserInterface("Common.Confirm")
    }

    private fun registerRereadButton(elementsManager: IElementsManager) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any?>(elementsManager))
            return
        }
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Common.Confirm.RightButton",
                { _, _ ->
                    ReplaceableUIManager.closeUserInterface(
                        "Common.Confirm"
                    )
                },
                UPTools.getString("re_read"),
                true,
                null
            )
        )
    }

    private fun registerNotice(elementsManager: IElementsManager) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(elementsManager))
            return
        }
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Common.Confirm.Notice", { _, _ ->
                }, UPTools.getString("user_agreement_refuse_tips"), true, null
            )
        )
    }

    private fun registerExitButton(
        elementsManager: IElementsManager, presenter: BasePresenter,
        lastUIId: String
    ) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any?>(elementsManager, presenter, lastUIId))
            return
        }
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Common.Confirm.LeftButton",
                { _, _ ->
                    presenter.refuse()
                    ReplaceableUIManager.closeUserInterface("Common.Confirm")
                    ReplaceableUIManager.closeUserInterface(lastUIId)
                },
                UPTools.getString("exit"),
                true,
                null
            )
        )
    }
}
