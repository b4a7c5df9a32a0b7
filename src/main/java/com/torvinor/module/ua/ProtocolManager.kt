package com.torvinor.module.ua

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.device2.DeviceUtils2
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import java.util.Locale

object ProtocolManager {

    private fun registerAcceptButton(
        uid: String?,
        token: String?,
        elementsManager: IElementsManager,
        presenter: BasePresenter
    ) {
        val element = ComboElementFactory.baseElement(
            "Combo.Protocol.AcceptButton", { _, _ ->
                presenter.accept(uid, token)
                // The presenter accepts first; only then is the whole "Combo.Protocol" UI closed.
                ReplaceableUIManager.closeUserInterface("Combo.Protocol")
            }, UPTools.getString(
                "accept"
            ), true, null
        )
        elementsManager.registerElement(element)
    }

    private fun registerDefaultProtocol(presenter: BasePresenter) {
        val event =
            object : BaseActivityComboUIEvent<IUILifecycle>("Combo.Protocol") {
                override fun show() {
                    // Without a current activity the agreement is silently not shown, and nothing
                    // is posted or retried.
                    val activity = ComboApplication.getCurrentActivity() ?: return
                    val intent = Intent(activity, ProtocolActivity::class.java)
                    // CLEAR_TOP brings forward an existing ProtocolActivity in the task and clears
                    // anything above it, so repeated shows do not stack copies.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // On cloud game Huawei devices the activity is started after a short delay
                    if (SDKInfo.isZennoRio() && android.os.Build.MANUFACTURER.lowercase(Locale.ROOT) == "huawei") {
                        // The activity captured before the delay is still the one used when the
                        // post runs 500 ms later on the main thread.
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                startActivity(activity, intent)
                            }, 500L
                        )
                    } else {
                        startActivity(activity, intent)
                    }
                }

                override fun closeActivity(activity: Activity) {
                    activity.finish()
                }

                // The base close runs first, then the presenter is told the activity has finished.
                override fun closeUI() {
                    super.closeUI()
                    presenter.onActivityFinish()
                }

                override val lifecyclePresenter: IUILifecycle get() {
                    return presenter
                }
            }
        ReplaceableUIManager.registerDefaultInterfaceImpl(event)
    }

    private fun registerMinorsHyperlink(
        elementsManager: IElementsManager,
        presenter: ProtocolPresenter
    ) {
        val element = ComboElementFactory.baseElement(
            "Combo.Protocol.MinorsHyperLink", { _, _ ->
                presenter.showMinorAgreement()
            }, UPTools.getString("user_agreement_notice_minors"), true, null
        )
        elementsManager.registerElement(element)
    }

    private fun registerNotice(elementsManager: IElementsManager) {
        val title = ComboElementFactory.baseElement(
            "Combo.Protocol.Notice", { _, _ -> }, UPTools.getString(
                "user_agreement_notice_content_with_third_privacy"
            ), true, null
        )
        elementsManager.registerElement(title)
    }

    private fun registerRefuseButton(
        elementsManager: IElementsManager,
        presenter: BasePresenter
    ) {
        // Refusing does not close the UI directly; it opens the confirm UI for the same event key.
        val element = ComboElementFactory.baseElement(
            "Combo.Protocol.RefuseButton", { _, _ ->
                ConfirmManager.showConfirmUI(presenter, "Combo.Protocol")
            }, UPTools.getString(
                "refuse"
            ), true, null
        )
        elementsManager.registerElement(element)
    }

    private fun registerThirdSDKHyperlink(
        elementsManager: IElementsManager,
        presenter: ProtocolPresenter
    ) {
        val element = ComboElementFactory.baseElement(
            "Combo.Protocol.ThirdPrivacyHyperLink", { _, _ ->
                presenter.showThirdPrivacy()
            }, UPTools.getString("user_agreement_notice_third_privacy"), true, null
        )
        elementsManager.registerElement(element)
    }

    private fun registerTitle(elementsManager: IElementsManager, isUpdate: Boolean) {
        val title = ComboElementFactory.baseElement(
            "Combo.Protocol.Title", { _, _ ->
            }, UPTools.getString(
                if (isUpdate) "user_agreement_update_title" else "user_agreement_title"
            ), true, null
        )
        elementsManager.registerElement(title)
    }

    private fun registerUserAgreementHyperlink(
        elementsManager: IElementsManager,
        presenter: ProtocolPresenter
    ) {
        val element = ComboElementFactory.baseElement(
            "Combo.Protocol.UserAgreementHyperLink", { _, _ ->
                presenter.showUserAgreement()
            }, UPTools.getString("user_agreement_notice_ua"), true, null
        )
        elementsManager.registerElement(element)
    }

    private fun registerUserPrivacyHyperlink(
        elementsManager: IElementsManager,
        presenter: ProtocolPresenter
    ) {
        val element = ComboElementFactory.baseElement(
            "Combo.Protocol.UserPrivacyHyperLink", { _, _ ->
                presenter.showUserPrivacy()
            }, UPTools.getString("user_agreement_notice_privacy"), true, null
        )
        elementsManager.registerElement(element)
    }

    fun showAgreement(uid: String?, token: String?, isUpdate: Boolean) {
        val presenter = ProtocolPresenter("Combo.Protocol", uid)
        // The default implementation is registered before the event is looked up and filled in;
        // each call builds a fresh presenter bound to this uid.
        registerDefaultProtocol(presenter)
        val uiEvent = ReplaceableUIManager.getInterfaceEvent("Combo.Protocol")
        uiEvent.registerActivityLikeListener(
            object : DefaultActivityLikeListener() {
                // Back does not dismiss the agreement; it shows the same confirmation as the
                // refuse button.
                override fun onBackPressed() {
                    ConfirmManager.showConfirmUI(presenter, "Combo.Protocol")
                }

                // The presenter is released whenever the activity-like UI is destroyed, whether it
                // was accepted, refused or closed otherwise.
                override fun onDestroyed() {
                    presenter.onDestroy()
                }
            }
        )
        val elementsManager = uiEvent.elementsManager()
        registerTitle(elementsManager, isUpdate)
        registerNotice(elementsManager)
        registerUserAgreementHyperlink(elementsManager, presenter)
        registerUserPrivacyHyperlink(elementsManager, presenter)
        registerMinorsHyperlink(elementsManager, presenter)
        registerThirdSDKHyperlink(elementsManager, presenter)
        // uid and token may be null and are passed to accept unchanged.
        registerAcceptButton(uid, token, elementsManager, presenter)
        registerRefuseButton(elementsManager, presenter)
        // Shown only after every element is registered, so the UI opens with the full set.
        ReplaceableUIManager.showUserInterface("Combo.Protocol")
    }
}
